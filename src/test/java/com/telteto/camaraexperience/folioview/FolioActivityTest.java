/*
 * Opens folios in FolioActivity under Robolectric: the example folio, or small ones that
 * OpenFolio.folio writes into a temporary folder. What the reader shows is read through
 * OpenFolio.article, which takes the folder name from the page's last loaded URL. The tests cover
 * the contents drawer, back history, the action bar toggled by taps, going home, the requested
 * orientation, right-bound folios, and closing with a toast when a folio can't be shown.
 */
package com.telteto.camaraexperience.folioview;

import static com.telteto.camaraexperience.folioview.OpenFolio.article;
import static com.telteto.camaraexperience.folioview.OpenFolio.folio;
import static com.telteto.camaraexperience.folioview.OpenFolio.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ListView;

import com.telteto.camaraexperience.R;
import com.telteto.camaraexperience.TestModule;
import com.telteto.camaraexperience.folioview.controller.NavigationController;
import com.telteto.camaraexperience.folioview.view.FolioDrawerLayout;
import com.telteto.camaraexperience.library.LibraryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FolioActivityTest {

    @Rule public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void readsAFolio() throws Exception {
        FolioActivity activity = open("example/folio");
        ShadowActivity shadow = shadowOf(activity);
        FolioDrawerLayout layout = OpenFolio.layout(activity);
        Menu menu = new RoboMenu(activity);
        // The options menu is built by hand into a RoboMenu so that the back item's visibility can
        // be read; it is shown only while there is history.
        activity.onCreateOptionsMenu(menu);
        MenuItem back = menu.findItem(R.id.back);
        assertEquals("first", article(activity));
        assertFalse(back.isVisible());

        shadow.clickMenuItem(R.id.toc);
        assertTrue(layout.isDrawerOpen(Gravity.LEFT));
        // The menu key closes the open drawer, and the second press opens it again so its list can
        // be clicked.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(layout.isDrawerOpen(Gravity.LEFT));
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ((ListView) layout.getChildAt(1)).performItemClick(null, 1, 1);
        TestModule.settle(0);
        assertFalse(layout.isDrawerOpen(Gravity.LEFT));
        assertEquals("second", article(activity));
        assertTrue(back.isVisible());

        shadow.clickMenuItem(R.id.back);
        TestModule.settle(0);
        assertEquals("first", article(activity));
        assertFalse(back.isVisible());

        tap(activity);
        // The first tap shows the action bar and the second hides it again.
        assertTrue(activity.getActionBar().isShowing());
        tap(activity);
        assertFalse(activity.getActionBar().isShowing());

        shadow.clickMenuItem(android.R.id.home);
        // Home starts LibraryActivity and finishes the reader.
        assertEquals(LibraryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theReaderRequestsTheFolioOrientationAndShowsOnceTheDeviceTurns() throws Exception {
        // A portrait folio opened in landscape shows once the device has turned.
        RuntimeEnvironment.setQualifiers("land");
        ActivityController<FolioActivity> turned = Robolectric.buildActivity(FolioActivity.class, OpenFolio.intent(folio(_folder.newFolder(), "orientation=\"portrait\""))).create();
        // Opened in landscape, the portrait folio builds no layout yet.
        assertNull(OpenFolio.layout(turned.get()));
        RuntimeEnvironment.setQualifiers("port");
        FolioActivity opened = turned.get();
        turned.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // The reader takes the turn itself, then recreates itself for it.
        assertSame(opened, turned.get());
        // One millisecond of looper time runs the posted recreate; settle then lets the folio
        // load, and article a shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        TestModule.settle(0);
        assertEquals("a", article(turned.get()));

        String[] orientations = {"portrait", "landscape", "both", "up"};
        // Each index pairs a folio orientation with its expected request: portrait, landscape and
        // both map to the sensor variants, and the unknown value up maps to unspecified.
        int[] requested = {ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED};
        FolioActivity reader = null;
        for (int i = 0; i < orientations.length; i++) {
            reader = Robolectric.buildActivity(FolioActivity.class, OpenFolio.intent(folio(_folder.newFolder(), "orientation=\"" + orientations[i] + "\""))).create().get();
            // The folio's orientation string is the failure message, so a mismatch names the case.
            assertEquals(orientations[i], requested[i], reader.getRequestedOrientation());
        }
        // Android starts no activity that finished in onCreate.
        assertClosed(reader);
    }

    @Test
    public void aRightBoundFolioOpensAtItsEndAndBackUnwindsInOrder() throws Exception {
        FolioActivity activity = open(folio(_folder.newFolder(), "orientation=\"both\" bindingDirection=\"right\""));
        // A right binding direction opens at the last article, c.
        assertEquals("c", article(activity));
        NavigationController navigation = TestModule.get(NavigationController.class);
        // Two jumps give the history c then a, so two backs show a and then c.
        navigation.goToArticle(0);
        navigation.goToArticle(1);
        shadowOf(activity).clickMenuItem(R.id.back);
        assertEquals("a", article(activity));
        shadowOf(activity).clickMenuItem(R.id.back);
        assertEquals("c", article(activity));
    }

    @Test
    public void aBrokenArticleClosesTheReader() throws Exception {
        // Article a gets null, which writes an Article.xml with no page, so the folio can't be
        // displayed.
        assertClosed(open(folio(_folder.newFolder(), "orientation=\"both\"", "", null)));
    }

    private static void assertClosed(FolioActivity activity) throws InterruptedException {
        // Loading runs in the background, so settle lets it fail before isFinishing and the toast
        // are checked.
        TestModule.settle(0);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.cannot_display_folio), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A tap on the page, left of its overlays, then the wait for its confirmation.
     */
    private static void tap(FolioActivity activity) {
        long time = SystemClock.uptimeMillis();
        // DOWN and UP at x 5, y 450, 50 ms apart, make a short tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 450, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 450, 0));
        // A full second of looper time lets any delayed tap handling run before the action bar is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
