/*
 * Checks whether the app's bundled assets hold an index.html page in the banner or library folder,
 * reading folder listings through the Context's AssetManager. Both checks answer false, after
 * logging, when the listing fails.
 */
package com.telteto.camaraexperience.utils;

import android.content.Context;

import com.telteto.camaraexperience.debug.log.DpsLog;
import com.telteto.camaraexperience.debug.log.DpsLogCategory;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AssetUtils {

    private Context _context;

    @Inject
    public AssetUtils(Context context) {
        _context = context;
    }

    public boolean evaluateBannerAvailability() {
        try {
            // The match is exact and case-sensitive on names directly in the folder, so an
            // index.html in a subfolder does not count.
            String[] list = _context.getAssets().list("banner");
            for (String item : list) {
                if ("index.html".equals(item)) {
                    return true;
                }
            }
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.WEBVIEW, "Unable to evaluate existence of EntitlementBanner. No Banner will be shown.");
        }
        return false;
    }

    public boolean isHtmlLibraryAvailable() {
        try {
            String[] list = _context.getAssets().list("library");
            List<String> files = Arrays.asList(list);
            // Same test as the banner check, done through a list view of the array instead of a
            // loop.
            return files.contains("index.html");
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.WEBVIEW, "Unable to evaluate existence of HTML library.");
            return false;
        }
    }
}
