/*
 * Fills the static signal factory of SignalingArrayList from the Dagger graph: attach resolves the
 * factory binding, then inject copies its value into the static field.
 */
package com.telteto.camaraexperience.signal.collection;

import com.telteto.camaraexperience.signal.SignalFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class SignalingArrayList$$StaticInjection extends StaticInjection {
    private Binding<SignalFactory> _signalFactory;

    @Override
    public void attach(Linker linker) {
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.telteto.camaraexperience.signal.SignalFactory", SignalingArrayList.class);
    }

    @Override
    public void inject() {
        // Must run before any list is constructed, because the list's field initializers call
        // createSignal on this field.
        SignalingArrayList._signalFactory = _signalFactory.get();
    }
}
