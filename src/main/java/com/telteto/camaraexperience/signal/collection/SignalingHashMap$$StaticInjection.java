/*
 * Resolves the signal factory binding in attach and, in inject, stores its value in
 * SignalingHashMap's static field.
 */
package com.telteto.camaraexperience.signal.collection;

import com.telteto.camaraexperience.signal.SignalFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class SignalingHashMap$$StaticInjection extends StaticInjection {
    private Binding<SignalFactory> _signalFactory;

    @Override
    public void attach(Linker linker) {
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.telteto.camaraexperience.signal.SignalFactory", SignalingHashMap.class);
    }

    @Override
    public void inject() {
        // Must happen before the first map is constructed, since the map's signal fields are
        // initialised from this factory.
        SignalingHashMap._signalFactory = _signalFactory.get();
    }
}
