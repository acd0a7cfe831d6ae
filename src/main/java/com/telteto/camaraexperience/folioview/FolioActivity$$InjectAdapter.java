/*
 * Supplies FolioActivity objects to the Dagger object graph and fills their injected fields
 * through explicit binding calls instead of reflection. attach must run first. It asks the Linker
 * for one binding per injected field, keyed by the dependency's fully qualified class name, plus a
 * members binding for DpsActivity. These are stored in the fields below, which stay null until
 * then. getDependencies reports the same bindings so the graph can link them. get and
 * injectMembers then read a value from each stored binding into the activity's matching field,
 * finishing with the superclass's own members.
 */
package com.telteto.camaraexperience.folioview;

import com.telteto.camaraexperience.content.ContentFactory;
import com.telteto.camaraexperience.content.MediaPlaybackManager;
import com.telteto.camaraexperience.content.RendererFactory;
import com.telteto.camaraexperience.foliomodel.parser.FolioXmlReader;
import com.telteto.camaraexperience.folioview.controller.NavigationController;
import com.telteto.camaraexperience.folioview.controller.ViewControllerFactory;
import com.telteto.camaraexperience.folioview.gesture.FolioViewGestureDetector;
import com.telteto.camaraexperience.folioview.gesture.FolioViewGestureListener;
import com.telteto.camaraexperience.folioview.model.FolioViewModel;
import com.telteto.camaraexperience.image.BitmapFactory;
import com.telteto.camaraexperience.image.BitmapPool;
import com.telteto.camaraexperience.library.model.LibraryModel;
import com.telteto.camaraexperience.library.operation.OperationFactory;
import com.telteto.camaraexperience.pdf.PdfManager;
import com.telteto.camaraexperience.persistence.PersistenceManager;
import com.telteto.camaraexperience.utils.DeviceUtils;
import com.telteto.camaraexperience.utils.DpsActivity;
import com.telteto.camaraexperience.utils.StorageUtils;
import com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor;
import com.telteto.camaraexperience.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manual {@code Binding<FolioActivity>} to satisfy configurations
 * that don't support reflection.
 */
public final class FolioActivity$$InjectAdapter extends Binding<FolioActivity>
    implements MembersInjector<FolioActivity>, Provider<FolioActivity> {
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<NavigationController> _navigationController;
  private Binding<ContentFactory> _contentFactory;
  private Binding<FolioXmlReader> _folioXmlReader;
  private Binding<ViewControllerFactory> _controllerFactory;
  private Binding<LibraryModel> _libraryModel;
  private Binding<OperationFactory> _operationFactory;
  private Binding<BackgroundExecutor> _executor;
  private Binding<FolioViewModel> _viewModel;
  private Binding<RendererFactory> _rendererFactory;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<BitmapPool> _bitmapPool;
  private Binding<PdfManager> _pdfManager;
  private Binding<MediaPlaybackManager> _mediaPlaybackManager;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<StorageUtils> _storageUtils;
  private Binding<FolioViewGestureDetector> _gestureDetector;
  private Binding<FolioViewGestureListener> _gestureListener;
  /**
   * Binding that injects the fields declared on DpsActivity, so superclass dependencies are filled
   * without this adapter listing them.
   */
  private Binding<DpsActivity> supertype;

  public FolioActivity$$InjectAdapter() {
    // The first key is the one used to provide a new FolioActivity, the second, with the
    // "members/" prefix, the one used only to inject an existing instance. false marks the binding
    // as not a singleton, so each get builds a new activity.
    super("com.telteto.camaraexperience.folioview.FolioActivity", "members/com.telteto.camaraexperience.folioview.FolioActivity", false, FolioActivity.class);
  }

  /**
   * Used internally by ObjectGraph to bind dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each requestBinding call keys on the dependency's class name and names FolioActivity as the
    // requester; the cast is unchecked because the Linker returns an untyped Binding, hence the
    // suppression above.
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.telteto.camaraexperience.utils.DeviceUtils", FolioActivity.class);
    _navigationController = (Binding<NavigationController>) linker.requestBinding("com.telteto.camaraexperience.folioview.controller.NavigationController", FolioActivity.class);
    _contentFactory = (Binding<ContentFactory>) linker.requestBinding("com.telteto.camaraexperience.content.ContentFactory", FolioActivity.class);
    _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("com.telteto.camaraexperience.foliomodel.parser.FolioXmlReader", FolioActivity.class);
    _controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("com.telteto.camaraexperience.folioview.controller.ViewControllerFactory", FolioActivity.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("com.telteto.camaraexperience.library.model.LibraryModel", FolioActivity.class);
    _operationFactory = (Binding<OperationFactory>) linker.requestBinding("com.telteto.camaraexperience.library.operation.OperationFactory", FolioActivity.class);
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor", FolioActivity.class);
    _viewModel = (Binding<FolioViewModel>) linker.requestBinding("com.telteto.camaraexperience.folioview.model.FolioViewModel", FolioActivity.class);
    _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("com.telteto.camaraexperience.content.RendererFactory", FolioActivity.class);
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.telteto.camaraexperience.image.BitmapFactory", FolioActivity.class);
    _bitmapPool = (Binding<BitmapPool>) linker.requestBinding("com.telteto.camaraexperience.image.BitmapPool", FolioActivity.class);
    _pdfManager = (Binding<PdfManager>) linker.requestBinding("com.telteto.camaraexperience.pdf.PdfManager", FolioActivity.class);
    _mediaPlaybackManager = (Binding<MediaPlaybackManager>) linker.requestBinding("com.telteto.camaraexperience.content.MediaPlaybackManager", FolioActivity.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("com.telteto.camaraexperience.persistence.PersistenceManager", FolioActivity.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.telteto.camaraexperience.utils.concurrent.ThreadUtils", FolioActivity.class);
    _storageUtils = (Binding<StorageUtils>) linker.requestBinding("com.telteto.camaraexperience.utils.StorageUtils", FolioActivity.class);
    _gestureDetector = (Binding<FolioViewGestureDetector>) linker.requestBinding("com.telteto.camaraexperience.folioview.gesture.FolioViewGestureDetector", FolioActivity.class);
    _gestureListener = (Binding<FolioViewGestureListener>) linker.requestBinding("com.telteto.camaraexperience.folioview.gesture.FolioViewGestureListener", FolioActivity.class);
    // The "members/" key requests DpsActivity's field injector rather than a provider of a
    // DpsActivity, since the activity is only filled in here, not built as a DpsActivity.
    supertype = (Binding<DpsActivity>) linker.requestBinding("members/com.telteto.camaraexperience.utils.DpsActivity", FolioActivity.class, false, true);
  }

  /**
   * Used internally by ObjectGraph to bind dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and none into getBindings, because
    // FolioActivity is built with its no-argument constructor and needs nothing to construct it,
    // only to fill its fields.
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_navigationController);
    injectMembersBindings.add(_contentFactory);
    injectMembersBindings.add(_folioXmlReader);
    injectMembersBindings.add(_controllerFactory);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_operationFactory);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_viewModel);
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_bitmapPool);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_mediaPlaybackManager);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_storageUtils);
    injectMembersBindings.add(_gestureDetector);
    injectMembersBindings.add(_gestureListener);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FolioActivity get() {
    // Builds through the no-argument constructor and then injects, so the returned activity
    // already has every field below set.
    FolioActivity result = new FolioActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FolioActivity object) {
    // Each get() supplies the dependency for the field of the same name, in the same order the
    // bindings were requested in attach.
    object._deviceUtils = _deviceUtils.get();
    object._navigationController = _navigationController.get();
    object._contentFactory = _contentFactory.get();
    object._folioXmlReader = _folioXmlReader.get();
    object._controllerFactory = _controllerFactory.get();
    object._libraryModel = _libraryModel.get();
    object._operationFactory = _operationFactory.get();
    object._executor = _executor.get();
    object._viewModel = _viewModel.get();
    object._rendererFactory = _rendererFactory.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._bitmapPool = _bitmapPool.get();
    object._pdfManager = _pdfManager.get();
    object._mediaPlaybackManager = _mediaPlaybackManager.get();
    object._persistenceManager = _persistenceManager.get();
    object._threadUtils = _threadUtils.get();
    object._storageUtils = _storageUtils.get();
    object._gestureDetector = _gestureDetector.get();
    object._gestureListener = _gestureListener.get();
    // The superclass's members are injected last, after all of FolioActivity's own fields.
    supertype.injectMembers(object);
  }

}
