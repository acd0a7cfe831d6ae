/*
 * Shows one folio full-screen. It resolves the folio from the launching intent, locks the screen
 * to the folio's supported orientation, builds the folio view and starts a background parse
 * focused on the article to open first. If the device must still rotate, onCreate stops right
 * after requesting the orientation. Setup is then left to a later creation, which shouldRecreate
 * and recreateActivity trigger whenever the displayed orientation no longer matches the device.
 * Signals from the navigation controller and storage utilities toggle the back menu item, restart
 * the HUD timer or close the activity. _folioParseOperation is shared between lifecycle methods
 * and the parse-completion handler and is only touched under its lock. onPause persists the folio
 * off the UI thread, and onDestroy undoes what onCreate registered.
 */
package com.telteto.camaraexperience.folioview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.R;
import com.telteto.camaraexperience.content.ContentFactory;
import com.telteto.camaraexperience.content.MediaPlaybackManager;
import com.telteto.camaraexperience.content.RendererFactory;
import com.telteto.camaraexperience.debug.log.DpsLog;
import com.telteto.camaraexperience.debug.log.DpsLogCategory;
import com.telteto.camaraexperience.foliomodel.SupportedOrientations;
import com.telteto.camaraexperience.foliomodel.parser.FolioReaderException;
import com.telteto.camaraexperience.foliomodel.parser.FolioXmlReader;
import com.telteto.camaraexperience.folioview.controller.FolioViewController;
import com.telteto.camaraexperience.folioview.controller.HudViewController;
import com.telteto.camaraexperience.folioview.controller.NavigationController;
import com.telteto.camaraexperience.folioview.controller.ViewControllerFactory;
import com.telteto.camaraexperience.folioview.gesture.FolioViewGestureDetector;
import com.telteto.camaraexperience.folioview.gesture.FolioViewGestureListener;
import com.telteto.camaraexperience.folioview.model.FolioViewModel;
import com.telteto.camaraexperience.folioview.view.FolioDrawerLayout;
import com.telteto.camaraexperience.image.BitmapFactory;
import com.telteto.camaraexperience.image.BitmapPool;
import com.telteto.camaraexperience.library.model.LibraryModel;
import com.telteto.camaraexperience.library.operation.FolioParse;
import com.telteto.camaraexperience.library.operation.Operation;
import com.telteto.camaraexperience.library.operation.OperationFactory;
import com.telteto.camaraexperience.model.Article;
import com.telteto.camaraexperience.model.ContentImpl;
import com.telteto.camaraexperience.model.Folio;
import com.telteto.camaraexperience.model.FolioPart;
import com.telteto.camaraexperience.model.Orientation;
import com.telteto.camaraexperience.model.ScrollPosition;
import com.telteto.camaraexperience.pdf.PdfManager;
import com.telteto.camaraexperience.persistence.PersistenceManager;
import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.utils.DeviceUtils;
import com.telteto.camaraexperience.utils.DpsActivity;
import com.telteto.camaraexperience.utils.ModificationKey;
import com.telteto.camaraexperience.utils.StorageLocation;
import com.telteto.camaraexperience.utils.StorageUtils;
import com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor;
import com.telteto.camaraexperience.utils.concurrent.ThreadUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;

import javax.inject.Inject;

public class FolioActivity extends DpsActivity {

    @Inject DeviceUtils _deviceUtils;
    @Inject RendererFactory _rendererFactory;
    @Inject NavigationController _navigationController;
    private FolioViewController _folioViewController;
    @Inject FolioViewGestureDetector _gestureDetector;
    @Inject FolioViewGestureListener _gestureListener;
    @Inject ViewControllerFactory _controllerFactory;
    @Inject MediaPlaybackManager _mediaPlaybackManager;
    @Inject PdfManager _pdfManager;
    @Inject ContentFactory _contentFactory;
    @Inject FolioViewModel _viewModel;
    @Inject StorageUtils _storageUtils;
    @Inject PersistenceManager _persistenceManager;
    @Inject ThreadUtils _threadUtils;
    @Inject BackgroundExecutor _executor;
    @Inject OperationFactory _operationFactory;
    @Inject BitmapFactory _bitmapFactory;
    @Inject FolioXmlReader _folioXmlReader;
    @Inject LibraryModel _libraryModel;
    @Inject BitmapPool _bitmapPool;

    /**
     * Guards _folioParseOperation, which onCreate and onDestroy replace or cancel and the
     * completion handler clears. The handler runs on whatever thread dispatches the work-done
     * signal, so all three take this lock.
     */
    private final Object _folioParseOperationLock = new Object();
    private FolioParse _folioParseOperation;
    private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler = new Signal.Handler<Operation<FolioParse.Progress>>() {
        @Override
        public void onDispatch(Operation<FolioParse.Progress> operation) {
            // The id is read under the lock before the reference is dropped, only for the log
            // message; "<unknown>" is logged if the reference was already cleared.
            String folioId = null;
            synchronized (_folioParseOperationLock) {
                if (_folioParseOperation != null) {
                    folioId = _folioParseOperation.getFolioId();
                }
                _folioParseOperation = null;
            }

            DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Lazy parse of %s completed!", folioId == null ? "<unknown>" : folioId);
            // A parse failure closes the activity via postParseError; a successful parse needs no
            // further action here.
            Throwable error = operation.getThrowable();
            if (error != null) {
                postParseError(error);
            }
        }
    };
    private MenuItem _backButton = null;
    /**
     * Set in onCreate when the folio allows only one orientation and the device is in the other.
     * It also tells onDestroy that the navigation handlers were never registered.
     */
    private boolean _activityNeedsRotation = false;
    private FolioDrawerLayout _contentView = null;
    /**
     * Android creates activities itself, so the injected fields are filled here from the
     * application graph, before onCreate uses any of them.
     */
    public FolioActivity(){
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }
    private HudViewController _hudController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        final Folio folio = getFolioFromExtras(extras);
        // A folio that cannot be resolved or is not marked viewable ends the activity before
        // anything is registered.
        if (folio == null || !folio.isViewable()) {
            DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Failed to load a folio from the Activity extras");
            finish();
            return;
        } else {
            _viewModel.setCurrentFolio(folio);
        }

        // Closes the activity when the current folio's storage volume disappears or becomes
        // read-only after a storage change.
        _storageChangedHandler = new Signal.Handler<Void>() {
                @Override
                public void onDispatch(Void value) {
                    final Folio folio = _viewModel.getCurrentFolio();
                    if (folio != null) {
                        final StorageLocation location = _storageUtils.getLocation(folio.getVolumeId());
                        if (location == null || !location.canWrite()) {
                            DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Storage location removed");
                            finish();
                        }
                    }
                }
        };
        // Registered before any of the early returns below, which is why onDestroy removes it
        // outside the rotation check.
        _storageUtils.getStorageChangedSignal().add(_storageChangedHandler);
        _hudController = _controllerFactory.createHudViewController(this, folio);
        // The HUD starts hidden; a single tap shows it.
        _hudController.hideHud();
        final SupportedOrientations folioOrientation = _viewModel.getOrientationToRequest();
        // NONE means the folio offers no orientation this activity can show, so the user gets a
        // toast and the activity ends.
        if (folioOrientation == SupportedOrientations.NONE) {
            DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.cannot_display_folio));
            finish();
            return;
        } else {
            final Orientation currentOrientation = _deviceUtils.getCurrentOrientation();
            // For example, a PORTRAIT_ONLY folio opened while the device reports LANDSCAPE sets
            // the flag to true; any other supported-orientation value leaves it false.
            if (folioOrientation == SupportedOrientations.PORTRAIT_ONLY) {
                _activityNeedsRotation = (currentOrientation == Orientation.LANDSCAPE);
            } else if ((folioOrientation == SupportedOrientations.LANDSCAPE_ONLY)) {
                _activityNeedsRotation = (currentOrientation == Orientation.PORTRAIT);
            }
            _deviceUtils.setRequestedOrientation(this, folioOrientation, true);
            // Returning here skips the view, the parse and the navigation handlers. No current
            // orientation is recorded, so shouldRecreate later sees a mismatch and recreates the
            // activity once the device is in the requested orientation.
            if (_activityNeedsRotation) {
                return;
            }
            // Hardware volume keys then adjust the media volume rather than the ringer while this
            // activity is in front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            _navigationController.setCurrentFolio(folio);
            _navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
            _navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);
            _folioViewController = _controllerFactory.createFolioController(folio, this);
            // The cast requires the folio controller's root view to be a FolioDrawerLayout, whose
            // left drawer toggleToc opens and closes.
            _contentView = (FolioDrawerLayout) _folioViewController.getView();
            setContentView(_contentView);
            // Recorded so isDisplayedFolioOrientationMatchDeviceOrientation can later detect that
            // the device turned away from the layout that was built.
            _viewModel.setCurrentOrientation(currentOrientation);
            _gestureListener.setRoot(_contentView);
            // Taps the gesture listener leaves unhandled end up here. A single tap dismisses the
            // soft keyboard, clears focus and toggles the HUD, while double taps are left
            // unconsumed.
            _gestureListener.setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    final View focused = getCurrentFocus();
                    if (focused != null) {
                        mgr.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                        focused.clearFocus();
                    }
                    boolean consumedFullScreenToggle = false;
                    if (_hudController != null) {
                        if (_hudController.hudIsVisible()){

                            _hudController.hideHud();
                        }else{
                            _hudController.showHud();

                        }

                        // Reports the tap as consumed whenever a HUD controller exists, whichever
                        // way it toggled.
                        consumedFullScreenToggle = true;
                    }
                    return consumedFullScreenToggle;
                }

                @Override
                public boolean onDoubleTap(MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                    return false;
                }
            });
            final String folioId = folio.getId();
            // Chooses the article to open first. A right-bound folio at BEGINNING with 12 articles
            // opens at index 11 (its back cover), a left-bound one at 0, and a folio with a saved
            // position reopens at its stored focus index.
            int focusIndex = 0;
            if (folio.getScrollPosition().equals(ScrollPosition.BEGINNING)) {
                if (folio.isRightBinding()) {
                    focusIndex = folio.getArticles().size() - 1; // Open the folio to the Backcover
                }
            } else {
                focusIndex = folio.getScrollPosition().getFocusIndex();
            }

            synchronized (_folioParseOperationLock) {
                // Any parse still held from before is cancelled, so only one operation is
                // referenced at a time.
                if (_folioParseOperation != null) {
                    _folioParseOperation.cancel();
                    _folioParseOperation = null;
                }

                _folioParseOperation = _operationFactory.createFolioParse(folio, focusIndex);
                // addOnce detaches the handler after its first dispatch, so each parse triggers it
                // at most once.
                _folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);
                DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Kicking off lazy parse of %s...", folioId);
                try {
                    _folioParseOperation.start(_executor);
                } catch (Operation.DoubleStartException e) {
                    DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The HUD is hidden again on every resume, so the reader returns in full-screen mode.
        _hudController.hideHud();

        // Catches a rotation that happened while the activity was in the background, or the
        // pending rotation left by the early return in onCreate.
        if (shouldRecreate()) {
            recreateActivity();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // All touches on the activity go to the folio gesture detector; its result decides whether
        // the event counts as consumed.
        return _gestureDetector.onTouchEvent(event);
    }

    private Folio getFolioFromExtras(final Bundle extras) {
        Folio ret = null;

        if (extras == null) {
            DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Bundle extras are null. Arguments are required to start the folio activity");
        } else {
            final String id = extras.getString("folioId");
            if (id != null) {
                // Null when the library has no folio with this id; onCreate then finishes.
                ret = _libraryModel.getFolios().get(id);
            } else {
                final Object folioRootDir = extras.get("folio_dir");
                if (folioRootDir == null) {
                    DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Folio root directory was null");
                } else {
                    String scheme = "file";
                    final Object folioScheme = extras.get("folio_scheme");
                    if (folioScheme instanceof String) {
                        scheme = (String) folioScheme;
                    }

                    String manifestName = "Folio.xml";
                    final Object folioManifest = extras.get("folio_manifest");
                    if (folioManifest instanceof String) {
                        manifestName = (String) folioManifest;
                    }

                    Uri folioDir;
                    if (folioRootDir instanceof Uri) {
                        folioDir = (Uri) folioRootDir;
                    } else {
                        folioDir = Uri.parse(scheme + "://" + folioRootDir.toString());
                    }

                    final Uri manifest = Uri.withAppendedPath(folioDir, manifestName);

                    final Context appContext = getApplicationContext();
                    InputStream in;
                    try {
                        in = appContext.getContentResolver().openInputStream(manifest);
                        // The stream comes from the ContentResolver, so file, content and
                        // android.resource URIs can all be read.
                        ret = _folioXmlReader.readTopLevelFolioXml(in, folioDir);
                        try {
                            // The setters below require the folio's ModificationKey, which
                            // ContentImpl keeps in a private field, so it is read by reflection
                            // from the parsed object.
                            final Field f = ContentImpl.class.getDeclaredField("modificationKey");
                            f.setAccessible(true);
                            final ModificationKey key = (ModificationKey) f.get(ret);
                            // The viewable flag is what lets onCreate accept this folio, and the
                            // "internal" volume id is what the storage-changed handler looks up.
                            ret.setInstalled(key, true);
                            ret.setViewable(key, true);
                            ret.setVolumeId(key, "internal");

                            // Every part of the folio is marked installed as well.
                            for (final String partKey : ret.getPartsMap().keySet()) {
                                final FolioPart part = ret.getPartsMap().get(partKey);
                                part.setInstalled(key, true);
                            }
                        } catch (Exception e) {
                            DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                            // Any failure while applying the flags discards the parsed folio, so a
                            // partly marked folio is never returned.
                            ret = null;
                        }
                    } catch (FolioReaderException e) {
                        // Suppress the stack trace, we just want to inform that this folio is not viewable
                    } catch (FileNotFoundException e) {
                        // A missing manifest is logged and null is returned.
                        DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // While the HUD is hidden, regaining window focus, for example after a dialog closes,
        // restores full-screen mode.
        if (hasFocus && !_hudController.hudIsVisible()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The folio is captured now because onDestroy may clear the view model before the
        // background task runs.
        final Folio folio = _viewModel.getCurrentFolio();
        if (folio != null) {
            // Persisting runs on the background executor to keep the database write off the UI
            // thread; an SQLException is only logged.
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    DpsLog.d(DpsLogCategory.FOLIO_VIEWMODEL, "Persisting folio model for folio view: id = %s", folio.getId());
                    try {
                        folio.persist();
                    } catch (SQLException e) {
                        DpsLog.e(DpsLogCategory.DATABASE, e);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs only when the activity is finishing or being rebuilt for a configuration
        // change.
        if (isFinishing() || isChangingConfigurations()) {
            synchronized (_folioParseOperationLock) {
                if (_folioParseOperation != null) {
                    _folioParseOperation.cancel();
                    _folioParseOperation = null;
                }
            }
            // Null when onCreate returned before building the view, as on the rotation path.
            if (_folioViewController != null) {
                _folioViewController.onDestroy();
                _folioViewController = null;
            }
            _rendererFactory.releaseResources();
            _bitmapFactory.releaseResources(false);
            // Clearing the view model's folio and orientation lets the next instance start from an
            // unset state.
            _viewModel.setCurrentFolio(null);
            _viewModel.setCurrentOrientation(null);
            // The navigation handlers were registered only when onCreate did not return early for
            // rotation.
            if (!_activityNeedsRotation) {
                _navigationController.getNewPositionSavedSignal().remove(_backStackSavedHandler);
                _navigationController.getNavigatedBackSignal().remove(_navigatedBackHandler);
            }
            _storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without a view controller (the rotation path) no items are added; returning true still
        // lets the menu be displayed.
        if (_folioViewController != null) {
            getMenuInflater().inflate(R.menu.folio_activity, menu);
            // Remove the devstuff button
            menu.removeItem(R.id.devstuff);
            // The back item starts visible only if a previous reading position exists; the signal
            // handlers below update it afterwards.
            _backButton = menu.findItem(R.id.back);
            _backButton.setVisible(_navigationController.canGoToPreviousReadingPosition());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.back: {
                // Returns to the last position saved by the navigation controller.
                _navigationController.goToLastSavedPosition();
                break;
            }
            case R.id.toc: {
                toggleToc();
                break;
            }
            case R.id.devstuff: {
                showAboutDialog();
                break;
            }
            // The action bar's home button leaves the folio for the library.
            case android.R.id.home: {
                _navigationController.gotoLibrary();
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onNewIntent()", this.getClass().getSimpleName(), Integer.toHexString(this.hashCode()));
        final Bundle extras = intent.getExtras();
        final Folio folio = getFolioFromExtras(extras);
        // isResetActivity forces a rebuild even when the intent names the same folio.
        final boolean forceRecreate = extras != null && extras.getBoolean("isResetActivity");
        // The folio check compares references, so only a different Folio object counts as a
        // change. An unresolvable intent without the reset flag leaves the current folio open.
        if ((folio != null && folio != _viewModel.getCurrentFolio()) || forceRecreate) {
            // setIntent must come before recreate so the rebuilt activity's onCreate reads the new
            // extras through getIntent.
            setIntent(intent);
            recreate();
        }
    }

    private void postParseError(final Throwable error) {
        // Called from the parse handler, which may run off the UI thread, so the toast and finish
        // are posted to it; the error itself is not shown to the user.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.cannot_display_folio));
                finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onConfigurationChanged()", this.getClass().getSimpleName(), Integer.toHexString(this.hashCode()));

        super.onConfigurationChanged(newConfig);
        // Same orientation check as onResume, for a rotation delivered while the activity is
        // running.
        if (shouldRecreate()) {
            recreateActivity();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean ret = false;

        // The hardware menu key toggles the table of contents instead of opening the options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleToc();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    private void toggleToc() {
        // Null on the rotation path, where only the HUD is hidden.
        if (_contentView != null) {
            if (_contentView.isDrawerOpen(Gravity.LEFT)) {
                _contentView.closeDrawer(Gravity.LEFT);
            } else {
                _contentView.openDrawer(Gravity.LEFT);
            }
        }
        _hudController.hideHud();
    }

    private void showAboutDialog() {
        final Folio folio = _viewModel.getCurrentFolio();
        if (folio != null) {
            String buildString = "Folio ID: " + folio.getLocalStorageId() + "\n";
            // The focus index is used directly as an article index, so the dialog names the
            // article currently in focus.
            final Article article = folio.getArticles().get(folio.getScrollPosition().getFocusIndex());
            buildString += "Article ID: " + article.getLocalStorageId();
            // The dialog is attached to whichever activity the application reports as current,
            // which need not be this one.
            final Activity currentActivity = MainApplication.getCurrentActivity();
            if (currentActivity != null) {
                new AlertDialog.Builder(currentActivity)
                        .setMessage(buildString)
                        .setPositiveButton(R.string.dialog_ok, null)
                        .show();
            } else {
                DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
            }
        }
    }

    private boolean isDisplayedFolioOrientationMatchDeviceOrientation() {
        final Orientation folioOrientation = _viewModel.getCurrentOrientation();
        final Orientation currentOrientation = _deviceUtils.getCurrentOrientation();
        // A null recorded orientation differs from any non-null device orientation, so an activity
        // that returned early in onCreate counts as mismatched.
        return currentOrientation == folioOrientation;
    }

    private boolean shouldRecreate() {
        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Recreating is skipped while the lock screen is up or the screen is off. For example, a
        // layout built for LANDSCAPE on an unlocked, lit device now in PORTRAIT returns true.
        return !isInKeyguardRestrictedInputMode() &&
                powerManager.isScreenOn() &&
                !isDisplayedFolioOrientationMatchDeviceOrientation();
    }

    private void recreateActivity() {
        // recreate is posted through ThreadUtils instead of being called inside the lifecycle
        // callback that detected the mismatch.
        _threadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                recreate();
            }
        }, 1, false);
    }

    /**
     * Asks the keyguard service, through the application context, whether the lock screen
     * currently blocks input.
     */
    private boolean isInKeyguardRestrictedInputMode() {
        final KeyguardManager keyguardManager = (KeyguardManager) MainApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /* The signals' handlers */

    private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void message) {
            // A newly saved position makes the back item visible; the change is posted to the UI
            // thread because menu items are changed there.
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (_backButton != null && !_backButton.isVisible()) {
                        _backButton.setVisible(true);
                    }
                }
            });
        }
    };

    private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void message) {
            // After navigating back, the back item is hidden once no earlier position remains, and
            // the HUD timer restarts.
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (_backButton != null && !_navigationController.canGoToPreviousReadingPosition()) {
                        _backButton.setVisible(false);
                    }
                    _hudController.startHudTimer();
                }
            });
        }
    };

    /**
     * Created in onCreate and removed in onDestroy; it is kept in a field so the same instance can
     * be removed from the signal.
     */
    private Signal.Handler<Void> _storageChangedHandler = null;
}
