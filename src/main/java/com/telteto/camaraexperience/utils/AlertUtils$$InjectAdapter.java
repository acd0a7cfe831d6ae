/*
 * Provides the AlertUtils singleton and fills its three package-private fields from the graph.
 * attach resolves the preference, network and thread bindings; getDependencies lists them as
 * members dependencies because they are injected into fields, not passed to the constructor; get
 * builds the object with the empty constructor and then calls injectMembers.
 */
package com.telteto.camaraexperience.utils;

import com.telteto.camaraexperience.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AlertUtils$$InjectAdapter extends Binding<AlertUtils> implements MembersInjector<AlertUtils>, Provider<AlertUtils> {
    private Binding<PreferencesService> _preferencesService;
    private Binding<NetworkUtils> _networkUtils;
    private Binding<ThreadUtils> _threadUtils;

    public AlertUtils$$InjectAdapter() {
        // True marks the binding as a singleton, matching the class's scope.
        super("com.telteto.camaraexperience.utils.AlertUtils", "members/com.telteto.camaraexperience.utils.AlertUtils", true, AlertUtils.class);
    }

    @Override
    public void attach(Linker linker) {
        _preferencesService = (Binding<PreferencesService>) linker.requestBinding("com.telteto.camaraexperience.utils.PreferencesService", AlertUtils.class);
        _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.telteto.camaraexperience.utils.NetworkUtils", AlertUtils.class);
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.telteto.camaraexperience.utils.concurrent.ThreadUtils", AlertUtils.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_preferencesService);
        injectMembersBindings.add(_networkUtils);
        injectMembersBindings.add(_threadUtils);
    }

    @Override
    public AlertUtils get() {
        AlertUtils result = new AlertUtils();
        // The fields are null until this runs, so an instance must not be used between
        // construction and injection.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AlertUtils object) {
        // Each get reads a binding that attach set, so attach must have run first.
        object._preferencesService = _preferencesService.get();
        object._networkUtils = _networkUtils.get();
        object._threadUtils = _threadUtils.get();
    }

}
