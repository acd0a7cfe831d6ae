package com.telteto.camaraexperience.jsapi;

import org.json.JSONObject;

/**
 * A call from a page to a service: the "data" of {"path": serviceName, "data": {...}}.
 */
public class JsApiAction {

    public final JSONObject data;

    public JsApiAction(JSONObject data) {
        this.data = data;
    }
}
