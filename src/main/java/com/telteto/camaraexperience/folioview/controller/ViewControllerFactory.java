/*
 * Hands the injected singletons to the view controllers, whose constructors are package-private,
 * so an activity passes only its folio and itself.
 */
package com.telteto.camaraexperience.folioview.controller;

import android.app.Activity;

import com.telteto.camaraexperience.content.RendererFactory;
import com.telteto.camaraexperience.content.overlays.binding.OverlayBindingActionService;
import com.telteto.camaraexperience.folioview.gesture.FolioViewGestureDetector;
import com.telteto.camaraexperience.model.Folio;
import com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ViewControllerFactory {

    /**
     * Field-injected after the empty constructor runs, so these are set before either create
     * method can be called.
     */
    @Inject NavigationController _navigationController;
    @Inject RendererFactory _rendererFactory;
    @Inject OverlayBindingActionService _bindingService;
    @Inject FolioViewGestureDetector _gestureDetector;
    @Inject BackgroundExecutor _executor;

    @Inject
    public ViewControllerFactory() {
    }

    public HudViewController createHudViewController(Activity activity, Folio folio) {
        return new HudViewController(activity, folio);
    }

    /**
     * Each call builds a new controller that subscribes to navigation signals, so the caller must
     * call its onDestroy when done.
     */
    public FolioViewController createFolioController(Folio folio, Activity activity) {
        return new FolioViewController(folio, activity, _navigationController, _rendererFactory, _bindingService, _gestureDetector, _executor);
    }
}
