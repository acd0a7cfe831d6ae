package com.telteto.camaraexperience.model;

import com.telteto.camaraexperience.utils.ModificationKey;

/**
 * Base of the model's content. Guarded setters take the ModificationKey the content was made
 * with; the key itself is not handed out.
 */
public abstract class ContentImpl {

    private final ModificationKey modificationKey;

    protected ContentImpl(ModificationKey modificationKey) {
        this.modificationKey = modificationKey;
    }

    /**
     * Throws unless key is this content's own key.
     */
    protected void checkKey(ModificationKey key) {
        if (key == null || key != modificationKey) {
            throw new IllegalArgumentException("Wrong modification key for " + this);
        }
    }
}
