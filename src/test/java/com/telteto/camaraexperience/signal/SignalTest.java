/*
 * Checks the signal primitives on their own: a SignalImpl's permanent and one-shot handlers and
 * their removal. It then checks the add and remove signals of SignalingArrayList and
 * SignalingHashMap, and which element lists each kind of change dispatches.
 */
package com.telteto.camaraexperience.signal;

import static org.junit.Assert.assertEquals;

import com.telteto.camaraexperience.signal.collection.SignalingArrayList;
import com.telteto.camaraexperience.signal.collection.SignalingHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignalTest {

    @Test
    public void onceHandlersRunOnceAndRemovedOnesNoMore() {
        SignalFactory.SignalImpl<String> signal = new SignalFactory().createSignal();
        List<String> seen = new ArrayList<>();
        Signal.Handler<String> always = value -> seen.add("always " + value);
        signal.add(always);
        signal.addOnce(value -> seen.add("once " + value));
        // Removing null, or a handler that was never added, must neither throw nor drop the
        // registered handlers.
        signal.remove(null);
        signal.remove(value -> { });
        signal.dispatch("a");
        signal.remove(always);
        signal.dispatch("b");
        // Handlers run in the order they were added; the once handler sees only a, and after
        // always is removed, b reaches no handler.
        assertEquals(Arrays.asList("always a", "once a"), seen);
    }

    /** The app's onCreate has injected the collections' static SignalFactory. */
    @Test
    public void signalingCollectionsDispatchWhatChanged() {
        SignalingArrayList<String> list = new SignalingArrayList<>();
        List<List<String>> added = new ArrayList<>();
        List<List<String>> removed = new ArrayList<>();
        list.getAddSignal().add(added::add);
        list.getRemoveSignal().add(removed::add);
        list.add("a");
        list.addAll(Arrays.asList("b", "c"));
        list.addAll(Collections.<String>emptyList());
        list.remove("x");
        list.remove("b");
        list.clear();
        list.clear();
        list.addAll(Arrays.asList("d", "e", "d"));
        list.removeAll(Arrays.asList("d", "x"));
        // An empty addAll, removing an absent element and clearing an empty list dispatch nothing;
        // removeAll reports each removed occurrence, so d twice, and skips the absent x.
        assertEquals(Arrays.asList(Arrays.asList("a"), Arrays.asList("b", "c"), Arrays.asList("d", "e", "d")), added);
        assertEquals(Arrays.asList(Arrays.asList("b"), Arrays.asList("a", "c"), Arrays.asList("d", "d")), removed);

        SignalingHashMap<String, Integer> map = new SignalingHashMap<>();
        List<List<Integer>> put = new ArrayList<>();
        List<List<Integer>> taken = new ArrayList<>();
        map.getAddSignal().add(put::add);
        map.getRemoveSignal().add(taken::add);
        map.put("a", 1);
        map.put("a", 2);
        map.putAll(Collections.singletonMap("b", 3));
        map.remove("x");
        map.remove("a");
        map.removeAll(Arrays.asList("b", "x"));
        map.clear();
        // The map's signals carry values, not keys: overwriting a dispatches an add of 2 but no
        // remove of 1, removeAll takes keys and removes b's value 3 while ignoring x, and clearing
        // the empty map dispatches nothing.
        assertEquals(Arrays.asList(Arrays.asList(1), Arrays.asList(2), Arrays.asList(3)), put);
        assertEquals(Arrays.asList(Arrays.asList(2), Arrays.asList(3)), taken);
    }
}
