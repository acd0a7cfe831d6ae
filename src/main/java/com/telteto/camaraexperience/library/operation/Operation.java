package com.telteto.camaraexperience.library.operation;

import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.signal.SignalFactory;

import java.util.concurrent.Executor;

/**
 * Work that runs once on an executor. When it ends, its work-done signal is dispatched from the
 * worker thread, with any failure in getThrowable(); a cancelled operation ends without it.
 */
public abstract class Operation<P> {

    public static class DoubleStartException extends Exception {
        private static final long serialVersionUID = 1L;

        public DoubleStartException() {
            super("The operation was already started");
        }
    }

    private final SignalFactory.SignalImpl<Operation<P>> _workDoneSignal;
    private boolean _started;
    private volatile boolean _cancelled;
    private volatile Throwable _throwable;

    protected Operation(SignalFactory signalFactory) {
        _workDoneSignal = signalFactory.createSignal();
    }

    public synchronized void start(Executor executor) throws DoubleStartException {
        if (_started) {
            throw new DoubleStartException();
        }
        _started = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doWork();
                } catch (Throwable t) {
                    _throwable = t;
                }
                if (!_cancelled) {
                    _workDoneSignal.dispatch(Operation.this);
                }
            }
        });
    }

    /**
     * The work stops at its next check of isCancelled().
     */
    public void cancel() {
        _cancelled = true;
    }

    public boolean isCancelled() {
        return _cancelled;
    }

    public Throwable getThrowable() {
        return _throwable;
    }

    public Signal<Operation<P>> getWorkDoneSignal() {
        return _workDoneSignal;
    }

    protected abstract void doWork() throws Exception;
}
