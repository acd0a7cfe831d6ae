/*
 * Parses folio descriptors with a pull parser into the model. The top-level reader builds a Folio
 * and its Article list, all sharing one ModificationKey. The article reader later fills one
 * Article with its page name and hyperlink overlays, recursing through nested action groups. Parse
 * errors, and RuntimeExceptions from bad numbers or unknown enum names, are wrapped in
 * FolioReaderException, and the stream is closed in a finally either way.
 */
package com.telteto.camaraexperience.foliomodel.parser;

import android.net.Uri;

import com.telteto.camaraexperience.foliomodel.BaseOverlayAction;
import com.telteto.camaraexperience.foliomodel.HyperlinkOverlay;
import com.telteto.camaraexperience.foliomodel.OnEventOverlayBinding;
import com.telteto.camaraexperience.foliomodel.OpenLinkAction;
import com.telteto.camaraexperience.foliomodel.OverlayAction;
import com.telteto.camaraexperience.foliomodel.OverlayActionGroup;
import com.telteto.camaraexperience.foliomodel.SleepOverlayAction;
import com.telteto.camaraexperience.model.Article;
import com.telteto.camaraexperience.model.Folio;
import com.telteto.camaraexperience.persistence.PersistenceManager;
import com.telteto.camaraexperience.signal.SignalFactory;
import com.telteto.camaraexperience.utils.BaseXmlParser;
import com.telteto.camaraexperience.utils.ModificationKey;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads a folio's Folio.xml, and each article's Article.xml when the article is parsed. Both
 * close the stream they are given.
 */
@Singleton
public class FolioXmlReader extends BaseXmlParser {

    /**
     * Handed to each Folio this reader builds.
     */
    private final PersistenceManager _persistenceManager;
    /**
     * Passed into each Article's constructor.
     */
    private final SignalFactory _signalFactory;

    @Inject
    public FolioXmlReader(PersistenceManager persistenceManager, SignalFactory signalFactory) {
        _persistenceManager = persistenceManager;
        _signalFactory = signalFactory;
    }

    /**
     * The folio gets a fresh ModificationKey of its own.
     */
    public Folio readTopLevelFolioXml(InputStream in, Uri folioDir) throws FolioReaderException {
        // A new key per call means a folio read this way shares its key with no other folio.
        return readTopLevelFolioXml(in, folioDir, new ModificationKey());
    }

    /**
     * &lt;folio id title orientation bindingDirection cover&gt; with an &lt;article id title/&gt;
     * per article in reading order.
     */
    public Folio readTopLevelFolioXml(InputStream in, Uri folioDir, ModificationKey key) throws FolioReaderException {
        try {
            XmlPullParser parser = createParser(in);
            // Moves to the root start tag past the prolog and whitespace; require then fails
            // unless the root is folio.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "folio");
            String id = requireAttribute(parser, "id");
            String title = parser.getAttributeValue(null, "title");
            String orientation = parser.getAttributeValue(null, "orientation");
            // Only the exact value "right" gives right binding; a missing or different value gives
            // left.
            boolean rightBinding = "right".equals(parser.getAttributeValue(null, "bindingDirection"));
            String cover = parser.getAttributeValue(null, "cover");
            // Only the path of the folio Uri is used; each article's directory is resolved under
            // it.
            File root = new File(folioDir.getPath());

            List<Article> articles = new ArrayList<Article>();
            // nextTag returns END_TAG when the folio element closes, which ends the loop; stray
            // non-whitespace text makes it throw instead, which surfaces as FolioReaderException.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("article")) {
                    String articleId = requireAttribute(parser, "id");
                    // The article id is qualified with the folio id. For example, folio "f1" with
                    // article "a2" gives "f1/a2" and the directory root/a2.
                    articles.add(new Article(key, _signalFactory, articleId, id + "/" + articleId,
                            parser.getAttributeValue(null, "title"), new File(root, articleId)));
                }
                // Reached for article and non-article children alike, after an article's
                // attributes have been read, so child content is never parsed here.
                skipTag(parser);
            }
            // A missing title falls back to the folio id.
            return new Folio(key, _persistenceManager, id, title == null ? id : title, orientation, rightBinding, cover, root, articles);
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            throw new FolioReaderException(e);
        } finally {
            close(in);
        }
    }

    /**
     * &lt;article page&gt; with its &lt;overlay&gt;s; overlays of other types than hyperlink are
     * left out. Sets the article's content.
     */
    public void readArticleXml(InputStream in, Article article) throws FolioReaderException {
        try {
            XmlPullParser parser = createParser(in);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "article");
            String page = requireAttribute(parser, "page");
            List<HyperlinkOverlay> overlays = new ArrayList<HyperlinkOverlay>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                // An overlay of another type, or one with no type, is passed to skipTag along with
                // its children.
                if (parser.getName().equals("overlay") && "hyperlink".equals(parser.getAttributeValue(null, "type"))) {
                    overlays.add(readOverlay(parser));
                } else {
                    skipTag(parser);
                }
            }
            // Content is set only after the whole file has parsed, so on any error the article is
            // left untouched.
            article.setParsedContent(page, overlays);
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            throw new FolioReaderException(e);
        } finally {
            close(in);
        }
    }

    private HyperlinkOverlay readOverlay(XmlPullParser parser) throws IOException, XmlPullParserException {
        HyperlinkOverlay overlay = new HyperlinkOverlay();
        overlay.id = requireAttribute(parser, "id");
        // A missing geometry attribute defaults to 0; a non-numeric one throws
        // NumberFormatException.
        overlay.x = intAttribute(parser, "x", 0);
        overlay.y = intAttribute(parser, "y", 0);
        overlay.width = intAttribute(parser, "width", 0);
        overlay.height = intAttribute(parser, "height", 0);
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (parser.getName().equals("onEvent")) {
                OnEventOverlayBinding binding = new OnEventOverlayBinding();
                // Upper-casing in the fixed Locale.US makes "tap" map to TAP whatever the device
                // language; an unknown type throws IllegalArgumentException.
                binding.type = OnEventOverlayBinding.Type.valueOf(requireAttribute(parser, "type").toUpperCase(Locale.US));
                // readActions consumes the onEvent element up to its end tag, so no skipTag
                // follows here.
                binding.actions = readActions(parser);
                overlay.bindings.add(binding);
            } else {
                skipTag(parser);
            }
        }
        return overlay;
    }

    /**
     * Reads the child actions of the current element up to its end tag. Unknown elements are
     * skipped.
     */
    private List<BaseOverlayAction> readActions(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<BaseOverlayAction> actions = new ArrayList<BaseOverlayAction>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("group")) {
                OverlayActionGroup group = new OverlayActionGroup();
                // Same case-insensitive mapping as the event type: "sequence" or "parallel" in any
                // case.
                group.type = OverlayActionGroup.Type.valueOf(requireAttribute(parser, "type").toUpperCase(Locale.US));
                // Defaults to 1 when absent; a negative value is kept as written.
                group.loopCount = intAttribute(parser, "loopCount", 1);
                // The recursion stops on the group's end tag, so the continue below bypasses the
                // skipTag that leaf elements get.
                group.actions = readActions(parser);
                actions.add(group);
                continue;
            }
            if (name.equals("openLink")) {
                OpenLinkAction action = new OpenLinkAction();
                action.uri = Uri.parse(requireAttribute(parser, "uri"));
                // parseBoolean is true only for "true", ignoring case; an absent attribute or any
                // other text gives false.
                action.openInApp = Boolean.parseBoolean(parser.getAttributeValue(null, "openInApp"));
                action.requestConfirmation = Boolean.parseBoolean(parser.getAttributeValue(null, "requestConfirmation"));
                actions.add(action);
            } else if (name.equals("sleep")) {
                SleepOverlayAction action = new SleepOverlayAction();
                action.timeInMs = intAttribute(parser, "timeInMs", 0);
                // Same default of 1 as a group's loopCount when the attribute is absent.
                action.loopCount = intAttribute(parser, "loopCount", 1);
                actions.add(action);
            } else if (name.equals("action")) {
                OverlayAction action = new OverlayAction();
                // Stays null when the element has no target attribute.
                action.target = parser.getAttributeValue(null, "target");
                actions.add(action);
            }
            // Runs for leaf actions and unknown elements alike; their children are never read.
            skipTag(parser);
        }
        return actions;
    }

    private static String requireAttribute(XmlPullParser parser, String name) throws XmlPullParserException {
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            // The message names the element, for example "<overlay> has no id"; passing the parser
            // lets the exception carry its position.
            throw new XmlPullParserException("<" + parser.getName() + "> has no " + name, parser, null);
        }
        return value;
    }

    private static int intAttribute(XmlPullParser parser, String name, int defaultValue) {
        String value = parser.getAttributeValue(null, name);
        // The value is trimmed before parsing, so " 40 " gives 40, while an empty value throws
        // NumberFormatException.
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    private static void close(InputStream in) {
        // A failure to close is swallowed, so it cannot replace the result or the exception of the
        // parse whose finally calls this.
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
    }
}
