/*
 * Offers the base service behaviour under analyticsService: {"path": name} on activation, and its
 * calls are only logged.
 */
package com.telteto.camaraexperience.jsapi;

import javax.inject.Inject;

/**
 * A reading page's analyticsService.
 */
public class AnalyticsApi extends JsApiService {

    @Inject
    public AnalyticsApi() {
    }

    @Override
    public String getName() {
        return "analyticsService";
    }
}
