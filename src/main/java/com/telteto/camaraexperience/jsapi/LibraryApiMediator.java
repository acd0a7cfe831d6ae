/*
 * Connects the library page to a settings service, signalling readiness with LibraryAPIReady and
 * sending updates with LibraryAPIActions.
 */
package com.telteto.camaraexperience.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

/**
 * Publishes the services of the HTML library page.
 */
public class LibraryApiMediator extends JsApiMediator {
    @Inject SettingsApi _settingsApi;

    public LibraryApiMediator(WebView webView) {
        super(webView);

        // _settingsApi is already injected by the super constructor here. Registering it under its
        // own name lets the page reach it by that path.
        _services.put(_settingsApi.getName(), _settingsApi);
    }

    @Override
    protected String getJsApiReadyEventType() {
        return "LibraryAPIReady";
    }

    @Override
    protected String getJsApiActionsEventType() {
        return "LibraryAPIActions";
    }
}
