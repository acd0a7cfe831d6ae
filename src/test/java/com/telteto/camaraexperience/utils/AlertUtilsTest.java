/*
 * Checks that AlertUtils runs a download at once on Wi-Fi, and that on a mobile network it first
 * asks through a dialog whose buttons download, cancel, or download and stop asking. The active
 * network is switched through the ConnectivityManager shadow. Both callbacks append to one string,
 * d for download and c for cancel, so the order of what ran is checked at the end.
 */
package com.telteto.camaraexperience.utils;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.telteto.camaraexperience.TestModule;
import com.telteto.camaraexperience.library.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertUtilsTest {

    @Test
    public void warnsBeforeAMeteredDownloadUntilToldNotTo() {
        Robolectric.setupActivity(LibraryActivity.class);
        AlertUtils alerts = TestModule.get(AlertUtils.class);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        StringBuilder ran = new StringBuilder();
        Runnable download = () -> ran.append('d');
        Runnable cancel = () -> ran.append('c');

        shadowOf(connectivity).setActiveNetworkInfo(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        alerts.warnUserIfMeteredConnectionBeforeDownload(download, cancel);
        shadowOf(connectivity).setActiveNetworkInfo(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
        // Positive downloads, negative runs cancel, negative with a null cancel runs nothing, and
        // neutral downloads and turns the warning off. The final call therefore downloads without
        // a dialog, giving ddcdd overall and four dialogs, one for each loop pass.
        int[] buttons = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
        for (int i = 0; i < buttons.length; i++) {
            alerts.warnUserIfMeteredConnectionBeforeDownload(download, i == 2 ? null : cancel);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(buttons[i]).performClick();
            // Idling the main looper runs the work posted by the click before the dialog is
            // checked as dismissed.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        alerts.warnUserIfMeteredConnectionBeforeDownload(download, cancel);
        assertEquals("ddcdd", ran.toString());
        assertEquals(4, ShadowDialog.getShownDialogs().size());
    }
}
