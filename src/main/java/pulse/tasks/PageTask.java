/*
 * Holds the path, operation name and result type that a subclass passes in. It sends one GET with
 * page, pageSize and search as query parameters and converts the JSON answer to that type, as
 * GetJobs does for a ResultSet of PulseJob.
 */
package pulse.tasks;

import java.lang.reflect.Type;

import org.apache.http.client.methods.HttpGet;

import pulse.prefs.LoginAccount;
import pulse.utils.JsonUtils;

/**
 * Returns a ResultSet with one page of a server listing filtered by the search text.
 */
abstract class PageTask extends AbstractTask {
    private LoginAccount account;
    private int page;
    private int pageSize;
    private String search;
    private String path;
    private String operation;
    private Type resultType;

    PageTask(LoginAccount account, int page, int pageSize, String search, String path, String operation,
            Type resultType) {
        this.account = account;
        this.page = page;
        this.pageSize = pageSize;
        this.search = search;
        this.path = path;
        this.operation = operation;
        this.resultType = resultType;
    }

    @Override
    public Object run() throws Exception {
        // The search is form-encoded, with null becoming empty; for example "a b" is sent as a+b.
        HttpGet get = new HttpGet(account.getServerURL() + path + "?page=" + page + "&pageSize=" + pageSize
                + "&search=" + encode(search));
        return JsonUtils.fromJson(execute(account, get, operation), resultType);
    }
}
