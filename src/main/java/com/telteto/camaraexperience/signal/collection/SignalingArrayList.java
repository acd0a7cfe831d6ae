/*
 * Extends ArrayList so that insertions and removals are announced on an add or remove signal,
 * whose payload is a new list of the affected elements. The three signals are built from the
 * static factory as each list is constructed, so the static injection must have set that factory
 * before the first list exists, or construction throws a NullPointerException.
 */
package com.telteto.camaraexperience.signal.collection;

import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.signal.SignalFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class SignalingArrayList<E> extends ArrayList<E> implements SignalingList<E> {
    private static final long serialVersionUID = 4281171889657403472L;

    @SuppressWarnings("UnusedDeclaration")
    @Inject
    static SignalFactory _signalFactory;

    protected final SignalFactory.SignalImpl<List<E>> _addSignal = _signalFactory.createSignal();
    protected final SignalFactory.SignalImpl<List<E>> _removeSignal = _signalFactory.createSignal();
    protected final SignalFactory.SignalImpl<List<E>> _reorderSignal = _signalFactory.createSignal();

    @Override
    public boolean add(E object) {
        boolean ret = false;
        // ArrayList.add always returns true, so in practice every call dispatches a one-element
        // payload, held in a separate list so listeners cannot alter this list through it.
        if (super.add(object)) {
            List<E> objects = new ArrayList<E>();
            objects.add(object);
            _addSignal.dispatch(objects);
            ret = true;
        }
        return ret;
    }

    @Override
    public void add(int location, E object) {
        // The indexed add returns nothing, so the signal fires once super.add returns; an
        // out-of-range index throws before any dispatch.
        super.add(location, object);
        List<E> objects = new ArrayList<E>();
        objects.add(object);
        _addSignal.dispatch(objects);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        boolean ret = false;
        if (super.addAll(collection)) {
            // The payload copies the argument collection rather than reading back the inserted
            // range; super.addAll returns false only for an empty collection, so empty input fires
            // nothing.
            _addSignal.dispatch(new ArrayList<E>(collection));
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        boolean ret = false;
        if (super.addAll(location, collection)) {
            _addSignal.dispatch(new ArrayList<E>(collection));
            ret = true;
        }
        return ret;
    }

    @Override
    public void clear() {
        // Clearing an empty list fires nothing; otherwise a shallow clone is taken first, because
        // after super.clear the removed elements are no longer reachable.
        if (!isEmpty()) {
            List<E> removed = (List<E>) clone();
            super.clear();
            _removeSignal.dispatch(removed);
        }
    }

    @Override
    public E remove(int location) {
        List<E> removed = new ArrayList<E>();
        E object = super.remove(location);
        if (object != null) {
            removed.add(object);
            _removeSignal.dispatch(removed);
        }
        return object;
    }

    @Override
    public boolean remove(Object object) {
        boolean ret = false;
        if (super.remove(object)) {
            List<E> removed = new ArrayList<E>();
            removed.add((E) object);
            _removeSignal.dispatch(removed);
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean ret = false;
        // The payload holds each element that is removed, as often as it was in the list.
        List<E> removed = new ArrayList<E>();
        // Collected before super.removeAll, since the matching elements are gone afterwards; for
        // example [a, b, a] minus {a} gives payload [a, a] and leaves [b].
        for (E element : this) {
            if (collection.contains(element)) {
                removed.add(element);
            }
        }
        if (super.removeAll(collection)) {
            _removeSignal.dispatch(removed);
            ret = true;
        }
        return ret;
    }

    @Override
    public Signal<List<E>> getAddSignal() {
        return _addSignal;
    }

    @Override
    public Signal<List<E>> getRemoveSignal() {
        return _removeSignal;
    }

    @Override
    public Signal<List<E>> getReorderSignal() {
        return _reorderSignal;
    }
}
