package com.telteto.camaraexperience.utils;

import android.net.Uri;

public final class UriUtils {

    private UriUtils() {
    }

    /**
     * Joins two parts of a path or URL with exactly one slash between them.
     */
    public static String combinePathParts(String first, String second) {
        String head = first.endsWith("/") ? first.substring(0, first.length() - 1) : first;
        String tail = second.startsWith("/") ? second.substring(1) : second;
        return head + "/" + tail;
    }

    public static boolean isHttpUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
