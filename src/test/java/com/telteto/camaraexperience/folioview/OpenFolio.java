package com.telteto.camaraexperience.folioview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.TestModule;
import com.telteto.camaraexperience.folioview.view.FolioDrawerLayout;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Opens a folio folder in the reader as the app does, and reads what the reader shows.
 */
public class OpenFolio {

    public static Intent intent(String dir) {
        return new Intent(MainApplication.getAppContext(), FolioActivity.class).putExtra("folio_dir", new File(dir).getAbsolutePath());
    }

    /**
     * Writes a folio of articles a, b and c into root, with the given Folio.xml attributes. Each
     * article shows its index.html with the overlays given for it, in order; null gives an
     * Article.xml without its page.
     */
    public static String folio(File root, String attributes, String... overlays) throws IOException {
        write(new File(root, "Folio.xml"), "<folio id=\"t\" " + attributes + "><article id=\"a\"/><article id=\"b\"/><article id=\"c\"/></folio>");
        for (int i = 0; i < 3; i++) {
            String inside = i < overlays.length ? overlays[i] : "";
            write(new File(root, (char) ('a' + i) + "/Article.xml"), inside == null ? "<article/>" : "<article page=\"index.html\">" + inside + "</article>");
        }
        return root.getPath();
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    public static FolioActivity open(String dir) throws InterruptedException {
        FolioActivity activity = Robolectric.buildActivity(FolioActivity.class, intent(dir)).setup().get();
        TestModule.settle(0);
        return activity;
    }

    public static FolioDrawerLayout layout(FolioActivity activity) {
        return (FolioDrawerLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The article page's WebView, first in the content frame.
     */
    public static WebView page(FolioActivity activity) {
        return (WebView) ((ViewGroup) layout(activity).getChildAt(0)).getChildAt(0);
    }

    /**
     * The id (folder name) of the article whose page is shown.
     */
    public static String article(FolioActivity activity) {
        return new File(Uri.parse(shadowOf(page(activity)).getLastLoadedUrl()).getPath()).getParentFile().getName();
    }
}
