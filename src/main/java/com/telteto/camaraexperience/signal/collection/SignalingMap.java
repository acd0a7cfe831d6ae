/*
 * Exposes the lookup and size queries of a map, a copy through clone, and signals whose payloads
 * list the values added or removed, without any mutating methods.
 */
package com.telteto.camaraexperience.signal.collection;

import com.telteto.camaraexperience.signal.Signal;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SignalingMap<K, V> {
    boolean containsKey(Object key);

    boolean containsValue(Object value);

    V get(Object key);

    boolean isEmpty();

    Set<K> keySet();

    Collection<V> values();

    Map<K, V> clone();

    int size();

    Signal<List<V>> getAddSignal();

    Signal<List<V>> getRemoveSignal();
}
