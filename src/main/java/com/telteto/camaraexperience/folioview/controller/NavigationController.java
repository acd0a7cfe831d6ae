/*
 * Keeps the index of the article being read in the current folio and a stack of earlier indices
 * for going back. goToArticle pushes the old index and fires the position-saved signal; show then
 * stores the new index as the folio's scroll position and fires the article-changed signal.
 * goToLastSavedPosition pops an index without pushing one. setCurrentFolio must come before any
 * navigation, since most methods read _folio, and it clears the back stack. The URI handlers map
 * links onto these steps; other pages open in a dialog WebView or through the external intent
 * handler.
 */
package com.telteto.camaraexperience.folioview.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.debug.log.DpsLog;
import com.telteto.camaraexperience.debug.log.DpsLogCategory;
import com.telteto.camaraexperience.folioview.FolioActivity;
import com.telteto.camaraexperience.library.LibraryActivity;
import com.telteto.camaraexperience.library.model.LibraryModel;
import com.telteto.camaraexperience.model.Article;
import com.telteto.camaraexperience.model.Folio;
import com.telteto.camaraexperience.model.ScrollPosition;
import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.signal.SignalFactory;
import com.telteto.camaraexperience.utils.ExternalIntentHandler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moves the reader between the articles of the current folio, keeping the positions it left so
 * it can go back, and out of it to links, other folios and the library. Used on the UI thread.
 */
@Singleton
public class NavigationController {

    private final ExternalIntentHandler _externalIntentHandler;
    private final LibraryModel _libraryModel;
    private final SignalFactory.SignalImpl<Void> _newPositionSavedSignal;
    private final SignalFactory.SignalImpl<Void> _navigatedBackSignal;
    private final SignalFactory.SignalImpl<Integer> _articleChangedSignal;
    /**
     * Indices left by goToArticle, newest first. The stack is cleared per folio, because an index
     * only means something within its own folio.
     */
    private final Deque<Integer> _savedPositions = new ArrayDeque<Integer>();
    private Folio _folio;
    /**
     * Index into _folio's articles. It can be -1 for an empty right-bound folio, which
     * FolioViewController treats as nothing to show.
     */
    private int _currentIndex;

    @Inject
    public NavigationController(ExternalIntentHandler externalIntentHandler, LibraryModel libraryModel, SignalFactory signalFactory) {
        _externalIntentHandler = externalIntentHandler;
        _libraryModel = libraryModel;
        _newPositionSavedSignal = signalFactory.createSignal();
        _navigatedBackSignal = signalFactory.createSignal();
        _articleChangedSignal = signalFactory.createSignal();
    }

    /**
     * Starts at the folio's reading position; at its beginning a right-bound folio starts at its
     * last article.
     */
    public void setCurrentFolio(Folio folio) {
        _folio = folio;
        _savedPositions.clear();
        ScrollPosition position = folio.getScrollPosition();
        // Example: a right-bound folio of 10 articles at BEGINNING starts at index 9; any other
        // position starts at its focus index.
        _currentIndex = position == ScrollPosition.BEGINNING && folio.isRightBinding()
                ? folio.getArticles().size() - 1 : position.getFocusIndex();
    }

    public int getCurrentArticleIndex() {
        return _currentIndex;
    }

    /**
     * Dispatches the index of the article to show.
     */
    public Signal<Integer> getArticleChangedSignal() {
        return _articleChangedSignal;
    }

    public Signal<Void> getNewPositionSavedSignal() {
        return _newPositionSavedSignal;
    }

    public Signal<Void> getNavigatedBackSignal() {
        return _navigatedBackSignal;
    }

    /**
     * Saves the current position and shows the article at index.
     */
    public void goToArticle(int index) {
        // Out-of-range indices, including the -1 from a failed lookup, and the current article are
        // ignored, so nothing is pushed and no signal fires.
        if (index < 0 || index >= _folio.getArticles().size() || index == _currentIndex) {
            return;
        }
        _savedPositions.push(_currentIndex);
        // Dispatched after the push, so listeners already see canGoToPreviousReadingPosition as
        // true.
        _newPositionSavedSignal.dispatch(null);
        show(index);
    }

    /**
     * navto://articleId
     */
    public void handleNavToUri(Uri uri) {
        // The URI's host is taken as the article id; when no article matches, the link is only
        // logged.
        int index = indexOf(_folio.getArticles(), uri.getHost());
        if (index < 0) {
            DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "No article for %s", uri);
        } else {
            goToArticle(index);
        }
    }

    public boolean canGoToPreviousReadingPosition() {
        return !_savedPositions.isEmpty();
    }

    public void goToLastSavedPosition() {
        if (!_savedPositions.isEmpty()) {
            // The popped index is not saved again, so repeated back steps walk the stack down to
            // empty.
            show(_savedPositions.pop());
            _navigatedBackSignal.dispatch(null);
        }
    }

    /**
     * goto://folioId[/articleId]: another folio of the library opens in the reader, at the
     * article when one is given; an article of the current folio is navigated to.
     */
    public void handleGoToUri(Uri uri) {
        // A host equal to the current folio's id stays in this folio; any other host is looked up
        // by id in the library's folios.
        Folio folio = _folio.getId().equals(uri.getHost()) ? _folio : _libraryModel.getFolios().get(uri.getHost());
        if (folio == null) {
            DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "No folio in the library for %s", uri);
            return;
        }
        List<String> path = uri.getPathSegments();
        // Only the first path segment is read. With none, or with an unknown id, the index is -1,
        // which goToArticle ignores for the current folio.
        int index = path.isEmpty() ? -1 : indexOf(folio.getArticles(), path.get(0));
        if (folio == _folio) {
            goToArticle(index);
            return;
        }
        if (index >= 0) {
            // Stores the article as the other folio's scroll position, which setCurrentFolio reads
            // as its starting point.
            folio.setScrollPosition(new ScrollPosition(index));
        }
        // With no current activity, nothing is opened.
        Activity activity = MainApplication.getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, FolioActivity.class).putExtra("folioId", folio.getId()));
        }
    }

    /**
     * In the app the page opens in a plain WebView over the reader; otherwise another app opens it.
     */
    public void handleUri(Uri uri, boolean openInApp) {
        Activity activity = MainApplication.getCurrentActivity();
        if (!openInApp || activity == null) {
            _externalIntentHandler.openUri(uri);
            return;
        }
        final WebView webView = new WebView(activity);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(uri.toString());
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        dialog.setContentView(webView);
        // The WebView is held only by the dialog and this listener, and it is destroyed when the
        // dialog is dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                webView.destroy();
            }
        });
        dialog.show();
    }

    public void gotoLibrary() {
        Activity activity = MainApplication.getCurrentActivity();
        if (activity != null) {
            // Finishing the current activity after starting the library keeps the reader from
            // staying behind it.
            activity.startActivity(new Intent(activity, LibraryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            activity.finish();
        }
    }

    private void show(int index) {
        _currentIndex = index;
        // Every move, forward or back, becomes the folio's saved scroll position.
        _folio.setScrollPosition(new ScrollPosition(index));
        _articleChangedSignal.dispatch(index);
    }

    /**
     * A linear search by id in which the first match wins. -1 means no match, and goToArticle
     * rejects it.
     */
    private static int indexOf(List<Article> articles, String articleId) {
        for (int i = 0; i < articles.size(); i++) {
            if (articles.get(i).getId().equals(articleId)) {
                return i;
            }
        }
        return -1;
    }
}
