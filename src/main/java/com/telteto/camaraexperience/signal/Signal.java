package com.telteto.camaraexperience.signal;

/**
 * A typed event source. Handlers are called in the order they were added, on the thread that
 * dispatches.
 */
public interface Signal<T> {

    interface Handler<T> {
        void onDispatch(T value);
    }

    void add(Handler<T> handler);

    /**
     * The handler is removed before it is called, so it sees at most one dispatch.
     */
    void addOnce(Handler<T> handler);

    /**
     * A handler that was never added, or null, is ignored.
     */
    void remove(Handler<T> handler);
}
