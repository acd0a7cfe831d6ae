/*
 * Exposes seven JavaScript-facing services to a WebView page through the JsApiMediator base class.
 * Each service is registered in the inherited _services map under the name it reports, and the
 * mediator names the ready and actions events for this page.
 */
package com.telteto.camaraexperience.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

public class ReadingApiMediator extends JsApiMediator {
    @Inject TransactionApi _transactionApi;
    @Inject DialogApi _dialogApi;
    @Inject DeviceApi _deviceApi;
    @Inject ConfigurationApi _configurationApi;
    @Inject AnalyticsApi _analyticsApi;
    @Inject ReadingApi _readingApi;
    @Inject FolioDataApi _folioDataApi;

    public ReadingApiMediator(WebView webView) {
        super(webView);

        // Each key is the service's own getName() value, so the page addresses a service by that
        // string rather than by its class.
        _services.put(_readingApi.getName(), _readingApi);
        _services.put(_transactionApi.getName(), _transactionApi);
        _services.put(_dialogApi.getName(), _dialogApi);
        _services.put(_deviceApi.getName(), _deviceApi);
        _services.put(_configurationApi.getName(), _configurationApi);
        _services.put(_analyticsApi.getName(), _analyticsApi);
        _services.put(_folioDataApi.getName(), _folioDataApi);
    }

    @Override
    protected String getJsApiReadyEventType() {
        // These override the event names the JsApiMediator base class asks for, so the page must
        // use these exact strings.
        return "ReadingAPIReady";
    }

    @Override
    protected String getJsApiActionsEventType() {
        return "ReadingAPIActions";
    }
}
