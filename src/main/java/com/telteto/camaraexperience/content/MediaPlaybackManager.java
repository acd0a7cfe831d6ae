package com.telteto.camaraexperience.content;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Injected into the folio reader; this build's folios need nothing of it.
 */
@Singleton
public class MediaPlaybackManager {

    @Inject
    public MediaPlaybackManager() {
    }
}
