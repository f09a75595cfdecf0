package pulse.tasks;

import com.google.gson.reflect.TypeToken;

import pulse.domain.PulseJob;
import pulse.prefs.LoginAccount;

/**
 * Returns a ResultSet with one page of the jobs whose title or number contains the search text.
 */
public class GetJobs extends PageTask {

    public GetJobs(LoginAccount account, int page, int pageSize, String search) {
        super(account, page, pageSize, search, "/v2/api/jobs", "jobs",
                new TypeToken<ResultSet<PulseJob>>() { }.getType());
    }
}
