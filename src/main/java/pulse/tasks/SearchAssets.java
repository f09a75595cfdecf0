package pulse.tasks;

import com.google.gson.reflect.TypeToken;

import pulse.domain.PulseAsset;
import pulse.prefs.LoginAccount;

/**
 * Returns a ResultSet with one page of the latest file versions whose name contains the search
 * text, each with its job.
 */
public class SearchAssets extends PageTask {

    public SearchAssets(LoginAccount account, int page, int pageSize, String search) {
        super(account, page, pageSize, search, "/v2/api/assets", "asset search",
                new TypeToken<ResultSet<PulseAsset>>() { }.getType());
    }
}
