/*
 * A view for one hyperlink overlay. A click posts a task to the given executor that runs every
 * action bound to TAP, building each task through OverlayActionTasks. Other overlays' actions can
 * also target this view; it then runs its TAP actions on the caller's thread and reports done or
 * cancel through the delegate. A BackgroundExecutor.Run brackets each run, is consulted for
 * re-entry, and is cancelled when the view leaves the window.
 */
package com.telteto.camaraexperience.content.overlays;

import android.content.Context;
import android.view.View;

import com.telteto.camaraexperience.content.overlays.binding.IOverlayActionTarget;
import com.telteto.camaraexperience.content.overlays.binding.OverlayActionTasks;
import com.telteto.camaraexperience.content.overlays.binding.OverlayBindingActionService;
import com.telteto.camaraexperience.foliomodel.BaseOverlayAction;
import com.telteto.camaraexperience.foliomodel.HyperlinkOverlay;
import com.telteto.camaraexperience.foliomodel.OnEventOverlayBinding;
import com.telteto.camaraexperience.foliomodel.OverlayAction;
import com.telteto.camaraexperience.model.Article;
import com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * A hyperlink overlay over its article's page. A tap runs its tap actions, in order, on the
 * executor. The actions it started are cancelled once it leaves the screen.
 */
public class HyperlinkOverlayView extends View implements IOverlayView, IOverlayActionTarget {

    private final Article _article;
    private final HyperlinkOverlay _overlay;
    private final OverlayBindingActionService _bindingService;
    /**
     * Entered and exited around each runActions call; onDetachedFromWindow calls cancel on it.
     */
    private final BackgroundExecutor.Run _run = new BackgroundExecutor.Run();

    public HyperlinkOverlayView(Context context, Article article, HyperlinkOverlay overlay,
                                OverlayBindingActionService bindingService, final Executor executor) {
        super(context);
        _article = article;
        _overlay = overlay;
        _bindingService = bindingService;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click arrives on the UI thread; the actions run on the executor instead, so
                // the UI thread does not wait for the action chain.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        runActions(OnEventOverlayBinding.Type.TAP);
                    }
                });
            }
        });
    }

    @Override
    public Article getArticle() {
        return _article;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A CancellationException that a running task then raises is turned into false by
        // runActions.
        _run.cancel();
    }

    /**
     * An action of this overlay's own run ends at once, instead of starting the run again.
     */
    @Override
    public void executeAction(OverlayAction action, ExecutionDelegate delegate, OnEventOverlayBinding.Type event) {
        // The action argument is not read; only event picks the bindings. When _run is already
        // entered, runActions is not called again, so an action aimed at this overlay from its own
        // run does not recurse. Otherwise the outcome of a fresh run chooses between done and
        // cancel.
        if (_run.isEntered() || runActions(event)) {
            delegate.done();
        } else {
            delegate.cancel();
        }
    }

    /**
     * Runs this overlay's actions for the event on the calling thread. False when they were
     * cancelled.
     */
    private boolean runActions(OnEventOverlayBinding.Type event) {
        // The value returned by enter goes back to exit in the finally, so every enter is paired
        // with an exit even when a task throws.
        BackgroundExecutor.Run outer = _run.enter();
        try {
            for (OnEventOverlayBinding binding : _overlay.bindings) {
                if (binding.type == event) {
                    for (BaseOverlayAction action : binding.actions) {
                        // The factory receives this view as the target and the overlay id, so
                        // actions such as OverlayAction can reach this overlay or others through
                        // the binding service.
                        Runnable task = OverlayActionTasks.createTaskForAction(action, this, _overlay.id, event, _bindingService);
                        // A null task means the factory has no task for that action, and it is
                        // skipped.
                        if (task != null) {
                            // Tasks run synchronously, one after another, in binding order and
                            // then action order.
                            task.run();
                        }
                    }
                }
            }
            return true;
        } catch (CancellationException e) {
            return false;
        } finally {
            _run.exit(outer);
        }
    }
}
