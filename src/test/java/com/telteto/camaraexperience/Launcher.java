/*
 * Drives the app's activities under Robolectric, then prints the visible views and saves a
 * screenshot of each screen. start can open the reader on a folio folder, tear it down and settle
 * the test module before it opens the library. show waits for pending work and cover loading
 * before printing, so the text and images reflect the loaded state. print walks the view tree
 * depth first and reports covers, non-empty text and web pages.
 */
package com.telteto.camaraexperience;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteto.camaraexperience.folioview.FolioActivity;
import com.telteto.camaraexperience.library.CoverView;
import com.telteto.camaraexperience.library.LibraryActivity;
import com.telteto.camaraexperience.library.preview.FolioPreviewProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the app under Robolectric as Android would and prints what the screen shows, saving a
 * screenshot in target/. With -Dfolio.dir=PATH it opens that folio folder in the reader first,
 * then goes home to the library. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1080dp-h1920dp")
public class Launcher {

    @Test
    public void start() throws Exception {
        String folioDir = System.getProperty("folio.dir");
        if (folioDir != null) {
            Intent intent = new Intent(MainApplication.getAppContext(), FolioActivity.class)
                    .putExtra("folio_dir", new File(folioDir).getAbsolutePath());
            // setup runs create, start and resume, as Android does at launch.
            ActivityController<FolioActivity> reader = Robolectric.buildActivity(FolioActivity.class, intent).setup();
            show(reader.get(), "folio");
            // The reader goes through pause, stop and destroy, and its work is settled, before the
            // library is built, so the library starts after the reader has shut down.
            reader.pause().stop().destroy();
            TestModule.settle(0);
        }
        show(Robolectric.buildActivity(LibraryActivity.class).setup().get(), "library");
    }

    private static void show(Activity activity, String name) throws Exception {
        // Settling first lets pending work submit its cover loads before the loader's counts are
        // read.
        TestModule.settle(0);
        // Covers load on a thread of their own: what is printed and drawn waits for them.
        Field loader = FolioPreviewProvider.class.getDeclaredField("_loader");
        loader.setAccessible(true);
        // _loader is private, so it is read by reflection from the module's FolioPreviewProvider.
        ThreadPoolExecutor covers = (ThreadPoolExecutor) loader.get(TestModule.get(FolioPreviewProvider.class));
        // The task count includes queued and running tasks, so the loop ends once every task
        // submitted so far has completed.
        while (covers.getCompletedTaskCount() < covers.getTaskCount()) {
            Thread.sleep(50);
        }
        // Cover results posted back to the UI thread run here, before anything is printed.
        TestModule.settle(0);
        System.out.println("== " + name + ": " + (activity.isFinishing() ? "closed" : activity.getActionBar().getTitle()));
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap has a fixed size of 1080 by 1920 pixels, whatever the view measures.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is hidden, so each hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof CoverView) {
            // A cover's first child is its image and its second child its label text; a null
            // drawable means the placeholder is still showing.
            boolean image = ((ImageView) ((CoverView) view).getChildAt(0)).getDrawable() != null;
            System.out.println("  cover: " + ((TextView) ((CoverView) view).getChildAt(1)).getText() + (image ? " (image)" : " (placeholder)"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
