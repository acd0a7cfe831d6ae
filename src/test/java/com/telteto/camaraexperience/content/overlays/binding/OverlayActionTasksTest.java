/*
 * Runs overlay actions in two ways. The first opens a real FolioActivity on the example folio or
 * on a generated one; tapping an overlay view there runs its bound actions on the background
 * executor. The second calls OverlayActionTasks.createTaskForAction and runs the returned task on
 * the test thread. For these direct runs the test class is both the overlay and the action target,
 * so each plain action reaches executeAction, which logs the target and ends it by done or cancel.
 * Results are read from the shown article, dialogs, started intents, the executor's counts and
 * _log.
 */
package com.telteto.camaraexperience.content.overlays.binding;

import static com.telteto.camaraexperience.folioview.OpenFolio.article;
import static com.telteto.camaraexperience.folioview.OpenFolio.folio;
import static com.telteto.camaraexperience.folioview.OpenFolio.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telteto.camaraexperience.R;
import com.telteto.camaraexperience.TestModule;
import com.telteto.camaraexperience.content.overlays.IOverlayView;
import com.telteto.camaraexperience.foliomodel.BaseOverlayAction;
import com.telteto.camaraexperience.foliomodel.OnEventOverlayBinding;
import com.telteto.camaraexperience.foliomodel.OverlayAction;
import com.telteto.camaraexperience.foliomodel.OverlayActionGroup;
import com.telteto.camaraexperience.foliomodel.SleepOverlayAction;
import com.telteto.camaraexperience.folioview.FolioActivity;
import com.telteto.camaraexperience.folioview.OpenFolio;
import com.telteto.camaraexperience.folioview.model.FolioViewModel;
import com.telteto.camaraexperience.model.Article;
import com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Overlay actions, run as tapped overlays run them. The test itself is the overlay for the rules:
 * it logs the plain actions it is asked to run, by their target, and cancels the one aimed at x.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayActionTasksTest implements IOverlayView, IOverlayActionTarget {

    @Rule public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Only executeAction adds to this, in call order, so each entry stands for one run of a plain
     * action; the group test compares the whole list at once.
     */
    private final List<String> _log = new ArrayList<>();

    @Test
    public void tappedOverlaysNavigateAndOpenPagesInTheApp() throws Exception {
        FolioActivity activity = open("example/folio");
        tap("next");
        assertEquals("second", article(activity));
        // Back returns to the article shown before the tap, so the overlay's navigation went into
        // the reader's history.
        shadowOf(activity).clickMenuItem(R.id.back);
        assertEquals("first", article(activity));
        tap("about");
        // The about action shows its page in a dialog whose content frame holds a WebView as its
        // first child; the URL checked is the absolute file URL of the page inside the folio's
        // HTMLResources folder.
        WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file://" + new File("example/folio/HTMLResources/about.html").getAbsolutePath(), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anExternalLinkOpensOnlyWhenConfirmed() throws Exception {
        open("example/folio");
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        tap("web");
        // The negative button comes first; after settle no activity may have started, which shows
        // the link opens only after the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestModule.settle(0);
        assertNull(application.getNextStartedActivity());
        tap("web");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestModule.settle(0);
        Intent intent = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The link leaves the app as an ACTION_VIEW intent whose data is the link itself.
        assertEquals("http://localhost/", intent.getDataString());
    }

    @Test
    public void aPageGetsTheReadingServices() throws Exception {
        WebView page = OpenFolio.page(open("example/folio"));
        // Firing onPageFinished by hand makes the reader announce its services to the page script;
        // the expected script lists seven service paths in the order they are sent.
        shadowOf(page).getWebViewClient().onPageFinished(page, "");
        assertEquals("document.dispatchEvent(new CustomEvent(\"ReadingAPIReady\", {detail: [{\"path\":\"readingService\"},"
                + "{\"path\":\"transactionService\"},{\"path\":\"dialogService\"},{\"path\":\"deviceService\"},"
                + "{\"path\":\"configurationService\"},{\"path\":\"analyticsService\"},{\"path\":\"folioDataService\"}]}));",
                shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void gotoMovesWithinTheUnsavedFolioAndStopsTheLoopsOfTheArticleLeft() throws Exception {
        // The loop's plain action, aimed at its own overlay, ends at once.
        String overlay = "<overlay id=\"%s\" type=\"hyperlink\" x=\"0\" y=\"0\" width=\"9\" height=\"9\"><onEvent type=\"tap\">%s</onEvent></overlay>";
        // The three overlays all go to article a, in order. goto jumps to article c of folio t;
        // loop repeats an action and a 10 ms sleep forever; parallel repeats two 50 ms sleeps
        // forever.
        FolioActivity activity = open(folio(_folder.newFolder(), "orientation=\"both\"", String.format(overlay, "goto", "<openLink uri=\"goto://t/c\"/>")
                + String.format(overlay, "loop", "<group type=\"sequence\" loopCount=\"-1\"><action/><sleep timeInMs=\"10\"/></group>")
                + String.format(overlay, "parallel", "<group type=\"parallel\" loopCount=\"-1\"><sleep timeInMs=\"50\"/><sleep timeInMs=\"50\"/></group>")));
        BackgroundExecutor executor = TestModule.get(BackgroundExecutor.class);
        overlay("loop").performClick();
        Thread.sleep(200);
        // After 200 ms the endless sequence holds exactly one worker, since its steps run one
        // after another.
        assertEquals(1, executor.getActiveCount());
        // An endless parallel pass starts once the last one's children are done: busy are at most
        // the two loops and the children of two passes, one ending as the next starts.
        overlay("parallel").performClick();
        Thread.sleep(200);
        assertTrue(executor.getActiveCount() <= 6);
        tap("goto");
        assertEquals("c", article(activity));
        // Reaching article c stopped every loop of article a, so once the tap has settled no
        // worker is busy.
        assertEquals(0, executor.getActiveCount());
    }

    @Test
    public void groupsRunInOrderLoopAndStopWhenCancelled() {
        // Loop count 2 runs the whole sequence twice, which logs a, b, a, b.
        run(group(OverlayActionGroup.Type.SEQUENCE, 2, target("a"), target("b")));
        // executeAction cancels x, which ends the sequence, so c and x are logged and d never
        // runs.
        run(group(OverlayActionGroup.Type.SEQUENCE, 1, target("c"), target("x"), target("d")));
        // A lone parallel child runs at once, waited on only inside a group.
        run(group(OverlayActionGroup.Type.PARALLEL, 1, target("x")));
        // The cancel of x ends the inner parallel group and also stops the outer sequence, so e
        // never appears in the log.
        run(group(OverlayActionGroup.Type.SEQUENCE, 1, group(OverlayActionGroup.Type.PARALLEL, 1, target("x")), target("e")));
        BaseOverlayAction unsupported = new BaseOverlayAction() { };
        // An action type that has no task yields null instead of a task.
        assertNull(OverlayActionTasks.createTaskForAction(unsupported, this, "o", OnEventOverlayBinding.Type.TAP, null));
        // Inside a group the unsupported action is passed over, and f still runs after it.
        run(group(OverlayActionGroup.Type.SEQUENCE, 1, unsupported, target("f")));
        assertEquals(Arrays.asList("a", "b", "a", "b", "c", "x", "x", "x", "f"), _log);

        SleepOverlayAction sleep = new SleepOverlayAction();
        sleep.timeInMs = 100;
        sleep.loopCount = 3;
        long start = System.nanoTime();
        run(sleep);
        // With loopCount 3 the 100 ms sleep runs three times in a row, so at least 3 × 100 ms =
        // 300,000,000 ns pass.
        assertTrue(System.nanoTime() - start >= 300_000_000L);
    }

    @Override
    public Article getArticle() {
        return null;
    }

    @Override
    public void executeAction(OverlayAction action, ExecutionDelegate delegate, OnEventOverlayBinding.Type event) {
        _log.add(action.target);
        if (action.target.equals("x")) {
            delegate.cancel();
        } else {
            delegate.done();
        }
    }

    private void run(BaseOverlayAction action) {
        // Runs the task at once on the test thread, with overlay id o, the tap event and null as
        // the last argument. Calling run on a null task would throw, so unsupported actions go
        // here only inside groups.
        OverlayActionTasks.createTaskForAction(action, this, "o", OnEventOverlayBinding.Type.TAP, null).run();
    }

    private static OverlayAction target(String id) {
        OverlayAction action = new OverlayAction();
        action.target = id;
        return action;
    }

    /**
     * The children run in the order given; loopCount sets how many passes the group makes.
     */
    private static OverlayActionGroup group(OverlayActionGroup.Type type, int loopCount, BaseOverlayAction... actions) {
        OverlayActionGroup group = new OverlayActionGroup();
        group.type = type;
        group.loopCount = loopCount;
        group.actions = Arrays.asList(actions);
        return group;
    }

    /**
     * Taps the overlay of the first article and lets its actions run.
     */
    private static void tap(String overlayId) throws InterruptedException {
        // performClick fires the overlay's tap binding; settle(0) then waits for idle workers and
        // runs what they posted to the main looper.
        overlay(overlayId).performClick();
        TestModule.settle(0);
    }

    private static View overlay(String overlayId) {
        // The lookup always uses the first article of the folio now open, so tap and overlay only
        // reach that article's overlays, even after a navigation.
        Article first = TestModule.get(FolioViewModel.class).getCurrentFolio().getArticles().get(0);
        return TestModule.get(OverlayBindingActionService.class).getOverlayById(first, overlayId);
    }
}
