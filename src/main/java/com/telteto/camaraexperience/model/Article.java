package com.telteto.camaraexperience.model;

import com.telteto.camaraexperience.foliomodel.HyperlinkOverlay;
import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.signal.SignalFactory;
import com.telteto.camaraexperience.utils.ModificationKey;

import java.io.File;
import java.util.List;

/**
 * One article of a folio: its folder, and, once its Article.xml is parsed, its HTML page and
 * overlays.
 */
public class Article extends FolioPart {

    private final String _title;
    private final File _root;
    private final SignalFactory.SignalImpl<Article> _parsedSignal;
    private volatile String _page;
    private volatile List<HyperlinkOverlay> _overlays;
    private volatile boolean _parsed;

    public Article(ModificationKey key, SignalFactory signalFactory, String id, String localStorageId, String title, File root) {
        super(key, id, localStorageId);
        _title = title;
        _root = root;
        _parsedSignal = signalFactory.createSignal();
    }

    public String getTitle() {
        return _title;
    }

    public File getRoot() {
        return _root;
    }

    /**
     * The page's file name within the article's folder; null until parsed.
     */
    public String getPage() {
        return _page;
    }

    public List<HyperlinkOverlay> getOverlays() {
        return _overlays;
    }

    public boolean isParsed() {
        return _parsed;
    }

    /**
     * Dispatched once, from the parsing thread, when the article's content is set.
     */
    public Signal<Article> getParsedSignal() {
        return _parsedSignal;
    }

    public void setParsedContent(String page, List<HyperlinkOverlay> overlays) {
        _page = page;
        _overlays = overlays;
        _parsed = true;
        _parsedSignal.dispatch(this);
    }
}
