/*
 * Builds alert dialogs on the current activity and warns before a download on a metered
 * connection. The warning lets the user go ahead, cancel, or go ahead and not be asked again,
 * saving that choice in preferences; when no warning is needed the positive action runs at once on
 * the calling thread.
 */
package com.telteto.camaraexperience.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.R;
import com.telteto.camaraexperience.debug.log.DpsLog;
import com.telteto.camaraexperience.debug.log.DpsLogCategory;
import com.telteto.camaraexperience.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AlertUtils {

    @Inject
    PreferencesService _preferencesService;

    @Inject
    NetworkUtils _networkUtils;

    @Inject
    ThreadUtils _threadUtils;

    @Inject
    public AlertUtils() {
    }

    /**
     * Returns null, after logging, when no current activity is known, so callers must check the
     * result before use.
     */
    public AlertDialog.Builder createAlertBuilder() {
        AlertDialog.Builder builder = null;
        if (MainApplication.getCurrentActivity() != null) {
            builder = new AlertDialog.Builder(MainApplication.getCurrentActivity());
        } else {
            DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot create dialog because the currentActivity is null");
        }
        return builder;
    }

    public void warnUserIfMeteredConnectionBeforeDownload(final Runnable positiveRunnable, final Runnable negativeRunnable) {
        // The dialog shows only when the saved flag is still false and the network is metered; the
        // flag is checked first, so once the user opted out the network is not queried.
        if (!_preferencesService.getBoolean(R.string.shown_cellular_dialog, false) && _networkUtils.isNetworkMetered()) {
            // Dialog work is posted to the UI thread, so with a warning both runnables run later,
            // from a button click, not from this call.
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = createAlertBuilder();
                    // No activity to show the dialog on; the failure is already logged
                    if (builder == null) {
                        // Neither runnable runs in this case.
                        return;
                    }
                    builder.setTitle(R.string.downloading);
                    builder.setMessage(R.string.cellular_download_warning);
                    // Back presses and outside taps do not dismiss the dialog, leaving its buttons
                    // as the way out.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            positiveRunnable.run();
                            dialog.dismiss();
                        }
                    });
                    builder.setNeutralButton(R.string.download_do_not_show_again, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is stored before the download starts, so later calls skip
                            // the dialog and run the positive action directly.
                            _preferencesService.setBoolean(R.string.shown_cellular_dialog, true);
                            positiveRunnable.run();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative runnable is optional; null means cancelling just closes
                            // the dialog.
                            if (negativeRunnable != null) {
                                negativeRunnable.run();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        } else {
            // positiveRunnable must not be null; in this branch it runs synchronously on the
            // caller's thread.
            positiveRunnable.run();
        }
    }

}
