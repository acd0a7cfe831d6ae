/*
 * Turns overlay actions from the folio model into Runnable tasks and defines how each kind runs.
 * createTaskForAction maps each action to a task: groups become parallel or sequence tasks built
 * recursively from their children, sleeps become a timed wait, links become an open-link task, and
 * other overlay actions are sent to a target overlay view. Actions inside a group wait on a
 * delegate until the target reports done or cancel. A cancel or an interrupt surfaces as
 * CancellationException, which a group's run catches, ending that group's remaining passes.
 */
package com.telteto.camaraexperience.content.overlays.binding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.R;
import com.telteto.camaraexperience.analytics.TrackerService;
import com.telteto.camaraexperience.analytics.UrlDestination;
import com.telteto.camaraexperience.content.overlays.IOverlayView;
import com.telteto.camaraexperience.debug.log.DpsLog;
import com.telteto.camaraexperience.debug.log.DpsLogCategory;
import com.telteto.camaraexperience.foliomodel.BaseOverlayAction;
import com.telteto.camaraexperience.foliomodel.OnEventOverlayBinding;
import com.telteto.camaraexperience.foliomodel.OpenLinkAction;
import com.telteto.camaraexperience.foliomodel.OverlayAction;
import com.telteto.camaraexperience.foliomodel.OverlayActionGroup;
import com.telteto.camaraexperience.foliomodel.SleepOverlayAction;
import com.telteto.camaraexperience.foliomodel.parser.OverlayType;
import com.telteto.camaraexperience.folioview.controller.NavigationController;
import com.telteto.camaraexperience.folioview.model.FolioViewModel;
import com.telteto.camaraexperience.utils.ExternalIntentHandler;
import com.telteto.camaraexperience.utils.FileUtils;
import com.telteto.camaraexperience.utils.UriUtils;
import com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor;
import com.telteto.camaraexperience.utils.concurrent.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

public class OverlayActionTasks {

    /**
     * Chooses the task by the action's runtime class, checking in order, so a class that matches
     * several branches takes the first. It returns null for a null or unsupported action and for a
     * group whose type is neither PARALLEL nor SEQUENCE. inGroup is true for every child a group
     * builds.
     */
    private static Runnable internalCreateTaskForAction(
            BaseOverlayAction action,
            IOverlayView sender,
            String overlayId,
            OnEventOverlayBinding.Type context,
            OverlayBindingActionService bindingService,
            boolean inGroup) {
        Runnable task = null;
        if (action instanceof  OverlayActionGroup) {
            OverlayActionGroup group = (OverlayActionGroup)action;
            if (group.type == OverlayActionGroup.Type.PARALLEL){
                // A one-child parallel group is replaced by its child's task, dropping the group's
                // loop count; for example, a PARALLEL group of one action with loopCount 3 runs
                // that action once.
                if (group.actions != null  && group.actions.size() == 1)
                    return internalCreateTaskForAction(group.actions.get(0),sender, overlayId, context, bindingService, inGroup);
                task = new ParallelActionTask(group, sender, overlayId, context, bindingService);
            } else if (group.type == OverlayActionGroup.Type.SEQUENCE){
                task = new SequenceActionTask(group, sender, overlayId, context, bindingService);
            }
        } else if (action instanceof SleepOverlayAction) {
            SleepOverlayAction sleepAction = (SleepOverlayAction)action;
            // A non-positive loopCount counts as one pass: timeInMs 250 with loopCount 4 gives one
            // 1000 ms sleep, and with loopCount 0 a 250 ms sleep.
            int loopCount = sleepAction.loopCount > 0 ? sleepAction.loopCount : 1;
            task = new SleepActionTask(sleepAction.timeInMs * loopCount);
        } else if (action instanceof OpenLinkAction) {
            // A link task takes no inGroup flag.
            task = new OpenLinkActionTask((OpenLinkAction)action, overlayId);
        } else if (action instanceof OverlayAction) {
            task = new SimpleActionTask(
                    (OverlayAction)action,
                    sender,
                    context,
                    bindingService,
                    inGroup);
        }
        if (task == null) DpsLog.d(DpsLogCategory.OVERLAYS,"Asked to create unsupported action %s", action != null ? action.getClass().getName() : "null");
        return task;
    }

    /**
     * Top-level entry point; inGroup false means a plain action here does not wait for its target
     * to finish, unlike children of groups.
     */
    public static Runnable createTaskForAction(
            BaseOverlayAction action,
            IOverlayView sender,
            String overlayId,
            OnEventOverlayBinding.Type context,
            OverlayBindingActionService bindingService) {
        return internalCreateTaskForAction(action, sender, overlayId, context, bindingService, false);
    }

    /**
     * run() returns once every child of every pass has been handed to the background executor, not
     * when the children finish; only an endless loop waits for each pass before the next.
     */
    public static class ParallelActionTask implements Runnable {

        /**
         * Child tasks are built once in the constructor and reused on every pass; unsupported
         * children are left out.
         */
        private final List<Runnable> _tasks = new ArrayList<>();
        private final OverlayActionGroup _group;
        @Inject BackgroundExecutor _backgroundExecutor;

        ParallelActionTask(
                OverlayActionGroup group,
                IOverlayView sender,
                String overlayId,
                OnEventOverlayBinding.Type context,
                OverlayBindingActionService bindingService) {
            // Fills _backgroundExecutor, which runActions needs on every pass.
            MainApplication.getApplication().getApplicationGraph().inject(this);
            _group = group;
            // Each child is built with inGroup true, so plain actions block their executor thread
            // until their target finishes, and nested groups recurse.
            for (BaseOverlayAction action : _group.actions) {
                Runnable task = internalCreateTaskForAction(
                        action,
                        sender,
                        overlayId,
                        context,
                        bindingService,
                        true);
                if (task != null) _tasks.add(task);
            }
        }

        @Override
        public void run() {

            // An empty task list, for example one where every child was unsupported, skips
            // straight to the log.
            if(!_tasks.isEmpty()) {
                try {
                    // A negative loop count repeats until a CancellationException is thrown, each
                    // pass once the last one's children are done. The catch below absorbs it, so
                    // run() still logs and returns normally.
                    if (_group.loopCount < 0) {
                        while (true)
                            try {
                                runActions().await();
                            } catch (InterruptedException e) {
                                // An interrupt while waiting becomes the same exception, so it
                                // also ends the endless loop.
                                throw new CancellationException();
                            }
                    }

                    // A positive count submits its passes back to back without awaiting the
                    // latches; with loopCount 2, children of both passes can overlap on the
                    // executor. A count of 0 submits nothing.
                    for (int i = _group.loopCount; i > 0; --i) {
                        runActions();
                    }
                } catch (CancellationException e) {
                    // Do nothing
                }
            }

            DpsLog.d(DpsLogCategory.OVERLAYS, "Finished with parallel action %s",_group.toString());
        }

        /**
         * Returns a latch that opens when every child of this pass is done.
         */
        private CountDownLatch runActions() throws CancellationException {
            // Sized to the child count, so the latch opens only after each wrapper has counted
            // down once.
            final CountDownLatch done = new CountDownLatch(_tasks.size());
            for (final Runnable task : _tasks) {
                _backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            // Counting down in finally covers a child that throws, such as a
                            // cancelled blocking action, so an endless loop's await is not left
                            // waiting on it.
                            done.countDown();
                        }
                    }
                });
            }
            return done;
        }
    }

    /**
     * Runs its children one after another on the calling thread. Blocking children finish before
     * the next one starts. A CancellationException from any child, such as a cancelled target or
     * an interrupted sleep, ends the current pass and all later ones.
     */
    private static class SequenceActionTask implements Runnable {

        private final List<Runnable> _tasks = new ArrayList<>();
        private final OverlayActionGroup _group;

        SequenceActionTask(
                OverlayActionGroup group,
                IOverlayView sender,
                String overlayId,
                OnEventOverlayBinding.Type context,
                OverlayBindingActionService bindingService) {
            _group = group;
            for (BaseOverlayAction action : _group.actions) {
                Runnable task = internalCreateTaskForAction(
                        action,
                        sender,
                        overlayId,
                        context,
                        bindingService,
                        true);
                if (task != null)
                    _tasks.add(task);
            }
        }

        @Override
        public void run() {
            if(!_tasks.isEmpty()) {
                try {
                    // A negative count leaves this loop only by an exception, normally a
                    // CancellationException thrown by a child.
                    if (_group.loopCount < 0) {
                        while (true)
                            runActions();
                    }

                    // A count of 0 runs nothing; a count of 2 runs the whole list twice in order.
                    for (int i = _group.loopCount; i > 0; --i) {
                        runActions();
                    }
                } catch (CancellationException e) {
                    // Do nothing
                }
            }

            DpsLog.d(DpsLogCategory.OVERLAYS,"Finished with sequence action %s",_group.toString());

        }

        private void runActions() throws CancellationException {
            for (Runnable task : _tasks) {
                task.run();
            }
        }
    }

    /**
     * Opens a link from an overlay: navto and goto URIs go to the navigation controller, and any
     * other URI is opened, after confirmation when the link opens outside the app and asks for it.
     */
    public static class OpenLinkActionTask implements Runnable {

        private final Uri _uri;
        private final boolean _openInApp;
        private final boolean _requestConfirmation;

        private final String _overlayId;

        @Inject
        ExternalIntentHandler _externalIntentHandler;

        @Inject
        NavigationController _navigationController;

        @Inject
        FileUtils _fileUtils;

        @Inject
        FolioViewModel _folioViewModel;

        @Inject
        TrackerService _trackerService;

        @Inject
        ThreadUtils _threadUtils;

        OpenLinkActionTask(OpenLinkAction action, String overlayId) {
            // Injection must come first because the constructor reads _folioViewModel and
            // _fileUtils.
            MainApplication.getApplication().getApplicationGraph().inject(this);
            if (action.uri != null && action.uri.getScheme() == null) {
                File root = _folioViewModel.getCurrentFolio().getRoot();
                File folio = _fileUtils.appendPathToFile(root, "HTMLResources");
                _uri = Uri.parse(action.uri.getPath().replaceFirst("HTMLResources", "file://" + folio.getAbsolutePath() ));
            } else {
                _uri = action.uri;
            }
            _openInApp = action.openInApp;
            _requestConfirmation = action.requestConfirmation;
            _overlayId = overlayId;
        }

        @Override
        public void run() {
            // The dialog and navigation calls are made inside the runnable passed to
            // runOnUiThread, not on the thread running this task, which inside a parallel group is
            // an executor thread.
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String scheme = _uri.getScheme();
                    // This is reached, for example, by a schemeless URI whose path lacked
                    // "HTMLResources".
                    if (scheme == null) {
                        DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot activate link because uri scheme is null.");
                    } else if (scheme.equalsIgnoreCase("navto")) {
                        _trackerService.trackFolioOverlayStartedAtCurrentPosition(_overlayId, OverlayType.HYPERLINK);
                        _navigationController.handleNavToUri(_uri);
                    } else if (scheme.equalsIgnoreCase("goto")) {
                        _trackerService.trackFolioOverlayStartedAtCurrentPosition(_overlayId, OverlayType.HYPERLINK);
                        _navigationController.handleGoToUri(_uri);
                    } else {
                        _trackerService.trackFolioOverlayStartedAtCurrentPosition(_overlayId, OverlayType.HYPERLINK);
                        // The click is recorded before any dialog, whatever the value of
                        // _openInApp or the user's answer.
                        if (UriUtils.isHttpUri(_uri)) {
                            _trackerService.trackURLClicks(_uri.toString(), UrlDestination.IN_DEVICE_BROWSER, _overlayId, OverlayType.HYPERLINK);
                        }
                        // Only links opened outside the app ask for confirmation; in-app links
                        // open at once.
                        if (!_openInApp && _requestConfirmation) {
                            // if the current activity is null, there is nothing we can do about it, so bail here
                            Activity currentActivity = MainApplication.getCurrentActivity();
                            if (currentActivity != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                                builder.setTitle(R.string.dialog_ok_cancel_title);
                                builder.setMessage(R.string.dialog_goto_external_url);
                                builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openUri();
                                    }
                                });
                                // A null listener makes Cancel just close the dialog without
                                // opening the URI.
                                builder.setNegativeButton(R.string.dialog_cancel, null);
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } else {
                                DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show external link dialog because the currentActivity is null");
                            }
                        } else {
                            openUri();
                        }
                    }
                }
            });
        }

        /**
         * Shared by the direct path and the confirmed dialog path, so both open the link the same
         * way.
         */
        private void openUri() {
           _navigationController.handleUri(_uri, _openInApp);
        }
    }

    /**
     * Sleeps for the precomputed total; an interrupt becomes a CancellationException so an
     * enclosing sequence stops.
     */
    private static class SleepActionTask implements Runnable {

        private int _timeInMs;

        SleepActionTask(int timeInMs) {
            _timeInMs = timeInMs;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(_timeInMs);
            } catch (InterruptedException e) {
                throw new CancellationException();
            }
        }

    }

    /**
     * Sends one action to its target overlay view and, inside a group, waits until the target
     * reports done or cancel.
     */
    private static class SimpleActionTask implements Runnable {

        private final OverlayAction _action;
        private final IOverlayView _sender;
        private final OverlayBindingActionService _bindingService;
        private final boolean _forGroup;
        private final OnEventOverlayBinding.Type _event;

        SimpleActionTask(
                OverlayAction action,
                IOverlayView sender,
                OnEventOverlayBinding.Type event,
                OverlayBindingActionService bindingService,
                boolean forGroup) {
            _bindingService = bindingService;
            _action = action;
            _sender = sender;
            _forGroup = forGroup;
            _event = event;
        }

        @Override
        public void run() {
            // If no target resolves, the action is skipped without logging.
            IOverlayActionTarget target = resolveTarget();
            if (target != null) {
                invokeActionOnTarget(target);
            }
        }

        private void invokeActionOnTarget(IOverlayActionTarget target) {
            ActionTaskDelegate delegate;
            // Only group children block. A top-level task returns right after executeAction, and
            // its non-blocking delegate never reports a cancel.
            if (_forGroup) {
                delegate = new BlockingDelegate();
            } else {
                delegate = new NonBlockingDelegate();
            }
            target.executeAction(_action, delegate, _event);
            // For a BlockingDelegate this waits until done or cancel is called, or throws
            // CancellationException if the thread is interrupted.
            delegate.await();
            if (delegate.isCanceled()) {
                // A cancel reported by the target stops an enclosing sequence through its catch.
                throw new CancellationException();
            }
        }

        private IOverlayActionTarget resolveTarget() {
            IOverlayActionTarget target;
            // With no article or no target id, the sender acts on itself if it is a target.
            // Otherwise the overlay with id _action.target is looked up in the sender's article,
            // and a missing or non-target view gives null.
            if (_sender.getArticle() == null || _action.target == null) {
                target = _sender instanceof IOverlayActionTarget ? (IOverlayActionTarget) _sender : null;
            } else {
                View targetView = _bindingService.getOverlayById(_sender.getArticle(), _action.target);
                target = targetView instanceof IOverlayActionTarget ? (IOverlayActionTarget) targetView : null;
            }
            return target;
        }
    }

    /**
     * Adds waiting and a cancel query to the target's execution delegate so SimpleActionTask can
     * block and learn the outcome.
     */
    private interface ActionTaskDelegate extends IOverlayActionTarget.ExecutionDelegate {

        public void await();

        public boolean isCanceled();

    }

    /**
     * Used for top-level actions: every method returns at once, and isCanceled is always false.
     */
    private final static class NonBlockingDelegate implements ActionTaskDelegate {
        @Override
        public void done() {
        }

        @Override
        public void await() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }
    }

    /**
     * A single-count latch that either done or cancel opens; extra calls do nothing, because
     * countDown at zero has no effect.
     */
    private final static class BlockingDelegate implements ActionTaskDelegate {

        private final CountDownLatch _flag;
        private volatile boolean _canceled;

        BlockingDelegate() {
            _canceled = false;
            _flag = new CountDownLatch(1);
        }

        @Override
        public void done() {
            _flag.countDown();
        }

        @Override
        public void await() {
            try {
                _flag.await();
            } catch (InterruptedException e) {
                throw new CancellationException();
            }
        }

        @Override
        public void cancel() {
            synchronized (this){
               _canceled = true;
               // The flag is set before the latch opens and under the same lock that isCanceled
               // takes, so a waiter released by cancel reads true.
               _flag.countDown();
            }
        }

        @Override
        public synchronized boolean isCanceled() {
            return _canceled;
        }
    }

}
