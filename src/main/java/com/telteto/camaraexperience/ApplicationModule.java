/*
 * Supplies the Dagger graph for the whole app. The MainApplication given to the constructor is
 * provided both as itself and as its Context, each in singleton scope. The listed activities,
 * views, tasks and services can be injected from any graph built on this module. The two signaling
 * collection classes get static injection, which MainApplication triggers with injectStatics right
 * after it creates the graph.
 */
package com.telteto.camaraexperience;

import android.content.Context;

import com.telteto.camaraexperience.content.overlays.binding.OverlayActionTasks;
import com.telteto.camaraexperience.folioview.FolioActivity;
import com.telteto.camaraexperience.jsapi.LibraryApiMediator;
import com.telteto.camaraexperience.jsapi.ReadingApiMediator;
import com.telteto.camaraexperience.library.CoverGridView;
import com.telteto.camaraexperience.library.EntitlementBannerView;
import com.telteto.camaraexperience.library.LibraryActivity;
import com.telteto.camaraexperience.library.settings.SettingsActivity;
import com.telteto.camaraexperience.persistence.UpgradeHelper;
import com.telteto.camaraexperience.signal.collection.SignalingArrayList;
import com.telteto.camaraexperience.signal.collection.SignalingHashMap;
import com.telteto.camaraexperience.utils.ActivityLifecycleService;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The application graph: every class that injects itself or is taken from the graph.
 */
@Module(
        injects = {
                FolioActivity.class,
                LibraryActivity.class,
                SettingsActivity.class,
                CoverGridView.class,
                EntitlementBannerView.class,
                OverlayActionTasks.ParallelActionTask.class,
                OverlayActionTasks.OpenLinkActionTask.class,
                ReadingApiMediator.class,
                LibraryApiMediator.class,
                ActivityLifecycleService.class,
                UpgradeHelper.class
        },
        staticInjections = { SignalingArrayList.class, SignalingHashMap.class }
)
public class ApplicationModule {

    // Set once in the constructor and then handed out by both providers.
    private final MainApplication _application;

    public ApplicationModule(MainApplication application) {
        _application = application;
    }

    @Provides
    @Singleton
    MainApplication provideApplication() {
        // The same instance on every call; the Singleton scope also makes the graph cache it.
        return _application;
    }

    @Provides
    @Singleton
    Context provideContext() {
        // Context requests get the Application itself, so injected services hold a context that
        // lives as long as the app, not an activity's.
        return _application;
    }
}
