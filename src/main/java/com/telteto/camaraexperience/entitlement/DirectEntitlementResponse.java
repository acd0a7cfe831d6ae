package com.telteto.camaraexperience.entitlement;

/**
 * Result of a direct entitlement sign-in request.
 */
public class DirectEntitlementResponse
{
    /**
     * -1 means no HTTP status was obtained.
     */
    public int httpResponseCode = -1;

    /**
     * Auth token returned by the sign-in request.
     */
    public String token = null;

    public String errorCode = null;
}
