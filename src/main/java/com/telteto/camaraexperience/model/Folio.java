package com.telteto.camaraexperience.model;

import com.telteto.camaraexperience.persistence.PersistenceManager;
import com.telteto.camaraexperience.utils.ModificationKey;

import java.io.File;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A folio read from its folder's Folio.xml: its articles in reading order, its state on this
 * device and the reading position.
 */
public class Folio extends ContentImpl {

    private final PersistenceManager _persistenceManager;
    private final String _id;
    private final String _title;
    private final String _orientation;
    private final boolean _rightBinding;
    private final String _cover;
    private final File _root;
    private final List<Article> _articles;
    private final Map<String, FolioPart> _partsMap = new LinkedHashMap<String, FolioPart>();
    private volatile String _localStorageId;
    private volatile boolean _installed;
    private volatile boolean _viewable;
    private volatile String _volumeId;
    private volatile ScrollPosition _scrollPosition = ScrollPosition.BEGINNING;

    public Folio(ModificationKey key, PersistenceManager persistenceManager, String id, String title, String orientation,
                 boolean rightBinding, String cover, File root, List<Article> articles) {
        super(key);
        _persistenceManager = persistenceManager;
        _id = id;
        _localStorageId = id;
        _title = title;
        _orientation = orientation;
        _rightBinding = rightBinding;
        _cover = cover;
        _root = root;
        _articles = Collections.unmodifiableList(articles);
        for (Article article : articles) {
            _partsMap.put(article.getId(), article);
        }
    }

    public String getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * As Folio.xml gives it: "portrait", "landscape" or "both".
     */
    public String getOrientation() {
        return _orientation;
    }

    public boolean isRightBinding() {
        return _rightBinding;
    }

    /**
     * The cover image, or null when the folio names none.
     */
    public File getCoverFile() {
        return _cover == null ? null : new File(_root, _cover);
    }

    public File getRoot() {
        return _root;
    }

    public List<Article> getArticles() {
        return _articles;
    }

    /**
     * The folio's installable parts by id.
     */
    public Map<String, FolioPart> getPartsMap() {
        return _partsMap;
    }

    public String getLocalStorageId() {
        return _localStorageId;
    }

    public void setLocalStorageId(ModificationKey key, String localStorageId) {
        checkKey(key);
        _localStorageId = localStorageId;
    }

    public boolean isInstalled() {
        return _installed;
    }

    public void setInstalled(ModificationKey key, boolean installed) {
        checkKey(key);
        _installed = installed;
    }

    public boolean isViewable() {
        return _viewable;
    }

    public void setViewable(ModificationKey key, boolean viewable) {
        checkKey(key);
        _viewable = viewable;
    }

    public String getVolumeId() {
        return _volumeId;
    }

    public void setVolumeId(ModificationKey key, String volumeId) {
        checkKey(key);
        _volumeId = volumeId;
    }

    public ScrollPosition getScrollPosition() {
        return _scrollPosition;
    }

    /**
     * The reading position follows the reader, so it needs no key.
     */
    public void setScrollPosition(ScrollPosition scrollPosition) {
        _scrollPosition = scrollPosition;
    }

    /**
     * Writes this folio's row, so it is in the library with its reading position next time.
     */
    public void persist() throws SQLException {
        _persistenceManager.persistFolio(this);
    }
}
