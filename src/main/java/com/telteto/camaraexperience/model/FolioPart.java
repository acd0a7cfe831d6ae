/*
 * Holds a separately installed folio part's id and local storage id, both fixed at construction,
 * and an installed flag that changes only through setInstalled with the part's modification key.
 */
package com.telteto.camaraexperience.model;

import com.telteto.camaraexperience.utils.ModificationKey;

/**
 * A part of a folio that is installed on its own, such as an article.
 */
public abstract class FolioPart extends ContentImpl {

    private final String _id;
    private final String _localStorageId;
    /**
     * Volatile so a flag set on one thread is seen by readers on other threads without locking.
     */
    private volatile boolean _installed;

    protected FolioPart(ModificationKey key, String id, String localStorageId) {
        super(key);
        _id = id;
        _localStorageId = localStorageId;
    }

    public String getId() {
        return _id;
    }

    public String getLocalStorageId() {
        return _localStorageId;
    }

    public boolean isInstalled() {
        return _installed;
    }

    public void setInstalled(ModificationKey key, boolean installed) {
        checkKey(key);
        _installed = installed;
    }
}
