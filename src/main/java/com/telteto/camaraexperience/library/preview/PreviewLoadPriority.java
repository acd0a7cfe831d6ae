package com.telteto.camaraexperience.library.preview;

/**
 * Orders preview loads: by reason, then first asked first served.
 */
public class PreviewLoadPriority implements Comparable<PreviewLoadPriority> {

    public enum LoadReason {
        IN_VIEW
    }

    private final LoadReason _reason;
    private final long _sequence;

    private PreviewLoadPriority(LoadReason reason, long sequence) {
        _reason = reason;
        _sequence = sequence;
    }

    @Override
    public int compareTo(PreviewLoadPriority other) {
        int byReason = _reason.compareTo(other._reason);
        return byReason != 0 ? byReason : Long.compare(_sequence, other._sequence);
    }

    /**
     * Hands out the priorities of one reason in the order they are asked for.
     */
    public static class PreviewLoadPriorityGenerator {
        private final LoadReason _reason;
        private long _next;

        public PreviewLoadPriorityGenerator(LoadReason reason) {
            _reason = reason;
        }

        public synchronized PreviewLoadPriority next() {
            return new PreviewLoadPriority(_reason, _next++);
        }
    }
}
