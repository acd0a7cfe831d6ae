/*
 * Makes typed signals whose handlers sit in an ordered list guarded by the signal's own lock. add
 * registers a handler once, and addOnce also marks it in a second list. dispatch copies the
 * handlers, drops the marked ones and clears the marks under the lock, then calls the copy in
 * order.
 */
package com.telteto.camaraexperience.signal;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SignalFactory {

    @Inject
    public SignalFactory() {
    }

    public <T> SignalImpl<T> createSignal() {
        return new SignalImpl<T>();
    }

    /**
     * Only the owner of a signal holds it as a SignalImpl and can dispatch; listeners see a
     * Signal.
     */
    public static class SignalImpl<T> implements Signal<T> {
        private final List<Handler<T>> _handlers = new ArrayList<Handler<T>>();
        private final List<Handler<T>> _onceHandlers = new ArrayList<Handler<T>>();

        @Override
        public synchronized void add(Handler<T> handler) {
            // A duplicate or null handler is ignored, so each handler runs at most once per
            // dispatch.
            if (handler != null && !_handlers.contains(handler)) {
                _handlers.add(handler);
            }
        }

        @Override
        public synchronized void addOnce(Handler<T> handler) {
            add(handler);
            if (handler != null && !_onceHandlers.contains(handler)) {
                _onceHandlers.add(handler);
            }
        }

        @Override
        public synchronized void remove(Handler<T> handler) {
            _handlers.remove(handler);
            _onceHandlers.remove(handler);
        }

        /**
         * Handlers run outside the lock on a snapshot, so they may add or remove handlers.
         */
        public void dispatch(T value) {
            List<Handler<T>> handlers;
            synchronized (this) {
                handlers = new ArrayList<Handler<T>>(_handlers);
                // Once-handlers are removed before any handler runs, so a dispatch started from
                // inside a handler does not call them again.
                _handlers.removeAll(_onceHandlers);
                _onceHandlers.clear();
            }
            for (Handler<T> handler : handlers) {
                handler.onDispatch(value);
            }
        }
    }
}
