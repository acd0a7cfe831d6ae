package com.telteto.camaraexperience.content.overlays.binding;

import android.view.View;

import com.telteto.camaraexperience.model.Article;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The overlay views of the articles on screen, by overlay id.
 */
@Singleton
public class OverlayBindingActionService {

    private final Map<Article, Map<String, View>> _overlays = new HashMap<Article, Map<String, View>>();

    @Inject
    public OverlayBindingActionService() {
    }

    public synchronized void addOverlay(Article article, String overlayId, View view) {
        Map<String, View> views = _overlays.get(article);
        if (views == null) {
            views = new HashMap<String, View>();
            _overlays.put(article, views);
        }
        views.put(overlayId, view);
    }

    public synchronized void removeOverlays(Article article) {
        _overlays.remove(article);
    }

    /**
     * Null when the article is not shown or has no such overlay.
     */
    public synchronized View getOverlayById(Article article, String overlayId) {
        Map<String, View> views = _overlays.get(article);
        return views == null ? null : views.get(overlayId);
    }
}
