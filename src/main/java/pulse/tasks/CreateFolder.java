/*
 * Posts a UTF-8 form to the job's folders endpoint with the parent's dirId and the new name,
 * authorised with the account's access token, and reads the id member from the JSON object in the
 * answer. A non-2xx answer surfaces as a PulseException named create folder.
 */
package pulse.tasks;

import com.google.gson.JsonParser;

import java.util.Arrays;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import pulse.domain.PulseFile;
import pulse.domain.PulseJob;
import pulse.prefs.LoginAccount;

/**
 * Creates a folder of the given name in the parent folder and returns the new folder's id.
 */
public class CreateFolder extends AbstractTask {
    private LoginAccount account;
    private PulseJob pulseJob;
    private PulseFile parentFolder;
    private String name;

    public CreateFolder(LoginAccount account, PulseJob pulseJob, PulseFile parentFolder, String name) {
        this.account = account;
        this.pulseJob = pulseJob;
        this.parentFolder = parentFolder;
        this.name = name;
    }

    @Override
    public Object run() throws Exception {
        HttpPost post = new HttpPost(account.getServerURL() + "/v2/api/jobs/" + encode(pulseJob.getId()) + "/folders");
        // Form encoding escapes the name, so spaces or ampersands in it arrive intact; the job id
        // in the path goes through encode instead.
        post.setEntity(new UrlEncodedFormEntity(Arrays.asList(
                new BasicNameValuePair("parentId", parentFolder.getDirId()),
                new BasicNameValuePair("name", name)), "UTF-8"));
        return JsonParser.parseString(execute(account, post, "create folder")).getAsJsonObject().get("id").getAsString();
    }
}
