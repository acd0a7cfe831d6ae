/*
 * Dagger binding that builds DirectEntitlementService through its injecting constructor. attach
 * looks up one binding per constructor argument by key, getDependencies reports them so the graph
 * can be checked, and get calls each binding's get to supply the constructor, so attach must run
 * before get.
 */
package com.telteto.camaraexperience.entitlement;

import com.telteto.camaraexperience.configuration.SettingsService;
import com.telteto.camaraexperience.signal.SignalFactory;
import com.telteto.camaraexperience.utils.DeviceUtils;
import com.telteto.camaraexperience.utils.HttpUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's dependencies.
 */
public final class DirectEntitlementService$$InjectAdapter extends Binding<DirectEntitlementService>
	implements Provider<DirectEntitlementService> {
  private Binding<SignalFactory> signalFactory;
  private Binding<HttpUtils> httpUtils;
  private Binding<SettingsService> settingsService;
  private Binding<DeviceUtils> deviceUtils;
  private Binding<DirectEntitlementParser> xmlParser;

  public DirectEntitlementService$$InjectAdapter() {
    // Arguments are the provide key, the members key, the singleton flag and the required class;
    // true matches the @Singleton annotation on the service.
    super("com.telteto.camaraexperience.entitlement.DirectEntitlementService", "members/com.telteto.camaraexperience.entitlement.DirectEntitlementService", true, DirectEntitlementService.class);
  }

  /**
   * Used internally to link bindings/providers together at run
   * time according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each key is a fully qualified type name without the members/ prefix, because the service is
    // built by its constructor rather than by field injection.
    signalFactory = (Binding<SignalFactory>)linker.requestBinding("com.telteto.camaraexperience.signal.SignalFactory", DirectEntitlementService.class);
    httpUtils = (Binding<HttpUtils>)linker.requestBinding("com.telteto.camaraexperience.utils.HttpUtils", DirectEntitlementService.class);
    settingsService = (Binding<SettingsService>)linker.requestBinding("com.telteto.camaraexperience.configuration.SettingsService", DirectEntitlementService.class);
    deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("com.telteto.camaraexperience.utils.DeviceUtils", DirectEntitlementService.class);
    xmlParser = (Binding<DirectEntitlementParser>)linker.requestBinding("com.telteto.camaraexperience.entitlement.DirectEntitlementParser", DirectEntitlementService.class);
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into getBindings since each one is needed by get; nothing goes into
    // injectMembersBindings because the service is fully set up by its constructor.
    getBindings.add(signalFactory);
    getBindings.add(httpUtils);
    getBindings.add(settingsService);
    getBindings.add(deviceUtils);
    getBindings.add(xmlParser);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   */
  @Override
  public DirectEntitlementService get() {
    // Argument order must match the constructor: signal factory, HTTP utils, settings, device
    // utils, then parser.
    return new DirectEntitlementService(signalFactory.get(), httpUtils.get(), settingsService.get(), deviceUtils.get(), xmlParser.get());
  }

}
