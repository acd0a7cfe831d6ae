/*
 * Provides the AssetUtils singleton by passing the graph's Context to its constructor; attach
 * resolves the Context binding, getDependencies reports it as a constructor dependency, and get
 * reads it, so attach must precede get.
 */
package com.telteto.camaraexperience.utils;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AssetUtils$$InjectAdapter extends Binding<AssetUtils> implements Provider<AssetUtils> {
    private Binding<Context> context;

    public AssetUtils$$InjectAdapter() {
        // True marks a singleton binding, matching the class's scope.
        super("com.telteto.camaraexperience.utils.AssetUtils", "members/com.telteto.camaraexperience.utils.AssetUtils", true, AssetUtils.class);
    }

    @Override
    public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", AssetUtils.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(context);
    }

    @Override
    public AssetUtils get() {
        return new AssetUtils(context.get());
    }

}
