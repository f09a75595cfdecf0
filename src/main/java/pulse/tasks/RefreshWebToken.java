/*
 * Trades a refresh token for a new WebToken by posting it as the UTF-8 form field refresh_token to
 * the server's /v2/oauth/token path. The JSON answer is parsed into a WebToken; the account
 * constructor reads both the server address and the token from a logged-in account.
 */
package pulse.tasks;

import java.util.Collections;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import pulse.prefs.LoginAccount;
import pulse.prefs.WebToken;
import pulse.utils.JsonUtils;

/**
 * Trades a refresh token for a new WebToken.
 */
public class RefreshWebToken extends AbstractTask {
    private String serverURL;
    private String refreshToken;

    public RefreshWebToken(LoginAccount account) {
        // The account must already hold a web token, since a null from getWebToken() throws a
        // NullPointerException here.
        this(account.getServerURL(), account.getWebToken().getRefreshToken());
    }

    public RefreshWebToken(String serverURL, String refreshToken) {
        this.serverURL = serverURL;
        this.refreshToken = refreshToken;
    }

    @Override
    public Object run() throws Exception {
        HttpPost post = new HttpPost(serverURL + "/v2/oauth/token");
        post.setEntity(new UrlEncodedFormEntity(Collections.singletonList(
                new BasicNameValuePair("refresh_token", refreshToken)), "UTF-8"));
        // The token class is given as a plain Class, which the Type parameter of fromJson accepts.
        return JsonUtils.fromJson(execute(post, "token refresh"), WebToken.class);
    }
}
