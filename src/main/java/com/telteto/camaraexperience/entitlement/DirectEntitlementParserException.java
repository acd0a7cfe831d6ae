/*
 * Checked wrapper for I/O, XML and number-format failures raised while parsing a sign-in reply.
 */
package com.telteto.camaraexperience.entitlement;

public class DirectEntitlementParserException extends Exception
{
    private static final long serialVersionUID = 1L;

    public DirectEntitlementParserException(java.lang.Throwable cause)
    {
        super(cause);
    }

}
