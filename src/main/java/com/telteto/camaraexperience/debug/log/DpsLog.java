/*
 * Static logging helpers over android.util.Log that use the category's enum name as the tag.
 * Messages are formatted only when arguments are given. A toast helper also shows the message on
 * screen by posting to the main looper.
 */
package com.telteto.camaraexperience.debug.log;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.telteto.camaraexperience.MainApplication;

/**
 * Logs under the category's name as tag. Messages with arguments are String.format patterns.
 */
public final class DpsLog {

    private DpsLog() {
    }

    public static void d(DpsLogCategory category, String message, Object... args) {
        Log.d(category.name(), format(message, args));
    }

    public static void w(DpsLogCategory category, String message, Object... args) {
        Log.w(category.name(), format(message, args));
    }

    public static void w(DpsLogCategory category, Throwable throwable, String message) {
        Log.w(category.name(), message, throwable);
    }

    public static void e(DpsLogCategory category, String message, Object... args) {
        Log.e(category.name(), format(message, args));
    }

    public static void e(DpsLogCategory category, Throwable throwable) {
        // String.valueOf turns a null exception message into the text "null".
        Log.e(category.name(), String.valueOf(throwable.getMessage()), throwable);
    }

    /**
     * Logs the message and shows it to the user. Callable from any thread.
     */
    public static void toast(DpsLogCategory category, final String message) {
        Log.i(category.name(), message);
        // Toasts need a thread with a looper; posting to the main looper lets background callers,
        // such as the entitlement executor, use this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so it relies on MainApplication.onCreate having
                // run.
                Toast.makeText(MainApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static String format(String message, Object... args) {
        // A null Locale means the Formatter applies no localization. For example, ("overlay %s",
        // "o1") gives "overlay o1", while a message with no args, such as "100%", is logged
        // unchanged instead of being parsed as a pattern.
        return args.length == 0 ? message : String.format(null, message, args);
    }
}
