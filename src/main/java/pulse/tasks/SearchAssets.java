package pulse.tasks;

import com.google.gson.reflect.TypeToken;

import org.apache.http.client.methods.HttpGet;

import pulse.domain.PulseAsset;
import pulse.prefs.LoginAccount;
import pulse.utils.JsonUtils;

/**
 * Returns a ResultSet with one page of the latest file versions whose name contains the search
 * text, each with its job.
 */
public class SearchAssets extends AbstractTask {
    private LoginAccount account;
    private int page;
    private int pageSize;
    private String search;

    public SearchAssets(LoginAccount account, int page, int pageSize, String search) {
        this.account = account;
        this.page = page;
        this.pageSize = pageSize;
        this.search = search;
    }

    @Override
    public Object run() throws Exception {
        HttpGet get = new HttpGet(account.getServerURL() + "/v2/api/assets?page=" + page + "&pageSize=" + pageSize
                + "&search=" + encode(search));
        return JsonUtils.fromJson(execute(account, get, "asset search"),
                new TypeToken<ResultSet<PulseAsset>>() { }.getType());
    }
}
