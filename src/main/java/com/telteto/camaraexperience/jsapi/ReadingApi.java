/*
 * A JsApiService whose only member of its own reports the service name readingService.
 */
package com.telteto.camaraexperience.jsapi;

import javax.inject.Inject;

/**
 * A reading page's readingService.
 */
public class ReadingApi extends JsApiService {

    @Inject
    public ReadingApi() {
    }

    @Override
    public String getName() {
        return "readingService";
    }
}
