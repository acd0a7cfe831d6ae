/*
 * Offers the base service behaviour under deviceService: a path-only init JSON and calls that are
 * only logged.
 */
package com.telteto.camaraexperience.jsapi;

import javax.inject.Inject;

/**
 * A reading page's deviceService.
 */
public class DeviceApi extends JsApiService {

    @Inject
    public DeviceApi() {
    }

    @Override
    public String getName() {
        return "deviceService";
    }
}
