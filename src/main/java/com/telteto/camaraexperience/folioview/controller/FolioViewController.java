/*
 * Builds the reader's screen and keeps it showing the article the NavigationController points at.
 * The constructor makes a page frame and a table-of-contents list, wraps them in a
 * FolioDrawerLayout, subscribes to the article-changed signal and shows the current article. Each
 * change drops the shown article's parse handler and overlay bindings, empties the page and
 * releases renderer resources before it picks the new article. addPage fills the page either at
 * once, when the article is already parsed, or later from the parsed signal, which it handles on
 * the UI thread. onDestroy must be called to unsubscribe from navigation.
 */
package com.telteto.camaraexperience.folioview.controller;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.telteto.camaraexperience.content.RendererFactory;
import com.telteto.camaraexperience.content.overlays.HyperlinkOverlayView;
import com.telteto.camaraexperience.content.overlays.binding.OverlayBindingActionService;
import com.telteto.camaraexperience.foliomodel.HyperlinkOverlay;
import com.telteto.camaraexperience.folioview.gesture.FolioViewGestureDetector;
import com.telteto.camaraexperience.folioview.view.FolioDrawerLayout;
import com.telteto.camaraexperience.model.Article;
import com.telteto.camaraexperience.model.Folio;
import com.telteto.camaraexperience.signal.Signal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The reader's view: the current article's page with its overlays, shown once the article is
 * parsed, and the table of contents in the left drawer.
 */
public class FolioViewController {

    private final Folio _folio;
    private final Activity _activity;
    private final NavigationController _navigationController;
    private final RendererFactory _rendererFactory;
    private final OverlayBindingActionService _bindingService;
    private final FolioViewGestureDetector _gestureDetector;
    private final Executor _executor;
    private final FrameLayout _page;
    private final FolioDrawerLayout _view;
    /**
     * The article whose page is or will be in _page, or null after an out-of-range index or
     * onDestroy. addPage compares against it to drop parse signals for articles no longer shown.
     */
    private Article _shownArticle;

    private final Signal.Handler<Integer> _articleChangedHandler = new Signal.Handler<Integer>() {
        @Override
        public void onDispatch(Integer index) {
            showArticle(index);
        }
    };

    /**
     * Views may be touched only on the UI thread, so the page is added there whatever thread
     * dispatches the signal. By then the reader may have moved on, which addPage checks.
     */
    private final Signal.Handler<Article> _parsedHandler = new Signal.Handler<Article>() {
        @Override
        public void onDispatch(final Article article) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addPage(article);
                }
            });
        }
    };

    FolioViewController(Folio folio, Activity activity, NavigationController navigationController, RendererFactory rendererFactory,
                        OverlayBindingActionService bindingService, FolioViewGestureDetector gestureDetector, Executor executor) {
        _folio = folio;
        _activity = activity;
        _navigationController = navigationController;
        _rendererFactory = rendererFactory;
        _bindingService = bindingService;
        _gestureDetector = gestureDetector;
        _executor = executor;

        _page = new FrameLayout(activity);
        List<String> titles = new ArrayList<String>();
        for (Article article : folio.getArticles()) {
            // One entry per article, in order, so a list position is the article index that
            // goToArticle takes. An article without a title is listed by its id.
            titles.add(article.getTitle() == null ? article.getId() : article.getTitle());
        }
        ListView toc = new ListView(activity);
        toc.setBackgroundColor(0xFFFFFFFF);
        toc.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
        toc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before navigating, so the new article is not left behind
                // it.
                _view.closeDrawer(Gravity.LEFT);
                _navigationController.goToArticle(position);
            }
        });
        _view = new FolioDrawerLayout(activity, _page, toc);

        // The handler is removed again in onDestroy; until then every article change rebuilds the
        // page.
        _navigationController.getArticleChangedSignal().add(_articleChangedHandler);
        showArticle(_navigationController.getCurrentArticleIndex());
    }

    public View getView() {
        return _view;
    }

    public void onDestroy() {
        _navigationController.getArticleChangedSignal().remove(_articleChangedHandler);
        forgetShownArticle();
    }

    private void showArticle(int index) {
        forgetShownArticle();
        _page.removeAllViews();
        // Runs on every change, even to an out-of-range index, so the factory's resources for the
        // previous page are released before a new renderer is made.
        _rendererFactory.releaseResources();
        // An out-of-range index, such as the -1 that NavigationController gives for an empty
        // right-bound folio, leaves an empty page and no shown article.
        if (index < 0 || index >= _folio.getArticles().size()) {
            return;
        }
        Article article = _folio.getArticles().get(index);
        _shownArticle = article;
        // Added before the check, so a parse that ends in between is not missed.
        article.getParsedSignal().addOnce(_parsedHandler);
        // If the article is already parsed, the once-handler is taken back and the page is added
        // directly. If the signal fired in between, its posted addPage later finds a child in the
        // page and returns.
        if (article.isParsed()) {
            article.getParsedSignal().remove(_parsedHandler);
            addPage(article);
        }
    }

    /**
     * Detaches everything tied to the shown article: its pending parse handler and the overlay
     * views registered with the binding service. A second call does nothing, because the field is
     * nulled.
     */
    private void forgetShownArticle() {
        if (_shownArticle != null) {
            _shownArticle.getParsedSignal().remove(_parsedHandler);
            _bindingService.removeOverlays(_shownArticle);
            _shownArticle = null;
        }
    }

    /**
     * Shows the page of the article if it is still the one to show and not shown yet.
     */
    private void addPage(Article article) {
        // For example, a parse of article 2 that finishes after the reader has moved to article 3
        // is dropped here, and a repeated call for article 3 cannot stack a second renderer.
        if (article != _shownArticle || _page.getChildCount() > 0) {
            return;
        }
        WebView renderer = _rendererFactory.createArticleRenderer(_activity, article);
        // The page takes all touches; its taps reach the reader's gestures too.
        renderer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                _gestureDetector.onTouchEvent(event);
                // Returning false leaves the event to the WebView, so scrolling and links keep
                // working while the detector only observes the touch.
                return false;
            }
        });
        _page.addView(renderer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Overlays are added after the renderer, so they draw above it. Each is placed by its x,
        // y, width and height in the frame's pixels, and is registered under its id so that the
        // binding service can reach it and forgetShownArticle can later remove it.
        for (HyperlinkOverlay overlay : article.getOverlays()) {
            HyperlinkOverlayView overlayView = new HyperlinkOverlayView(_activity, article, overlay, _bindingService, _executor);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(overlay.width, overlay.height);
            params.leftMargin = overlay.x;
            params.topMargin = overlay.y;
            _page.addView(overlayView, params);
            _bindingService.addOverlay(article, overlay.id, overlayView);
        }
    }
}
