/*
 * Offers the base service behaviour under dialogService: a path-only init JSON and calls that are
 * only logged.
 */
package com.telteto.camaraexperience.jsapi;

import javax.inject.Inject;

/**
 * A reading page's dialogService.
 */
public class DialogApi extends JsApiService {

    @Inject
    public DialogApi() {
    }

    @Override
    public String getName() {
        return "dialogService";
    }
}
