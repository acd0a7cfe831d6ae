/*
 * Fills the four injected fields of CoverGridView for Dagger. attach looks up a binding by key for
 * each field type, getDependencies lists them all as plain dependencies, and injectMembers copies
 * each binding's instance into the matching field. No supertype binding is requested, so
 * ListView's members are left alone. The null provide key means Dagger never constructs the view
 * itself; instead, the view's own constructors call inject on the application graph.
 */
package com.telteto.camaraexperience.library;

import com.telteto.camaraexperience.configuration.SettingsService;
import com.telteto.camaraexperience.library.model.LibraryModel;
import com.telteto.camaraexperience.utils.AssetUtils;
import com.telteto.camaraexperience.utils.DeviceUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CoverGridView$$InjectAdapter extends Binding<CoverGridView> implements MembersInjector<CoverGridView> {
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<SettingsService> _settingsService;
  private Binding<LibraryModel> _libraryModel;
  private Binding<AssetUtils> _assetUtils;

  public CoverGridView$$InjectAdapter() {
    super(null, "members/com.telteto.camaraexperience.library.CoverGridView", false, CoverGridView.class);
  }

  @Override
  public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.telteto.camaraexperience.utils.DeviceUtils", CoverGridView.class);
    _settingsService = (Binding<SettingsService>) linker.requestBinding("com.telteto.camaraexperience.configuration.SettingsService", CoverGridView.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("com.telteto.camaraexperience.library.model.LibraryModel", CoverGridView.class);
    _assetUtils = (Binding<AssetUtils>) linker.requestBinding("com.telteto.camaraexperience.utils.AssetUtils", CoverGridView.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectableBindings, Set<Binding<?>> dependencies) {
    dependencies.add(_deviceUtils);
    dependencies.add(_settingsService);
    dependencies.add(_libraryModel);
    dependencies.add(_assetUtils);
  }

  @Override
  public void injectMembers(CoverGridView object) {
    // This runs from the view's constructors before processAttributes, which reads
    // _settingsService and _assetUtils, so those fields must already be set by then.
    object._deviceUtils = _deviceUtils.get();
    object._settingsService = _settingsService.get();
    object._libraryModel = _libraryModel.get();
    object._assetUtils = _assetUtils.get();
  }

}
