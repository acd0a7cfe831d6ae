package com.telteto.camaraexperience.content;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.telteto.camaraexperience.jsapi.ReadingApiMediator;
import com.telteto.camaraexperience.model.Article;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the WebViews that show article pages, each with the reading services.
 */
@Singleton
public class RendererFactory {

    private final List<WebView> _renderers = new ArrayList<WebView>();

    @Inject
    public RendererFactory() {
    }

    /**
     * A WebView loading the parsed article's page.
     */
    public WebView createArticleRenderer(Context context, Article article) {
        WebView webView = new WebView(context);
        webView.getSettings().setAllowFileAccess(true);
        new ReadingApiMediator(webView);
        webView.loadUrl(Uri.fromFile(new File(article.getRoot(), article.getPage())).toString());
        _renderers.add(webView);
        return webView;
    }

    /**
     * Destroys the WebViews made so far.
     */
    public void releaseResources() {
        for (WebView webView : _renderers) {
            webView.destroy();
        }
        _renderers.clear();
    }
}
