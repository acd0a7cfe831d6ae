/*
 * Offers the base service behaviour under configurationService: a path-only init JSON, and calls
 * that are only logged.
 */
package com.telteto.camaraexperience.jsapi;

import javax.inject.Inject;

/**
 * A reading page's configurationService.
 */
public class ConfigurationApi extends JsApiService {

    @Inject
    public ConfigurationApi() {
    }

    @Override
    public String getName() {
        return "configurationService";
    }
}
