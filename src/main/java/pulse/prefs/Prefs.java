package pulse.prefs;

import java.util.ArrayList;
import java.util.List;

import pulse.ui.prefs.FileAssociation;

/**
 * The preferences written to the preferences file: window settings, the login account and the
 * user's file associations.
 */
public class Prefs {
    private Settings settings = new Settings();
    private LoginAccount loginAccount;
    private List<FileAssociation> fileAssociations = new ArrayList<>();

    public Settings getSettings() {
        return settings;
    }

    public LoginAccount getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(LoginAccount loginAccount) {
        this.loginAccount = loginAccount;
    }

    public List<FileAssociation> getFileAssociations() {
        return fileAssociations;
    }
}
