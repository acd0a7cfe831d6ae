/*
 * Builds HttpURLConnections for the app's requests, returning null instead of connecting when
 * NetworkUtils reports no network. The URL gets the parameters as a UTF-8 encoded query. The
 * method, the headers and an optional If-Modified-Since are then set, and any post body is written
 * before the connection is returned, so the caller goes on to read the response.
 */
package com.telteto.camaraexperience.utils;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HttpUtils {

    private final NetworkUtils _networkUtils;

    @Inject
    public HttpUtils(NetworkUtils networkUtils) {
        _networkUtils = networkUtils;
    }

    /**
     * A connection to url with the parameters as its query. When postData is given it is written
     * as the body, of contentType. An ifModifiedSince of 0 sends no such header. Null when the
     * device has no network.
     */
    public HttpURLConnection createConnection(String url, List<NameValuePair> parameters, String postData, List<Header> headers,
                                              String contentType, String method, long ifModifiedSince) throws IOException {
        if (!_networkUtils.isNetworkAvailable()) {
            return null;
        }
        StringBuilder address = new StringBuilder(url);
        for (NameValuePair parameter : parameters) {
            address.append(address.indexOf("?") < 0 ? '?' : '&')
                    .append(URLEncoder.encode(parameter.getName(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(parameter.getValue() == null ? "" : parameter.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
        connection.setRequestMethod(method);
        for (Header header : headers) {
            connection.setRequestProperty(header.getName(), header.getValue());
        }
        // A zero or negative time leaves the header out.
        if (ifModifiedSince > 0) {
            connection.setIfModifiedSince(ifModifiedSince);
        }
        if (postData != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // getOutputStream connects, after which request properties can no longer be set, so
            // the body is written after all the headers.
            OutputStream out = connection.getOutputStream();
            try {
                out.write(postData.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
        return connection;
    }

    public static boolean isHttpSuccessful(int responseCode) {
        // Any 2xx code counts as success; 304 Not Modified does not.
        return responseCode >= 200 && responseCode < 300;
    }
}
