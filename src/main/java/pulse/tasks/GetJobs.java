package pulse.tasks;

import com.google.gson.reflect.TypeToken;

import org.apache.http.client.methods.HttpGet;

import pulse.domain.PulseJob;
import pulse.prefs.LoginAccount;
import pulse.utils.JsonUtils;

/**
 * Returns a ResultSet with one page of the jobs whose title or number contains the search text.
 */
public class GetJobs extends AbstractTask {
    private LoginAccount account;
    private int page;
    private int pageSize;
    private String search;

    public GetJobs(LoginAccount account, int page, int pageSize, String search) {
        this.account = account;
        this.page = page;
        this.pageSize = pageSize;
        this.search = search;
    }

    @Override
    public Object run() throws Exception {
        HttpGet get = new HttpGet(account.getServerURL() + "/v2/api/jobs?page=" + page + "&pageSize=" + pageSize
                + "&search=" + encode(search));
        return JsonUtils.fromJson(execute(account, get, "jobs"),
                new TypeToken<ResultSet<PulseJob>>() { }.getType());
    }
}
