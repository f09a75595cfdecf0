/*
 * Unlike the other tasks, it cannot close its client in run, because the caller still has to read
 * the streamed body. A caller runs it, reads the returned response's entity, then calls close on
 * the same instance. On a non-2xx status run closes the client itself before throwing, so no
 * response reaches the caller then.
 */
package pulse.tasks;

import java.io.IOException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;

import pulse.domain.PulseFile;
import pulse.prefs.LoginAccount;

/**
 * Asks for the content of one file version. run() returns the response, whose entity streams the
 * bytes, and the HTTP client stays open until close() is called.
 */
public class Download extends AbstractTask {
    private LoginAccount account;
    private PulseFile pulseFile;
    /**
     * A new client is created by each run and released only by close.
     */
    private CloseableHttpClient httpClient;

    public Download(LoginAccount account, PulseFile pulseFile) {
        this.account = account;
        this.pulseFile = pulseFile;
    }

    @Override
    public Object run() throws Exception {
        httpClient = createCloseableHttpClient();
        HttpGet get = new HttpGet(account.getServerURL() + "/v2/api/files/" + encode(pulseFile.getId()) + "/content");
        get.addHeader(createAuthorizationHeader(account.getWebToken().getAccessToken()));
        CloseableHttpResponse response = httpClient.execute(get);
        int status = response.getStatusLine().getStatusCode();
        if (status / 100 != 2) {
            close();
            throw new PulseException("download", status);
        }
        return response;
    }

    public void close() {
        try {
            httpClient.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
