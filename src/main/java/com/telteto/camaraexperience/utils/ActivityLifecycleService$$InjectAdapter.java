/*
 * Builds the ActivityLifecycleService for the Dagger graph through its constructor, passing the
 * application and signal factory. attach resolves both bindings, getDependencies reports them as
 * constructor dependencies, and get reads them, so attach must have run before get.
 */
package com.telteto.camaraexperience.utils;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.signal.SignalFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ActivityLifecycleService$$InjectAdapter extends Binding<ActivityLifecycleService> implements Provider<ActivityLifecycleService> {
    private Binding<MainApplication> app;
    private Binding<SignalFactory> signalFactory;

    public ActivityLifecycleService$$InjectAdapter() {
        // The true flag marks the binding as a singleton, matching the class's scope, so the graph
        // reuses one service.
        super("com.telteto.camaraexperience.utils.ActivityLifecycleService", "members/com.telteto.camaraexperience.utils.ActivityLifecycleService", true, ActivityLifecycleService.class);
    }

    @Override
    public void attach(Linker linker) {
        app = (Binding<MainApplication>) linker.requestBinding("com.telteto.camaraexperience.MainApplication", ActivityLifecycleService.class);
        signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.telteto.camaraexperience.signal.SignalFactory", ActivityLifecycleService.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(app);
        getBindings.add(signalFactory);
    }

    @Override
    public ActivityLifecycleService get() {
        return new ActivityLifecycleService(app.get(), signalFactory.get());
    }
}
