package com.telteto.camaraexperience.utils;

/**
 * Proof of ownership: a model object changes its guarded state only for the key it was made with.
 */
public final class ModificationKey {
}
