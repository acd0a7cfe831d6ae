/*
 * Decodes folio covers one at a time on a single worker thread whose queue is ordered by
 * PreviewLoadPriority, so waiting loads run lowest priority first rather than in the order they
 * were asked for. Each decoded bitmap is handed to its callback on the UI thread. The callback
 * also gets the folio it asked for, so the caller can tell whether the cover is still wanted.
 */
package com.telteto.camaraexperience.library.preview;

import android.graphics.Bitmap;

import com.telteto.camaraexperience.image.BitmapFactory;
import com.telteto.camaraexperience.model.Folio;
import com.telteto.camaraexperience.utils.concurrent.ThreadUtils;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Loads folio covers on a worker thread of its own, by priority, and hands them to the UI
 * thread.
 */
@Singleton
public class FolioPreviewProvider {

    public interface Callback {
        void onPreviewLoaded(Folio folio, Bitmap preview);
    }

    private final BitmapFactory _bitmapFactory;
    private final ThreadUtils _threadUtils;
    /**
     * One core thread and one maximum thread with an unbounded priority queue, so extra tasks
     * always wait and are ordered by LoadTask.compareTo. Only LoadTask instances can be queued,
     * because the queue compares its elements.
     */
    private final ThreadPoolExecutor _loader = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());

    @Inject
    public FolioPreviewProvider(BitmapFactory bitmapFactory, ThreadUtils threadUtils) {
        _bitmapFactory = bitmapFactory;
        _threadUtils = threadUtils;
    }

    /**
     * The callback is not called for a folio without a cover or with one that cannot be decoded.
     */
    public void loadPreview(final Folio folio, PreviewLoadPriority priority, final Callback callback) {
        _loader.execute(new LoadTask(priority) {
            @Override
            public void run() {
                // When no cover is named the callback is never called, and whatever placeholder
                // the caller shows stays.
                if (folio.getCoverFile() == null) {
                    return;
                }
                final Bitmap preview = _bitmapFactory.decodeFile(folio.getCoverFile());
                // A null decode result also skips the callback.
                if (preview != null) {
                    _threadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPreviewLoaded(folio, preview);
                        }
                    });
                }
            }
        });
    }

    private abstract static class LoadTask implements Runnable, Comparable<LoadTask> {
        private final PreviewLoadPriority _priority;

        LoadTask(PreviewLoadPriority priority) {
            _priority = priority;
        }

        @Override
        public int compareTo(LoadTask other) {
            // The lower priority runs first: IN_VIEW with sequence 3 runs before IN_VIEW with
            // sequence 7.
            return _priority.compareTo(other._priority);
        }
    }
}
