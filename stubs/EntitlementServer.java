// Stand-in for the publisher's entitlement sign-in server, which is not part of this project.
// It answers the app's SignInWithCredentials for the users of a file (one "email password" a line):
//   java stubs/EntitlementServer.java [port] [users file]     (default 8450 and stubs/users.txt)
// Version 1: GET ...?emailAddress=..&password=..; version 2: POST <credentials> XML.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class EntitlementServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8450;
        Path usersFile = Path.of(args.length > 1 ? args[1] : "stubs/users.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, usersFile);
            } catch (Exception e) {
                System.out.println("bad request: " + e);
                send(exchange, 400, "<result httpResponseCode=\"400\" errorCode=\"BadRequest\"/>");
            }
        });
        server.start();
        System.out.println("Entitlement stand-in on http://localhost:" + port + "/entitlement, users from " + usersFile);
    }

    private static void answer(HttpExchange exchange, Path usersFile) throws Exception {
        if (!exchange.getRequestURI().getPath().endsWith("/SignInWithCredentials")) {
            send(exchange, 404, "<result httpResponseCode=\"404\" errorCode=\"NotFound\"/>");
            return;
        }
        String email;
        String password;
        if ("POST".equals(exchange.getRequestMethod())) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document body = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            email = text(body, "emailAddress");
            password = text(body, "password");
        } else {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            email = query.get("emailAddress");
            password = query.get("password");
        }
        String token = null;
        if (email != null && password != null && !email.isEmpty()) {
            for (String line : Files.readAllLines(usersFile, StandardCharsets.UTF_8)) {
                String[] user = line.trim().split("\\s+", 2);
                if (user.length == 2 && user[0].equalsIgnoreCase(email) && user[1].equals(password)) {
                    byte[] bytes = new byte[16];
                    new SecureRandom().nextBytes(bytes);
                    token = HexFormat.of().formatHex(bytes);
                }
            }
        }
        System.out.println(exchange.getRequestMethod() + " sign-in of " + email + ": " + (token != null ? "ok" : "refused"));
        // The status of the sign-in travels in the result element; the HTTP answer is 200 either way.
        send(exchange, 200, token != null
                ? "<result httpResponseCode=\"200\"><authToken>" + token + "</authToken></result>"
                : "<result httpResponseCode=\"401\" errorCode=\"InvalidCredentials\"/>");
    }

    private static String text(Document document, String element) {
        return document.getElementsByTagName(element).getLength() == 0 ? null
                : document.getElementsByTagName(element).item(0).getTextContent();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                result.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, String xml) throws java.io.IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
