package pulse.prefs;

import pulse.utils.CryptoUtils;

/**
 * The server the user signs in to. The web token is not written to the preferences file; its
 * refresh token is kept encrypted on disk instead, for the next automatic login.
 */
public class LoginAccount {
    private String serverURL;
    private transient volatile WebToken webToken;

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public WebToken getWebToken() {
        return webToken;
    }

    public void setWebToken(WebToken webToken) {
        this.webToken = webToken;
        CryptoUtils.writeRefreshTokenToLocalStorage(webToken == null ? null : webToken.getRefreshToken());
    }
}
