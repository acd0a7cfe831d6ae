package com.telteto.camaraexperience.library.operation;

import com.telteto.camaraexperience.foliomodel.parser.FolioXmlReader;
import com.telteto.camaraexperience.model.Article;
import com.telteto.camaraexperience.model.Folio;
import com.telteto.camaraexperience.signal.SignalFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the Article.xml of each article not yet parsed: the focus article first, then the others
 * in reading order.
 */
public class FolioParse extends Operation<FolioParse.Progress> {

    /**
     * A parse reports no steps of its own; its articles announce themselves when parsed.
     */
    public static class Progress {
    }

    private final Folio _folio;
    private final int _focusIndex;
    private final FolioXmlReader _folioXmlReader;

    FolioParse(SignalFactory signalFactory, FolioXmlReader folioXmlReader, Folio folio, int focusIndex) {
        super(signalFactory);
        _folioXmlReader = folioXmlReader;
        _folio = folio;
        _focusIndex = focusIndex;
    }

    public String getFolioId() {
        return _folio.getId();
    }

    @Override
    protected void doWork() throws Exception {
        List<Article> order = new ArrayList<Article>(_folio.getArticles());
        if (_focusIndex > 0 && _focusIndex < order.size()) {
            order.add(0, order.remove(_focusIndex));
        }
        for (Article article : order) {
            if (isCancelled()) {
                return;
            }
            if (!article.isParsed()) {
                _folioXmlReader.readArticleXml(new FileInputStream(new File(article.getRoot(), "Article.xml")), article);
            }
        }
    }
}
