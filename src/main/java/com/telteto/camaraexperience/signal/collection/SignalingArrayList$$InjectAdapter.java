/*
 * Lets Dagger create SignalingArrayList instances; there are no dependencies to link, so get
 * simply calls the no-argument constructor.
 */
package com.telteto.camaraexperience.signal.collection;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SignalingArrayList$$InjectAdapter extends Binding<SignalingArrayList> implements Provider<SignalingArrayList> {
    public SignalingArrayList$$InjectAdapter() {
        // The false flag makes the binding unscoped, so every request yields a new list.
        super("com.telteto.camaraexperience.signal.collection.SignalingArrayList<E>", "members/com.telteto.camaraexperience.signal.collection.SignalingArrayList", false, SignalingArrayList.class);
    }

    @Override
    public SignalingArrayList get() {
        return new SignalingArrayList();
    }
}
