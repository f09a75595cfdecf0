/*
 * Builds a GET on the file's latest endpoint, sends it with the account's access token and reads
 * the id member from the JSON object in the answer.
 */
package pulse.tasks;

import com.google.gson.JsonParser;

import org.apache.http.client.methods.HttpGet;

import pulse.domain.PulseFile;
import pulse.prefs.LoginAccount;

/**
 * Returns the id of the newest version of the file.
 */
public class CheckLatest extends AbstractTask {
    private LoginAccount account;
    private PulseFile pulseFile;

    public CheckLatest(LoginAccount account, PulseFile pulseFile) {
        this.account = account;
        this.pulseFile = pulseFile;
    }

    @Override
    public Object run() throws Exception {
        HttpGet get = new HttpGet(account.getServerURL() + "/v2/api/files/" + encode(pulseFile.getId()) + "/latest");
        // A body without an id member fails with an exception instead of returning null.
        return JsonParser.parseString(execute(account, get, "latest version")).getAsJsonObject().get("id").getAsString();
    }
}
