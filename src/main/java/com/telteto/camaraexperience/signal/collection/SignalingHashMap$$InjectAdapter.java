/*
 * Lets Dagger create SignalingHashMap instances by calling the no-argument constructor, since the
 * map has no constructor dependencies.
 */
package com.telteto.camaraexperience.signal.collection;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SignalingHashMap$$InjectAdapter extends Binding<SignalingHashMap> implements Provider<SignalingHashMap> {
    public SignalingHashMap$$InjectAdapter() {
        // With the flag false the binding is unscoped, so each request gets its own map.
        super("com.telteto.camaraexperience.signal.collection.SignalingHashMap<K, V>", "members/com.telteto.camaraexperience.signal.collection.SignalingHashMap", false, SignalingHashMap.class);
    }

    @Override
    public SignalingHashMap get() {
        return new SignalingHashMap();
    }
}
