/*
 * Extends HashMap so that puts and removals are announced on an add or remove signal carrying a
 * new list of the values involved; keys never appear in a payload. Both signals come from the
 * static factory during construction.
 */
package com.telteto.camaraexperience.signal.collection;

import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.signal.SignalFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SignalingHashMap<K, V> extends HashMap<K, V> implements SignalingMap<K, V> {
    private static final long serialVersionUID = 6199928296346095212L;

    @SuppressWarnings("UnusedDeclaration")
    @Inject
    static SignalFactory _signalFactory;

    protected final SignalFactory.SignalImpl<List<V>> _addSignal = _signalFactory.createSignal();
    protected final SignalFactory.SignalImpl<List<V>> _removeSignal = _signalFactory.createSignal();

    @Override
    public void clear() {
        // Values are copied before super.clear, because the map is empty afterwards; an already
        // empty map fires nothing.
        List<V> removed = new ArrayList<V>(values());
        super.clear();
        if (!removed.isEmpty()) {
            _removeSignal.dispatch(removed);
        }
    }

    @Override
    public V put(K key, V value) {
        // The add signal fires on every put, including one that replaces the value of an existing
        // key; the payload holds the new value, not the old one.
        V oldValue = super.put(key, value);
        List<V> added = new ArrayList<V>();
        added.add(value);
        _addSignal.dispatch(added);
        return oldValue;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Entries go through super.put rather than this.put, so the whole batch is announced once
        // instead of once per entry.
        for (Map.Entry<? extends K, ? extends V> e : map.entrySet()) {
            super.put(e.getKey(), e.getValue());
        }
        if (!map.isEmpty()) {
            _addSignal.dispatch(new ArrayList<V>(map.values()));
        }
    }

    @Override
    public V remove(Object key) {
        V entry = super.remove(key);
        if (entry != null) {
            List<V> removed = new ArrayList<V>();
            removed.add(entry);
            _removeSignal.dispatch(removed);
        }
        return entry;
    }

    /**
     * Takes a list of keys; absent keys and keys mapped to null add nothing, and the remove signal
     * fires once with all removed values only if at least one was found.
     */
    public void removeAll(List<? extends K> keySet) {
        List<V> removed = new ArrayList<V>();
        for (K key : keySet) {
            V entry = super.remove(key);
            if (entry != null) {
                removed.add(entry);
            }
        }
        if (!removed.isEmpty()) {
            _removeSignal.dispatch(removed);
        }
    }

    @Override
    public Signal<List<V>> getAddSignal() {
        return _addSignal;
    }

    @Override
    public Signal<List<V>> getRemoveSignal() {
        return _removeSignal;
    }

    @Override
    public Map<K, V> clone() {
        // Returns a plain HashMap copy, so the clone carries no signals.
        return new HashMap<K, V>(this);
    }
}
