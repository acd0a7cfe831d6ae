/*
 * Drives the library screens under Robolectric: a folio read from its folder must show up as a
 * cover that opens it, an HTML library page must get the settings service through its JavaScript
 * bridge, a destroyed library must drop its model handlers, the settings switch must flip
 * tracking, and the cover grid's column count must follow width and orientation. Shared objects
 * come from TestModule.get. Handler counts are read reflectively from a signal's private list, so
 * the tests compare counts before and after an activity's lifecycle rather than absolute numbers.
 */
package com.telteto.camaraexperience.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.telteto.camaraexperience.R;
import com.telteto.camaraexperience.TestModule;
import com.telteto.camaraexperience.analytics.TrackerService;
import com.telteto.camaraexperience.foliomodel.parser.FolioXmlReader;
import com.telteto.camaraexperience.folioview.FolioActivity;
import com.telteto.camaraexperience.library.model.LibraryModel;
import com.telteto.camaraexperience.library.model.LibraryViewModel;
import com.telteto.camaraexperience.library.settings.SettingsActivity;
import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.signal.SignalFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; the HTML test writes its
     * asset archive there.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates, starts and resumes a library activity, so its views exist when this returns.
     */
    private static LibraryActivity library() {
        return Robolectric.setupActivity(LibraryActivity.class);
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so each
     * started activity can be taken only once; if nothing was started, the chained getComponent
     * throws NullPointerException.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsAReadFolioAsACoverThatOpensIt() throws Exception {
        Intent read = new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class)
                .putExtra("folio_dir", new File("example/folio").getAbsolutePath());
        // Opening the sample folio by its folder and running it all the way to destroy is what
        // puts it in the library before the library activity is created.
        Robolectric.buildActivity(FolioActivity.class, read).setup().pause().stop().destroy();
        TestModule.settle(0);

        LibraryActivity library = library();
        ViewGroup grid = library.findViewById(R.id.cover_grid);
        List<CoverView> covers = new ArrayList<>();
        // Only CoverGroup children are rows, so other grid children are skipped; within a row,
        // slots left INVISIBLE as padding (see the last test) are not counted as covers.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof CoverGroup) {
                CoverGroup row = (CoverGroup) grid.getChildAt(i);
                for (int j = 0; j < row.getNumColumns(); j++) {
                    if (row.getCoverView(j).getVisibility() == View.VISIBLE) {
                        covers.add(row.getCoverView(j));
                    }
                }
            }
        }
        assertEquals(1, covers.size());
        // Child 1 of a cover view is read as its title.
        assertEquals("Sample Issue", ((TextView) covers.get(0).getChildAt(1)).getText().toString());
        covers.get(0).performClick();
        // peek leaves the intent queued, so started() below can still take it and check its target
        // class.
        Intent open = shadowOf(library).peekNextStartedActivity();
        assertEquals("sample", open.getStringExtra("folioId"));
        assertEquals(FolioActivity.class.getName(), started(library));
    }

    @Test
    public void htmlLibraryOffersTheSettingsService() throws Exception {
        // An archive holding only an empty assets/library/index.html entry, once added as an asset
        // path, is enough for the first child of the library's content view to be a WebView.
        File apk = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/library/index.html"));
        }
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
        LibraryActivity library = library();
        WebView page = (WebView) ((ViewGroup) library.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(page);
        TrackerService tracker = TestModule.get(TrackerService.class);
        int handlers = handlers(tracker.getTrackerEnabledSignal());
        // Finishing the page twice must add only one handler to the tracker signal, so a reload
        // does not subscribe again; the last script sent must be the ready event with the
        // analytics state.
        shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadedUrl());
        assertEquals(handlers + 1, handlers(tracker.getTrackerEnabledSignal()));
        assertEquals(event("LibraryAPIReady", "[{\"path\":\"settingsService\",\"update\":{\"analytics\":{\"update\":"
                + "{\"isEnabled\":true,\"isSupported\":true}}}}]"), shadow.getLastEvaluatedJavascript());

        Object bridge = shadow.getJavascriptInterface("nativeBridge");
        // getJavascriptInterface returns a plain Object, so call is looked up reflectively and
        // made accessible.
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        String message = "{\"path\": \"settingsService\", \"data\": {\"method\": \"%s\"}}";
        // A method the settings service does not know must start nothing and leave a warning as
        // the newest JS_BRIDGE log entry.
        call.invoke(bridge, String.format(message, "other"));
        assertNull(shadowOf(library).getNextStartedActivity());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JS_BRIDGE");
        assertEquals(Log.WARN, logs.get(logs.size() - 1).type);
        call.invoke(bridge, String.format(message, "displaySettingsDialog"));
        assertEquals(SettingsActivity.class.getName(), started(library));

        // Turning tracking off must be pushed to the page as an actions event carrying only
        // isEnabled, without isSupported.
        tracker.setTrackerEnabled(false);
        assertEquals(event("LibraryAPIActions", "{\"path\":\"settingsService\",\"update\":{\"analytics\":{\"update\":"
                + "{\"isEnabled\":false}}}}"), shadow.getLastEvaluatedJavascript());
    }

    /**
     * How many handlers the signal holds.
     */
    private static int handlers(Signal<?> signal) throws ReflectiveOperationException {
        // Reads SignalImpl's private _handlers list; this throws NoSuchFieldException if the field
        // is renamed, and IllegalArgumentException if the signal is another implementation.
        Field handlers = SignalFactory.SignalImpl.class.getDeclaredField("_handlers");
        handlers.setAccessible(true);
        return ((List<?>) handlers.get(signal)).size();
    }

    @Test
    public void aDestroyedLibraryLetsGoOfTheModels() throws Exception {
        Signal<?> signIn = TestModule.get(LibraryModel.class).getChangedSignal();
        Signal<?> folios = TestModule.get(LibraryViewModel.class).getChangedSignal();
        // The sum over both signals before the activity exists is the baseline: setup must add
        // exactly two handlers, and destroy must remove both, so any handler left behind shows up
        // as a difference.
        int handlers = handlers(signIn) + handlers(folios);
        ActivityController<LibraryActivity> library = Robolectric.buildActivity(LibraryActivity.class).setup();
        assertEquals(handlers + 2, handlers(signIn) + handlers(folios));
        library.pause().stop().destroy();
        assertEquals(handlers, handlers(signIn) + handlers(folios));
    }

    /**
     * Builds the exact script the page is expected to receive, a CustomEvent of the given type
     * with the given JSON as detail; comparisons are by string, so key order and spacing matter.
     */
    private static String event(String type, String detail) {
        return "document.dispatchEvent(new CustomEvent(\"" + type + "\", {detail: " + detail + "}));";
    }

    @Test
    public void settingsSwitchTurnsTrackingOffAndOn() {
        TrackerService tracker = TestModule.get(TrackerService.class);
        List<Boolean> sent = new ArrayList<>();
        // Records every value the tracker signal dispatches, in order.
        tracker.getTrackerEnabledSignal().add(sent::add);
        // The switch is read as the first child of the settings activity's content view.
        Switch analytics = (Switch) ((ViewGroup) Robolectric.setupActivity(SettingsActivity.class)
                .findViewById(android.R.id.content)).getChildAt(0);
        // Tracking starts enabled here, so the first click turns it off and the second turns it
        // back on, dispatching false and then true.
        analytics.performClick();
        assertFalse(tracker.getTrackerEnabled());
        analytics.performClick();
        assertEquals(Arrays.asList(false, true), sent);
    }

    @Test
    public void coverRowsFollowWidthAndOrientation() throws Exception {
        CoverGridView grid = library().findViewById(R.id.cover_grid);
        FolioXmlReader reader = TestModule.get(FolioXmlReader.class);
        // Seven folios are more than the largest column count checked, 6, so the first row is
        // always full and its size equals the column count.
        for (int i = 0; i < 7; i++) {
            reader.readTopLevelFolioXml(new ByteArrayInputStream(("<folio id='f" + i + "'/>").getBytes()), Uri.parse("file:///f")).persist();
        }
        CoverAdapter adapter = (CoverAdapter) ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
        // width in dp (1 px at this density), then the columns it gets; portrait, then landscape
        int[] widths = {299, 1, 300, 2, 511, 2, 512, 3, 1023, 3, 1024, 4,
                1, 2, 399, 2, 400, 3, 499, 3, 500, 4, 699, 4, 700, 5, 1023, 5, 1024, 6};
        for (int i = 0; i < widths.length; i += 2) {
            // Index 12 is the seventh pair, so the first six pairs are checked in portrait and the
            // rest in landscape; for example, width 511 must give 2 columns in portrait, while 500
            // already gives 4 in landscape.
            if (i == 12) {
                RuntimeEnvironment.setQualifiers("land");
            }
            // A height spec of 0 is UNSPECIFIED with size 0; only the exact width decides the
            // columns, which are then read as the size of row 0.
            grid.measure(View.MeasureSpec.makeMeasureSpec(widths[i], View.MeasureSpec.EXACTLY), 0);
            assertEquals("width " + widths[i], widths[i + 1], ((List<?>) adapter.getItem(0)).size());
        }
        // With 3 columns, the 7 folios fill rows of 3, 3 and 1, so there are 3 rows, and in the
        // last row the two unused slots must be INVISIBLE.
        adapter.setNumColumns(3);
        assertEquals(3, adapter.getCount());
        CoverGroup last = (CoverGroup) adapter.getView(2, null, grid);
        assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE, View.INVISIBLE), Arrays.asList(
                last.getCoverView(0).getVisibility(), last.getCoverView(1).getVisibility(), last.getCoverView(2).getVisibility()));
    }
}
