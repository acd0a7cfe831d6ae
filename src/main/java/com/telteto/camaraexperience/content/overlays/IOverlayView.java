package com.telteto.camaraexperience.content.overlays;

import com.telteto.camaraexperience.model.Article;

/**
 * A view that shows an overlay of an article.
 */
public interface IOverlayView {
    Article getArticle();
}
