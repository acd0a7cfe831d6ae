/*
 * Wires a ReadingApiMediator's injected fields into Dagger's runtime graph. attach asks the linker
 * for one binding per field, plus the members binding of JsApiMediator. getDependencies reports
 * all of them, and injectMembers fills the fields from those bindings before handing the object on
 * to the supertype binding. attach must run before the other two methods, because they read the
 * bindings it stores.
 */
package com.telteto.camaraexperience.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ReadingApiMediator$$InjectAdapter extends Binding<ReadingApiMediator> implements MembersInjector<ReadingApiMediator> {
  private Binding<TransactionApi> _transactionApi;
  private Binding<DialogApi> _dialogApi;
  private Binding<DeviceApi> _deviceApi;
  private Binding<ConfigurationApi> _configurationApi;
  private Binding<AnalyticsApi> _analyticsApi;
  private Binding<ReadingApi> _readingApi;
  private Binding<FolioDataApi> _folioDataApi;
  private Binding<JsApiMediator> supertype;

  public ReadingApiMediator$$InjectAdapter() {
    // The null provide key means this adapter only injects members of an instance that already
    // exists and never constructs one, so only the members key is registered.
    super(null, "members/com.telteto.camaraexperience.jsapi.ReadingApiMediator", false, ReadingApiMediator.class);
  }

  @Override
  public void attach(Linker linker) {
    _transactionApi = (Binding<TransactionApi>) linker.requestBinding("com.telteto.camaraexperience.jsapi.TransactionApi", ReadingApiMediator.class);
    _dialogApi = (Binding<DialogApi>) linker.requestBinding("com.telteto.camaraexperience.jsapi.DialogApi", ReadingApiMediator.class);
    _deviceApi = (Binding<DeviceApi>) linker.requestBinding("com.telteto.camaraexperience.jsapi.DeviceApi", ReadingApiMediator.class);
    _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding("com.telteto.camaraexperience.jsapi.ConfigurationApi", ReadingApiMediator.class);
    _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding("com.telteto.camaraexperience.jsapi.AnalyticsApi", ReadingApiMediator.class);
    _readingApi = (Binding<ReadingApi>) linker.requestBinding("com.telteto.camaraexperience.jsapi.ReadingApi", ReadingApiMediator.class);
    _folioDataApi = (Binding<FolioDataApi>) linker.requestBinding("com.telteto.camaraexperience.jsapi.FolioDataApi", ReadingApiMediator.class);
    // The supertype is requested by its members key, so only the field injection of JsApiMediator
    // is linked here and not its construction.
    supertype = (Binding<JsApiMediator>) linker.requestBinding("members/com.telteto.camaraexperience.jsapi.JsApiMediator", ReadingApiMediator.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectableBindings, Set<Binding<?>> dependencies) {
    // Every binding goes into dependencies and none into injectableBindings, because this adapter
    // builds no instance through a constructor.
    dependencies.add(_transactionApi);
    dependencies.add(_dialogApi);
    dependencies.add(_deviceApi);
    dependencies.add(_configurationApi);
    dependencies.add(_analyticsApi);
    dependencies.add(_readingApi);
    dependencies.add(_folioDataApi);
    dependencies.add(supertype);
  }

  @Override
  public void injectMembers(ReadingApiMediator object) {
    object._transactionApi = _transactionApi.get();
    object._dialogApi = _dialogApi.get();
    object._deviceApi = _deviceApi.get();
    object._configurationApi = _configurationApi.get();
    object._analyticsApi = _analyticsApi.get();
    object._readingApi = _readingApi.get();
    object._folioDataApi = _folioDataApi.get();
    // The subclass fields are set first, then the supertype binding fills the JsApiMediator fields
    // on the same object.
    supertype.injectMembers(object);
  }

}
