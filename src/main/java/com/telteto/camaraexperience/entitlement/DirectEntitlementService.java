/*
 * Signs a user in against the configured direct entitlement endpoint and returns the token or
 * error details. getToken reads the protocol version and endpoint URL from SettingsService, builds
 * query parameters that include DeviceUtils identifiers, opens a connection through HttpUtils and
 * hands a successful reply body to DirectEntitlementParser. The service keeps no per-call state,
 * only the injected collaborators.
 */
package com.telteto.camaraexperience.entitlement;

import com.google.common.base.Strings;
import com.telteto.camaraexperience.configuration.SettingsService;
import com.telteto.camaraexperience.debug.log.DpsLog;
import com.telteto.camaraexperience.debug.log.DpsLogCategory;
import com.telteto.camaraexperience.signal.SignalFactory;
import com.telteto.camaraexperience.utils.DeviceUtils;
import com.telteto.camaraexperience.utils.HttpUtils;
import com.telteto.camaraexperience.utils.UriUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

@Singleton
public class DirectEntitlementService
{
    private HttpUtils _httpUtils;
    private SettingsService _settingsService;
    private DeviceUtils _deviceUtils;
    private DirectEntitlementParser _xmlParser;

    @Inject
   public DirectEntitlementService(SignalFactory signalFactory, HttpUtils httpUtils,
            SettingsService settingsService, DeviceUtils deviceUtils,DirectEntitlementParser xmlParser )
    {
        _httpUtils = httpUtils;
        _settingsService = settingsService;
        _deviceUtils = deviceUtils;
        _xmlParser = xmlParser;
    }

    /**
     * Returns a non-null response on every normal exit: defaults (code -1, no token) mean no
     * request was made, and a set code with no token means the server answered with a non-success
     * status. Exceptions from connecting or parsing propagate after the connection is closed.
     */
    public DirectEntitlementResponse getToken(String username, String password) throws Exception
    {
        HttpURLConnection urlConnection = null;
        DirectEntitlementResponse result = new DirectEntitlementResponse();

        if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(password))
        {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, "username or password was null or empty");
            return result;
        }

        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        // Version 1 sends credentials as emailAddress and password parameters on a GET; version 2
        // switches to POST with an escaped XML body; any other value sends a GET with no
        // credentials at all.
        int directEntitlementVersion = _settingsService.getInteger("Endpoints/DirectEntitlementVersion");

        String method = "GET";
        String postData = null;

        if (directEntitlementVersion == 1)
        {
            parameters.add(new BasicNameValuePair("emailAddress", username));
            parameters.add(new BasicNameValuePair("password", password));
        } else if ( directEntitlementVersion == 2 )
        {
            method = "POST";
            postData = _xmlParser.createCredentialsPayload(username, password);
        }

        // The application and device identifiers are added for every version, after the
        // credentials, so version 1 lists the credentials first.
        parameters.add(new BasicNameValuePair("appId", _deviceUtils.getApplicationId()));
        parameters.add(new BasicNameValuePair("appVersion", _deviceUtils.getMarketingVersion()));
        parameters.add(new BasicNameValuePair("uuid", _deviceUtils.getDeviceId()));

        try
        {
            String urlAsString = _settingsService.getString("Endpoints/DirectEntitlement");

            if (!Strings.isNullOrEmpty(urlAsString))
            {
            	List<Header> headers = new ArrayList<Header>();
            	headers.add(new BasicHeader("Accept","application/xml"));
            	
                // The request goes to the endpoint with /SignInWithCredentials appended; both the
                // Accept header and the content type are XML.
                urlConnection = _httpUtils.createConnection( 
                		UriUtils.combinePathParts(urlAsString, "/SignInWithCredentials"), 
                		parameters, 
                		postData, 
                		headers, 
                		"application/xml", 
                		method, 
                		0L);
                
                if (urlConnection != null)
                {
                    // Kick off the connection
                    urlConnection.connect();

                    int responseCode = urlConnection.getResponseCode();

                    if (HttpUtils.isHttpSuccessful(responseCode))
                    {
                        result = _xmlParser.parseSignInResponse(urlConnection.getInputStream());
                    } else
                    {
                        // On failure only the status code is recorded; the error body is not
                        // parsed, so token and errorCode stay null.
                        result.httpResponseCode = responseCode;
                        
                        DpsLog.e(DpsLogCategory.ENTITLEMENT,
                                "Unsuccessful response code [%d] received from direct entitlement server.",
                                responseCode);
                    }
                } else
                {
                    DpsLog.e(DpsLogCategory.ENTITLEMENT, "no connection available for host: %s", urlAsString);
                }
            } else
            {
                DpsLog.e(DpsLogCategory.ENTITLEMENT,
                        "direct entitlement endpoint setting is null or empty, so no direct entitlement was attempted.");
            }
        } finally
        {
            if (urlConnection != null)
            {
                // Disconnecting in finally releases the connection even when connect,
                // getResponseCode or parsing throws.
                urlConnection.disconnect();
            }
        }

        // Keeps the non-null result guarantee even if the parser hands back null.
        if (result == null)
        {
            result = new DirectEntitlementResponse();
        }

        return result;
    }
}
