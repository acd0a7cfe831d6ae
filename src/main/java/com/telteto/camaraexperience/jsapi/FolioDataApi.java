/*
 * Offers the base service behaviour under folioDataService: a path-only init JSON, and calls that
 * are only logged.
 */
package com.telteto.camaraexperience.jsapi;

import javax.inject.Inject;

/**
 * A reading page's folioDataService.
 */
public class FolioDataApi extends JsApiService {

    @Inject
    public FolioDataApi() {
    }

    @Override
    public String getName() {
        return "folioDataService";
    }
}
