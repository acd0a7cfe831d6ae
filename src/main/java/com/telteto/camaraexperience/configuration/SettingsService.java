package com.telteto.camaraexperience.configuration;

import android.content.Context;
import android.util.Xml;

import com.telteto.camaraexperience.debug.log.DpsLog;
import com.telteto.camaraexperience.debug.log.DpsLogCategory;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's settings, bundled as assets/settings.xml. A key is the path of an element below the
 * root, e.g. "Endpoints/DirectEntitlement", and its value is the element's text.
 */
@Singleton
public class SettingsService {

    private final Map<String, String> _settings = new HashMap<String, String>();

    @Inject
    public SettingsService(Context context) {
        try {
            InputStream in = context.getAssets().open("settings.xml");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                List<String> path = new ArrayList<String>();
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        path.add(parser.getName());
                    } else if (event == XmlPullParser.END_TAG) {
                        path.remove(path.size() - 1);
                    } else if (event == XmlPullParser.TEXT && path.size() > 1 && !parser.isWhitespace()) {
                        _settings.put(join(path.subList(1, path.size())), parser.getText().trim());
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.ACTIVITY, e);
        }
    }

    /**
     * Null when the setting is absent.
     */
    public String getString(String key) {
        return _settings.get(key);
    }

    /**
     * 0 when the setting is absent or not a number.
     */
    public int getInteger(String key) {
        try {
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Null when the setting is absent.
     */
    public Boolean getBoolean(String key) {
        String value = getString(key);
        return value == null ? null : Boolean.valueOf(value);
    }

    /**
     * True for the build that only previews content, which has no entitlement banner.
     */
    public boolean isAdobeContentViewer() {
        return Boolean.TRUE.equals(getBoolean("ContentViewer"));
    }

    private static String join(List<String> parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(builder.length() == 0 ? "" : "/").append(part);
        }
        return builder.toString();
    }
}
