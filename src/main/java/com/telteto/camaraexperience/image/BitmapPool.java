package com.telteto.camaraexperience.image;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Injected into the folio reader; this build's folios need nothing of it.
 */
@Singleton
public class BitmapPool {

    @Inject
    public BitmapPool() {
    }
}
