/*
 * Starts the app. On creation it stores itself in a static, reads the installed version and builds
 * the Dagger graph. It then wires lifecycle signals so a static field tracks the last resumed
 * activity, and finally runs the viewer upgrade. The static accessors read state set in onCreate,
 * so they must not be used before it has run; getAppContext dereferences the stored instance
 * directly.
 */
package com.telteto.camaraexperience;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.telteto.camaraexperience.persistence.UpgradeHelper;
import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.utils.ActivityLifecycleService;
import com.telteto.camaraexperience.utils.Version;

import dagger.ObjectGraph;

public class MainApplication extends Application {

    /**
     * The manifest's versionName, read in onCreate.
     */
    public static Version VIEWER_VERSION = new Version(0, 0, 0);

    private static MainApplication _application;
    /**
     * Volatile, so a read from any thread sees the latest write made by the lifecycle handlers
     * below.
     */
    private static volatile Activity _currentActivity;
    private ObjectGraph _applicationGraph;

    public static MainApplication getApplication() {
        return _application;
    }

    public static Context getAppContext() {
        return _application.getApplicationContext();
    }

    /**
     * The resumed activity, or null while none is.
     */
    public static Activity getCurrentActivity() {
        return _currentActivity;
    }

    public ObjectGraph getApplicationGraph() {
        return _applicationGraph;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _application = this;
        try {
            // Looks up the app's own package, so a NameNotFoundException is treated as
            // unrecoverable and ends startup.
            VIEWER_VERSION = Version.fromString(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }

        // The graph must exist before injectStatics and before any of the get calls below.
        _applicationGraph = ObjectGraph.create(new ApplicationModule(this));
        // The signaling collections read their static factory in field initializers.
        _applicationGraph.injectStatics();

        ActivityLifecycleService lifecycleService = _applicationGraph.get(ActivityLifecycleService.class);
        lifecycleService.getActivityResumedSignal().add(new Signal.Handler<Activity>() {
            @Override
            public void onDispatch(Activity activity) {
                // Each resume overwrites the field, so the most recently resumed activity wins.
                _currentActivity = activity;
            }
        });
        Signal.Handler<Activity> leftHandler = new Signal.Handler<Activity>() {
            @Override
            public void onDispatch(Activity activity) {
                // The identity check stops a late pause of an older activity from clearing a newer
                // one. For example, A resumes, then B resumes (field = B), then A's pause arrives:
                // the field stays B.
                if (_currentActivity == activity) {
                    _currentActivity = null;
                }
            }
        };
        // The same handler serves pause and destroy; a destroy after a pause finds the field
        // already changed and does nothing.
        lifecycleService.getActivityPausedSignal().add(leftHandler);
        lifecycleService.getActivityDestroyedSignal().add(leftHandler);

        // Runs last, after the graph and the signal handlers exist, during onCreate on the main
        // thread.
        _applicationGraph.get(UpgradeHelper.class).upgradeViewer();
    }
}
