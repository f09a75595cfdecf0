package pulse.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import pulse.PulseServerFixture;
import pulse.domain.PulseJob;
import pulse.prefs.LoginAccount;

class TasksTest {

    @Test
    void getJobsPagesAndSearches() throws Exception {
        LoginAccount account = PulseServerFixture.login();
        ResultSet<PulseJob> page = (ResultSet<PulseJob>) new GetJobs(account, 2, 25, "").run();
        assertEquals(3, page.getLastPageNumber());
        assertEquals(25, page.getList().size());
        assertTrue(page.getList().get(0).getNumber() != null);
    }
}
