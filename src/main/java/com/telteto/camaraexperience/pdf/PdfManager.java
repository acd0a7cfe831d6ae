package com.telteto.camaraexperience.pdf;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Injected into the folio reader; this build's folios need nothing of it.
 */
@Singleton
public class PdfManager {

    @Inject
    public PdfManager() {
    }
}
