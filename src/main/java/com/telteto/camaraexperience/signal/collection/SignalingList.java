/*
 * Read-only view of a signaling list: indexed access, size, array copy and iteration, plus the
 * add, remove and reorder signals listeners subscribe to.
 */
package com.telteto.camaraexperience.signal.collection;

import com.telteto.camaraexperience.signal.Signal;

import java.util.List;

public interface SignalingList<E> extends Iterable<E> {
    E get(int index);
    int size();
    <T> T[] toArray(T[] variable);
    Signal<List<E>> getAddSignal();
    Signal<List<E>> getRemoveSignal();
    Signal<List<E>> getReorderSignal();
}
