/*
 * Injects the six dependencies of OpenLinkActionTask through Dagger's runtime linking. The linker
 * calls attach, which looks up a binding for each dependency by the type's fully qualified name.
 * getDependencies reports those bindings so the graph can link them, and injectMembers copies each
 * binding's value into the task's package-private fields. attach must run before the other two
 * methods, because they read the fields it fills.
 */
package com.telteto.camaraexperience.content.overlays.binding;

import com.telteto.camaraexperience.analytics.TrackerService;
import com.telteto.camaraexperience.folioview.controller.NavigationController;
import com.telteto.camaraexperience.folioview.model.FolioViewModel;
import com.telteto.camaraexperience.utils.ExternalIntentHandler;
import com.telteto.camaraexperience.utils.FileUtils;
import com.telteto.camaraexperience.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A class definition supporting injectable members.
 */
public final class OverlayActionTasks$OpenLinkActionTask$$InjectAdapter extends Binding<OverlayActionTasks.OpenLinkActionTask> implements MembersInjector<OverlayActionTasks.OpenLinkActionTask> {
  /**
   * Set by attach; each field holds one dependency's binding until injectMembers reads it.
   */
  private Binding<ExternalIntentHandler> _externalIntentHandler;
  private Binding<NavigationController> _navigationController;
  private Binding<FileUtils> _fileUtils;
  private Binding<FolioViewModel> _folioViewModel;
  private Binding<TrackerService> _trackerService;
  private Binding<ThreadUtils> _threadUtils;

  public OverlayActionTasks$OpenLinkActionTask$$InjectAdapter() {
    // There is no provide key, only a members key, so this binding fills fields on an existing
    // task rather than creating one; false marks it not a singleton.
    super(null, "members/com.telteto.camaraexperience.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask", false, OverlayActionTasks.OpenLinkActionTask.class);
  }

  @Override
  public void attach(Linker linker) {
    // The task class is passed with each request as the object that needs the binding.
    _navigationController = (Binding<NavigationController>) linker.requestBinding("com.telteto.camaraexperience.folioview.controller.NavigationController", OverlayActionTasks.OpenLinkActionTask.class);
    _trackerService = (Binding<TrackerService>) linker.requestBinding("com.telteto.camaraexperience.analytics.TrackerService", OverlayActionTasks.OpenLinkActionTask.class);
    _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("com.telteto.camaraexperience.utils.ExternalIntentHandler", OverlayActionTasks.OpenLinkActionTask.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("com.telteto.camaraexperience.utils.FileUtils", OverlayActionTasks.OpenLinkActionTask.class);
    _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("com.telteto.camaraexperience.folioview.model.FolioViewModel", OverlayActionTasks.OpenLinkActionTask.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.telteto.camaraexperience.utils.concurrent.ThreadUtils", OverlayActionTasks.OpenLinkActionTask.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members-injection set, and getBindings stays empty, because
    // no constructor is injected here.
    injectMembersBindings.add(_navigationController);
    injectMembersBindings.add(_trackerService);
    injectMembersBindings.add(_externalIntentHandler);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_folioViewModel);
    injectMembersBindings.add(_threadUtils);
  }

  @Override
  public void injectMembers(OverlayActionTasks.OpenLinkActionTask object) {
    // get() is called on each injection, so whether two tasks share an object depends on that
    // dependency's own binding.
    object._externalIntentHandler = _externalIntentHandler.get();
    object._navigationController = _navigationController.get();
    object._fileUtils = _fileUtils.get();
    object._folioViewModel = _folioViewModel.get();
    object._trackerService = _trackerService.get();
    object._threadUtils = _threadUtils.get();
  }
}
