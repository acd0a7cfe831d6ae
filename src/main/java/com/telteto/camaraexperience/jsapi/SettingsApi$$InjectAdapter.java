/*
 * Lets Dagger construct SettingsApi as well as inject it. get builds the object through its
 * @Inject constructor with the TrackerService binding, then injectMembers passes it to the
 * JsApiService members binding, since SettingsApi declares no injected fields of its own.
 */
package com.telteto.camaraexperience.jsapi;

import com.telteto.camaraexperience.analytics.TrackerService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsApi$$InjectAdapter extends Binding<SettingsApi> implements MembersInjector<SettingsApi>, Provider<SettingsApi> {
  private Binding<TrackerService> trackerService;
  private Binding<JsApiService> supertype;

  public SettingsApi$$InjectAdapter() {
    // Unlike a members-only adapter, this one registers a provide key, so other classes can
    // request SettingsApi directly.
    super("com.telteto.camaraexperience.jsapi.SettingsApi", "members/com.telteto.camaraexperience.jsapi.SettingsApi", false, SettingsApi.class);
  }

  @Override
  public void attach(Linker linker) {
    trackerService = (Binding<TrackerService>) linker.requestBinding("com.telteto.camaraexperience.analytics.TrackerService", SettingsApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/com.telteto.camaraexperience.jsapi.JsApiService", SettingsApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectableBindings, Set<Binding<?>> dependencies) {
    // The constructor argument counts as an injectable binding, while the supertype's member
    // injection is listed as a plain dependency.
    injectableBindings.add(trackerService);
    dependencies.add(supertype);
  }

  @Override
  public SettingsApi get() {
    SettingsApi result = new SettingsApi(trackerService.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsApi object) {
    supertype.injectMembers(object);
  }

}
