/*
 * Turns the application's activity lifecycle callbacks into signals: the constructor registers an
 * inner listener with the application, and each callback dispatches the activity, or the activity
 * paired with its bundle, on a matching signal. Only the resumed, post-resumed, paused and
 * destroyed signals have public getters.
 */
package com.telteto.camaraexperience.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ActivityLifecycleService {

    private final SignalFactory.SignalImpl<ActivityBundle> _activityCreatedSignal;
    private final SignalFactory.SignalImpl<Activity> _activityStartedSignal;
    private final SignalFactory.SignalImpl<Activity> _activityResumedSignal;
    private final SignalFactory.SignalImpl<Activity> _activityPostResumedSignal;
    private final SignalFactory.SignalImpl<Activity> _activityPausedSignal;
    private final SignalFactory.SignalImpl<Activity> _activityStoppedSignal;
    private final SignalFactory.SignalImpl<ActivityBundle> _activitySaveInstanceStateSignal;
    private final SignalFactory.SignalImpl<Activity> _activityDestroyedSignal;

    @Inject
    public ActivityLifecycleService(MainApplication app, SignalFactory signalFactory) {
        // The inner listener reads the signal fields of this instance, so callbacks arriving later
        // dispatch on the signals created below.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbackListener());

        _activityCreatedSignal = signalFactory.createSignal();
        _activityStartedSignal = signalFactory.createSignal();
        _activityResumedSignal = signalFactory.createSignal();
        _activityPostResumedSignal = signalFactory.createSignal();
        _activityPausedSignal = signalFactory.createSignal();
        _activityStoppedSignal = signalFactory.createSignal();
        _activitySaveInstanceStateSignal = signalFactory.createSignal();
        _activityDestroyedSignal = signalFactory.createSignal();
    }

    public Signal<Activity> getActivityResumedSignal() {
        return _activityResumedSignal;
    }

    public Signal<Activity> getActivityPostResumedSignal() {
        return _activityPostResumedSignal;
    }

    public Signal<Activity> getActivityPausedSignal() {
        return _activityPausedSignal;
    }

    public Signal<Activity> getActivityDestroyedSignal() {
        return _activityDestroyedSignal;
    }

    /**
     * Non-static inner class, so each callback reaches the enclosing service's signal fields; it
     * keeps no state of its own.
     */
    private class ActivityLifecycleCallbackListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // The bundle is passed on as received; Android passes null here when the activity
            // starts with no saved state.
            _activityCreatedSignal.dispatch(new ActivityBundle(activity, bundle));
        }

        @Override
        public void onActivityStarted(Activity activity) {
            _activityStartedSignal.dispatch(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Post-resumed fires immediately after the resumed dispatch call has returned, within
            // the same callback, giving a second phase for listeners that must act after the
            // resumed subscribers.
            _activityResumedSignal.dispatch(activity);

            _activityPostResumedSignal.dispatch(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            _activityPausedSignal.dispatch(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            _activityStoppedSignal.dispatch(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            // The bundle is the one Android is saving the activity's state into, so listeners
            // receive it together with the activity.
            _activitySaveInstanceStateSignal.dispatch(new ActivityBundle(activity, bundle));
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            _activityDestroyedSignal.dispatch(activity);
        }
    }

    /**
     * Pairs an activity with the bundle handed to the callback, because a signal carries a single
     * payload; the bundle may be null.
     */
    public static class ActivityBundle {
        public final Activity activity;
        public final Bundle bundle;

        public ActivityBundle(Activity activity, Bundle bundle) {
            this.activity = activity;
            this.bundle = bundle;
        }
    }
}
