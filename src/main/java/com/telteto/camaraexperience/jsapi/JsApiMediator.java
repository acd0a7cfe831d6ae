/*
 * Connects a WebView page to named services that subclasses register in _services. The constructor
 * injects dependencies, enables JavaScript and installs the bridge object and a client. When a
 * page finishes loading, the client activates every service in registration order and sends their
 * JSON as the ready event. Bridge calls arrive on a WebView background thread, where they are
 * parsed, and then run on the UI thread. Events to the page are built as script text and evaluated
 * on the UI thread.
 */
package com.telteto.camaraexperience.jsapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.debug.log.DpsLog;
import com.telteto.camaraexperience.debug.log.DpsLogCategory;
import com.telteto.camaraexperience.utils.concurrent.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Joins a page to native services. The page calls nativeBridge.call('{"path": service, "data":
 * {...}}'); once it has loaded, it gets the services' activation JSON as the detail of a
 * getJsApiReadyEventType() event on its document, and later updates in
 * getJsApiActionsEventType() events.
 */
public abstract class JsApiMediator {

    public static final String BRIDGE_NAME = "nativeBridge";

    /**
     * Keyed by service name, the path the page sends. LinkedHashMap keeps registration order for
     * the ready event's array.
     */
    protected final Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();
    protected final WebView _webView;
    @Inject ThreadUtils _threadUtils;

    /**
     * Injects the subclass's services before its constructor body runs.
     */
    public JsApiMediator(WebView webView) {
        // Comes before the WebView setup, so _threadUtils is set by the time any page finishes
        // loading.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        // Runs on each finished load, so a reload activates the services again and sends a new
        // ready event. A later setWebViewClient on this WebView would stop activation.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                activate();
            }
        });
    }

    protected abstract String getJsApiReadyEventType();

    protected abstract String getJsApiActionsEventType();

    private void activate() {
        JSONArray services = new JSONArray();
        for (JsApiService service : _services.values()) {
            // Set before onActivate, so a service can send updates from within it.
            service._mediator = this;
            JSONObject json = service.onActivate();
            // A service that returns null, as getInitJson does on a JSON error, is left out of the
            // array.
            if (json != null) {
                services.put(json);
            }
        }
        dispatchEvent(getJsApiReadyEventType(), services);
    }

    void dispatchEvent(String type, Object detail) {
        // The detail is spliced in as its string form, i.e. JSON text, while the type is quoted.
        // Type LibraryAPIReady with an empty array gives document.dispatchEvent(new
        // CustomEvent("LibraryAPIReady", {detail: []}));
        final String script = "document.dispatchEvent(new CustomEvent(" + JSONObject.quote(type) + ", {detail: " + detail + "}));";
        // WebView calls must be made on the UI thread, while updates may be sent from other
        // threads.
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _webView.evaluateJavascript(script, null);
            }
        });
    }

    private class Bridge {
        /**
         * Runs the call on the UI thread; a call to an unknown service is logged.
         */
        @JavascriptInterface
        public void call(String message) {
            try {
                JSONObject json = new JSONObject(message);
                // A missing path throws JSONException, which is logged below.
                final JsApiService service = _services.get(json.getString("path"));
                if (service == null) {
                    DpsLog.w(DpsLogCategory.JS_BRIDGE, "No service %s", json.getString("path"));
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                // Missing or non-object data becomes an empty object, so a service never gets a
                // null data field.
                final JsApiAction action = new JsApiAction(data == null ? new JSONObject() : data);
                // Only parsing and lookup happen on the bridge thread; the service runs on the UI
                // thread.
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        service.call(action);
                    }
                });
            } catch (JSONException e) {
                DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            }
        }
    }
}
