package pulse;

import java.awt.SystemTray;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import pulse.prefs.LoginAccount;
import pulse.prefs.WebToken;

/**
 * Starts the Pulse server stand-in of stubs/ once per test JVM on a free loopback port, with its key as
 * this JVM's trust store, and signs accounts in to it. Also gives the test display a system tray.
 */
public class PulseServerFixture {
    private static String serverURL;

    /**
     * Starts trayer on the display unless it has a system tray already, which the program's tray icon
     * needs.
     */
    public static void startTray() throws Exception {
        if (!SystemTray.isSupported()) {
            Process process = new ProcessBuilder("trayer").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; i < 100 && !SystemTray.isSupported(); i++) {
                Thread.sleep(100);
            }
        }
    }

    /**
     * Records each System.exit in exits and stops it there with a SecurityException, so that the test
     * JVM goes on; System.setSecurityManager(null) ends this.
     */
    public static void catchExits(Collection<Integer> exits) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }
        });
    }

    public static synchronized String serverURL() throws Exception {
        if (serverURL == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            File keystore = new File("target/test-localhost.p12").getAbsoluteFile();
            Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "stubs/pulse-server/PulseServer.java", "--port", String.valueOf(port),
                    "--keystore", keystore.getPath()).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null && !line.contains("PulseServer listening")) {
                System.out.println(line);
            }
            if (line == null) {
                throw new IllegalStateException("the Pulse server stand-in did not start");
            }
            Thread drain = new Thread(() -> reader.lines().forEach(l -> { }));
            drain.setDaemon(true);
            drain.start();
            System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            serverURL = "https://localhost:" + port;
        }
        return serverURL;
    }

    /**
     * Signs in as the browser would, stopping at the redirect to the program's callback, and returns an
     * account holding the tokens that the redirect carries.
     */
    public static LoginAccount login() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverURL() + "/v2/desktop-authenticate")
                .openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        Map<String, String> params = new HashMap<>();
        for (String pair : new URL(location).getQuery().split("&")) {
            String[] nv = pair.split("=", 2);
            params.put(nv[0], URLDecoder.decode(nv[1], StandardCharsets.UTF_8));
        }
        LoginAccount account = new LoginAccount();
        account.setServerURL(serverURL());
        account.setWebToken(new WebToken(params.get("access_token"), params.get("refresh_token")));
        return account;
    }
}
