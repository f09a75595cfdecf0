/*
 * Fetches the whole subtree of a job folder in one call and turns the nested JSON into Swing tree
 * nodes. createNode recurses through each children array, so the tree's depth matches the JSON's
 * nesting. For example, a root with children a and b, where a has child c, gives a root with two
 * nodes and c under a, in array order.
 */
package pulse.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.http.client.methods.HttpGet;

import pulse.domain.PulseFile;
import pulse.prefs.LoginAccount;
import pulse.utils.JsonUtils;

/**
 * Returns a DefaultTreeModel of PulseFile nodes: the folder and everything below it.
 */
public class GetFiles extends AbstractTask {
    private LoginAccount account;
    private String jobId;
    private String dirId;

    public GetFiles(LoginAccount account, String jobId, String dirId) {
        this.account = account;
        this.jobId = jobId;
        this.dirId = dirId;
    }

    @Override
    public Object run() throws Exception {
        HttpGet get = new HttpGet(account.getServerURL() + "/v2/api/jobs/" + encode(jobId) + "/tree?dirId="
                + encode(dirId));
        JsonObject root = JsonUtils.fromJson(execute(account, get, "files"), JsonObject.class);
        return new DefaultTreeModel(createNode(root));
    }

    private DefaultMutableTreeNode createNode(JsonObject json) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(JsonUtils.fromJson(json, PulseFile.class));
        if (json.has("children")) {
            for (JsonElement child : json.getAsJsonArray("children")) {
                node.add(createNode(child.getAsJsonObject()));
            }
        }
        return node;
    }
}
