/*
 * Checked exception that carries the underlying cause of an entitlement parsing failure.
 */
package com.telteto.camaraexperience.entitlement;

public class EntitlementParserException extends Exception
{
    private static final long serialVersionUID = 1L;

    public EntitlementParserException(java.lang.Throwable cause)
    {
        super(cause);
    }
}
