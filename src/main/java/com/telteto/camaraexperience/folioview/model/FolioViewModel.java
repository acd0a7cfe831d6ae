/*
 * Holds the folio being read and the orientation its view was last laid out in, in volatile fields
 * so that other threads read the latest values. It also maps the folio's orientation string to the
 * orientations to request.
 */
package com.telteto.camaraexperience.folioview.model;

import com.telteto.camaraexperience.foliomodel.SupportedOrientations;
import com.telteto.camaraexperience.model.Folio;
import com.telteto.camaraexperience.model.Orientation;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The folio being read and the orientation its view was laid out in.
 */
@Singleton
public class FolioViewModel {

    private volatile Folio _currentFolio;
    private volatile Orientation _currentOrientation;

    @Inject
    public FolioViewModel() {
    }

    public Folio getCurrentFolio() {
        return _currentFolio;
    }

    public void setCurrentFolio(Folio folio) {
        _currentFolio = folio;
    }

    public Orientation getCurrentOrientation() {
        return _currentOrientation;
    }

    public void setCurrentOrientation(Orientation orientation) {
        _currentOrientation = orientation;
    }

    /**
     * From the folio's orientation: portrait, landscape or both; anything else, or no folio, is
     * NONE.
     */
    public SupportedOrientations getOrientationToRequest() {
        // Read once into a local, so a concurrent setCurrentFolio cannot swap the folio between
        // the null check and the call.
        Folio folio = _currentFolio;
        String orientation = folio == null ? null : folio.getOrientation();
        // Literals come first in equals, so a null orientation falls through to NONE. Matching is
        // case-sensitive, so "Portrait" also gives NONE.
        if ("portrait".equals(orientation)) {
            return SupportedOrientations.PORTRAIT_ONLY;
        } else if ("landscape".equals(orientation)) {
            return SupportedOrientations.LANDSCAPE_ONLY;
        } else if ("both".equals(orientation)) {
            return SupportedOrientations.BOTH;
        }
        return SupportedOrientations.NONE;
    }
}
