/*
 * Runs a loopback-only HTTP server whose single root handler takes the tokens from the query
 * string of the sign-in redirect. The account waiting for them is set from outside through
 * setLoginAccount. Until then, or when either token is missing, the browser gets a 400 page
 * instead.
 */
package pulse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import pulse.prefs.LoginAccount;
import pulse.prefs.WebToken;

/**
 * The local callback of the browser sign-in: the server sends the browser here with the tokens of
 * the new session, which are set on the account that is logging in.
 */
public class WebServer {
    public static final int PORT = 6275;

    private final HttpServer server;
    /**
     * Volatile because it is set on the caller's thread and read on the server's handler thread.
     */
    private volatile LoginAccount loginAccount;

    public WebServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void setLoginAccount(LoginAccount loginAccount) {
        this.loginAccount = loginAccount;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            // The raw query is split on & and then on the first =, so values may contain =. Pairs
            // without = are dropped, only values are percent-decoded, and a repeated name keeps
            // its last value; for example access_token=a%2Bb gives a+b.
            for (String pair : query.split("&")) {
                String[] nv = pair.split("=", 2);
                if (nv.length == 2) {
                    params.put(nv[0], URLDecoder.decode(nv[1], StandardCharsets.UTF_8));
                }
            }
        }
        String accessToken = params.get("access_token");
        String refreshToken = params.get("refresh_token");
        // Read once, so the check and the use below see the same account.
        LoginAccount account = loginAccount;
        String text;
        int status;
        if (account != null && accessToken != null && refreshToken != null) {
            account.setWebToken(new WebToken(accessToken, refreshToken));
            status = 200;
            text = "You are signed in to Pulse File Explorer. You may close this window.";
        } else {
            status = 400;
            text = "No sign-in is waiting for this answer.";
        }
        byte[] body = ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        // The length is that of the UTF-8 bytes, not of the string.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
