/*
 * Tests direct sign-in against a local HttpServer. Before each test its endpoint is written, by
 * reflection, into the private settings map of the graph's SettingsService. The banner test clicks
 * the library's entitlement banner, fills the dialog's two fields and confirms, then uses settle
 * to wait for the background request and what it posts to the UI. It then checks the toast, the
 * requests the server saw, the stored ticket, the model's isSignedIn change and the banner's
 * visibility. The other tests call DirectEntitlementService and DirectEntitlementParser directly.
 */
package com.telteto.camaraexperience.entitlement;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.R;
import com.telteto.camaraexperience.TestModule;
import com.telteto.camaraexperience.configuration.SettingsService;
import com.telteto.camaraexperience.library.LibraryActivity;
import com.telteto.camaraexperience.library.model.LibraryModel;
import com.telteto.camaraexperience.model.PropertyChange;
import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * A copy-on-write list, because the server thread adds to it while the test reads it. Its size
     * after each add also numbers the tokens: the second request that passes gets T2.
     */
    private final List<String> _requests = new CopyOnWriteArrayList<String>();
    private HttpServer _server;
    private Map<String, String> _settings;

    /**
     * The test's own sign-in server: "s3cret" passes, "down" gets HTTP 503, anything else a 401 result.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; it is read back through getAddress when the
        // endpoint is set.
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        _server.createContext("/entitlement/SignInWithCredentials", exchange -> {
            // Method, raw query and body are joined with spaces, so one string can be matched
            // against both GET parameters and a POST body.
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            _requests.add(request);
            // The HTTP status is 200 unless the request contains down. The outcome is carried in
            // the XML instead: a wrong password gets a 200 reply whose result says 401.
            byte[] body = (request.contains("s3cret") ? "<result httpResponseCode=\"200\"><authToken>T" + _requests.size() + "</authToken></result>"
                    : "<result httpResponseCode=\"401\" errorCode=\"InvalidCredentials\"/>").getBytes(UTF_8);
            exchange.sendResponseHeaders(request.contains("down") ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        _server.start();
        Field field = SettingsService.class.getDeclaredField("_settings");
        field.setAccessible(true);
        // This is the live map inside the singleton SettingsService, so later puts, such as the
        // version setting, change what the app reads straight away.
        _settings = (Map<String, String>) field.get(TestModule.get(SettingsService.class));
        _settings.put("Endpoints/DirectEntitlement", "http://localhost:" + _server.getAddress().getPort() + "/entitlement");
    }

    @After
    public void stopServer() {
        _server.stop(0);
    }

    @Test
    public void signInFromTheBanner() throws Exception {
        LibraryModel model = TestModule.get(LibraryModel.class);
        final List<String> changes = new CopyOnWriteArrayList<String>();
        model.getChangedSignal().add(new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
            @Override
            public void onDispatch(List<PropertyChange<LibraryModel>> list) {
                // Only the first change of each dispatch is recorded; the check below expects
                // exactly one.
                changes.add(list.get(0).getPropertyName());
            }
        });
        View banner = Robolectric.buildActivity(LibraryActivity.class).setup().get().findViewById(R.id.entitlement_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());

        signIn(banner, "reader@example.com", "wrong");
        // The 401 comes from the result body, since the HTTP reply itself was 200.
        assertEquals("Sign in failed (401)", ShadowToast.getTextOfLatestToast());
        signIn(banner, "reader@example.com", "");
        // An empty password sends no request, so the count stays at 1, and the toast shows -1.
        assertEquals("Sign in failed (-1)", ShadowToast.getTextOfLatestToast());
        assertEquals(1, _requests.size());
        assertFalse(model.isSignedIn());
        assertEquals(View.VISIBLE, banner.getVisibility());

        signIn(banner, "reader@example.com", "s3cret<&");
        // The POST body escapes the password as XML, so < and & arrive as entities.
        assertTrue(_requests.get(1), _requests.get(1).startsWith("POST ")
                && _requests.get(1).endsWith(" <credentials><emailAddress>reader@example.com</emailAddress><password>s3cret&lt;&amp;</password></credentials>"));
        SharedPreferences prefs = MainApplication.getAppContext().getSharedPreferences("EntitlementPrefs", 0);
        // T2 is the token from the second request the server saw; it is kept under
        // entitlementTicket.
        assertEquals("T2", prefs.getString("entitlementTicket", null));
        assertTrue(model.isSignedIn());
        // The two failed sign-ins fired no change; the success fired exactly one.
        assertEquals(Arrays.asList("isSignedIn"), changes);
        assertEquals(View.GONE, banner.getVisibility());

        // Signed out again, then version 1 sends the credentials as GET parameters.
        settle(() -> TestModule.get(EntitlementService.class).queueAuthenticate());
        assertEquals(View.VISIBLE, banner.getVisibility());
        _settings.put("Endpoints/DirectEntitlementVersion", "1");
        signIn(banner, "reader@example.com", "s3cret<&");
        // Version 1 URL-encodes the credentials into the query: @ becomes %40, < becomes %3C and &
        // becomes %26, ahead of appId.
        assertTrue(_requests.get(2), _requests.get(2).startsWith("GET emailAddress=reader%40example.com&password=s3cret%3C%26&appId="));
        assertEquals("T3", prefs.getString("entitlementTicket", null));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void aFailedAnswerKeepsItsCodeAndNoToken() throws Exception {
        DirectEntitlementResponse response = TestModule.get(DirectEntitlementService.class).getToken("reader@example.com", "down");
        // The server sent a 401 result body with HTTP status 503; the response keeps 503.
        assertEquals(503, response.httpResponseCode);
        assertNull(response.token);
    }

    @Test
    public void parsesSignInResults() throws Exception {
        DirectEntitlementParser parser = TestModule.get(DirectEntitlementParser.class);
        // Only an authToken directly under result counts; the one nested in x is skipped.
        DirectEntitlementResponse ok = parser.parseSignInResponse(xml("<result httpResponseCode=\"200\"><x><authToken>no</authToken></x><authToken>tok</authToken></result>"));
        assertEquals(200, ok.httpResponseCode);
        assertEquals("tok", ok.token);
        DirectEntitlementResponse refused = parser.parseSignInResponse(xml("<result httpResponseCode=\"403\" errorCode=\"NoAccess\"/>"));
        assertEquals(403, refused.httpResponseCode);
        assertEquals("NoAccess", refused.errorCode);
        assertNull(refused.token);
        // A non-numeric httpResponseCode makes the parser throw its own exception type.
        assertThrows(DirectEntitlementParserException.class, () -> parser.parseSignInResponse(xml("<result httpResponseCode=\"OK\"/>")));
    }

    private static ByteArrayInputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(UTF_8));
    }

    private static void signIn(View banner, String email, String password) throws InterruptedException {
        banner.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The form holds the email field as its first child and the password field as its second.
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText(email);
        ((EditText) form.getChildAt(1)).setText(password);
        settle(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
    }

    /**
     * Runs the action, then the UI thread until the background work it queued (at most 5 s) and what that posted are done.
     */
    private static void settle(Runnable action) throws InterruptedException {
        // Counting before the action makes TestModule.settle wait for one more task done after
        // this point, for up to about 5 s.
        long done = TestModule.get(BackgroundExecutor.class).getCompletedTaskCount();
        action.run();
        TestModule.settle(done + 1);
    }
}
