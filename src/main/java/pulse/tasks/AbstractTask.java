package pulse.tasks;

import foxtrot.Task;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

import pulse.prefs.LoginAccount;

/**
 * A call to the Pulse server, run by foxtrot's Worker off the event thread. The client takes its
 * trust store and proxy from the system properties.
 */
public abstract class AbstractTask extends Task {

    protected CloseableHttpClient createCloseableHttpClient() {
        return HttpClients.createSystem();
    }

    protected Header createAuthorizationHeader(String accessToken) {
        return new BasicHeader("Authorization", "Bearer " + accessToken);
    }

    protected static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    /**
     * Sends the request with the account's access token and returns the body of a 2xx answer;
     * any other status throws a PulseException for the operation.
     */
    protected String execute(LoginAccount account, HttpUriRequest request, String operation) throws IOException,
            PulseException {
        request.addHeader(createAuthorizationHeader(account.getWebToken().getAccessToken()));
        return execute(request, operation);
    }

    protected String execute(HttpUriRequest request, String operation) throws IOException, PulseException {
        try (CloseableHttpClient httpClient = createCloseableHttpClient();
                CloseableHttpResponse response = httpClient.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            if (status / 100 != 2) {
                throw new PulseException(operation, status);
            }
            return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        }
    }
}
