/*
 * Supplies UpgradeHelper objects to the Dagger 1 object graph by building them with the
 * no-argument constructor and then filling their four injected fields. The linker first calls
 * attach to resolve a binding for each dependency, and getDependencies reports those bindings as
 * members-injection dependencies. get and injectMembers later pull a value from each binding.
 * attach must run before get or injectMembers, since the binding fields stay null until it does.
 */
package com.telteto.camaraexperience.persistence;

import com.telteto.camaraexperience.entitlement.EntitlementService;
import com.telteto.camaraexperience.utils.FileUtils;
import com.telteto.camaraexperience.utils.SharedPreferencesFactory;
import com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<UpgradeHelper>} implementation which provides
 * {@code UpgradeHelper} instances using field injection.
 */
public final class UpgradeHelper$$InjectAdapter extends Binding<UpgradeHelper> implements Provider<UpgradeHelper>, MembersInjector<UpgradeHelper> {
  private Binding<SharedPreferencesFactory> _sharedPreferencesFactory;
  private Binding<EntitlementService> _entitlementService;
  private Binding<FileUtils> _fileUtils;
  private Binding<BackgroundExecutor> _backgroundExecutor;

  public UpgradeHelper$$InjectAdapter() {
    // The first key is used to provide the type and the members/ key to inject into existing
    // instances; true marks the binding as a singleton, matching the @Singleton on UpgradeHelper,
    // and the class is recorded as what requires it.
    super("com.telteto.camaraexperience.persistence.UpgradeHelper", "members/com.telteto.camaraexperience.persistence.UpgradeHelper", true, UpgradeHelper.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each lookup uses the dependency's fully qualified class name as its key and names
    // UpgradeHelper as the requester.
    _sharedPreferencesFactory = (Binding<SharedPreferencesFactory>) linker.requestBinding("com.telteto.camaraexperience.utils.SharedPreferencesFactory", UpgradeHelper.class);
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("com.telteto.camaraexperience.entitlement.EntitlementService", UpgradeHelper.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("com.telteto.camaraexperience.utils.FileUtils", UpgradeHelper.class);
    _backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor", UpgradeHelper.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_sharedPreferencesFactory);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_backgroundExecutor);
  }

  @Override
  public UpgradeHelper get() {
    UpgradeHelper result = new UpgradeHelper();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UpgradeHelper object) {
    object._sharedPreferencesFactory = _sharedPreferencesFactory.get();
    object._entitlementService = _entitlementService.get();
    object._fileUtils = _fileUtils.get();
    object._backgroundExecutor = _backgroundExecutor.get();
  }
}
