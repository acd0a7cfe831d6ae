/*
 * Reports on the device's active network through the system ConnectivityManager, which is fetched
 * from the Context on each call.
 */
package com.telteto.camaraexperience.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NetworkUtils {

    private final Context _context;

    @Inject
    public NetworkUtils(Context context) {
        _context = context;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        // No active network gives null, and a network that is still connecting counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    /**
     * True when the active network may charge for data, such as a cellular one.
     */
    public boolean isNetworkMetered() {
        return getConnectivityManager().isActiveNetworkMetered();
    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
