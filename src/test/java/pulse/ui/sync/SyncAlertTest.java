/*
 * Checks SyncAlert with an account from PulseServerFixture.login. A ProgressPanel for a local file
 * is added and the popup is shown; once the upload is done, the alert is expected to drop the
 * panel and hide by itself, and the file can then be found by a search. Swing state is read only
 * on the event thread through onEdt, and await polls a condition there. The second test checks
 * which local paths contains reports as covered by file and folder uploads in progress.
 */
package pulse.ui.sync;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pulse.PulseServerFixture;
import pulse.domain.PulseAsset;
import pulse.domain.PulseFile;
import pulse.prefs.LoginAccount;
import pulse.tasks.ResultSet;
import pulse.tasks.SearchAssets;
import pulse.ui.files.FileInfo;

class SyncAlertTest {
    @TempDir
    Path dir;
    LoginAccount account;

    /**
     * Runs the callable on the event thread and returns its result. If the callable threw,
     * task.get rethrows that exception wrapped in an ExecutionException.
     */
    static <T> T onEdt(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<>(callable);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Evaluates the condition on the event thread before each 100 ms sleep. Once 30000 ms have
        // passed with no true result, the assertion fails with "timed out".
        for (long end = System.currentTimeMillis() + 30000; !onEdt(condition); Thread.sleep(100)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
        }
    }

    /**
     * Each call builds a new FileInfo aimed at folder "0" of the given job, so contains is
     * expected to match by content, not by identity.
     */
    FileInfo info(File local, String jobId) {
        PulseFile target = new PulseFile();
        target.setJobId(jobId);
        target.setDirId("0");
        target.setName(local.getName());
        return new FileInfo(local, target, account);
    }

    @Test
    @SuppressWarnings("unchecked")
    void uploadsTheFileThenRemovesThePanelAndHides() throws Exception {
        account = PulseServerFixture.login();
        // The text "synced" is six bytes, which is checked below as the size of the uploaded
        // asset.
        File local = Files.writeString(dir.resolve("Sync Proof.txt"), "synced").toFile();
        ProgressPanel panel = new ProgressPanel(info(local, "107"));
        SyncAlert alert = onEdt(() -> {
            SyncAlert a = new SyncAlert();
            a.add(panel);
            a.showPopup();
            return a;
        });
        // Right after showPopup, the popup is visible and the panel sits inside the alert.
        assertTrue(onEdt(() -> alert.isPopupVisible() && panel.getParent() != null));
        await(() -> !alert.isPopupVisible());
        assertNull(onEdt(panel::getParent));
        assertFalse(onEdt(() -> alert.contains(info(local, "107"))));

        // The result of run is cast to ResultSet, hence the SuppressWarnings. A search by base
        // name should find exactly one asset, in job 107.
        List<PulseAsset> found = ((ResultSet<PulseAsset>) new SearchAssets(account, 1, 50, "Sync Proof").run()).getList();
        assertEquals(1, found.size());
        assertEquals("107", found.get(0).getPulseJob().getId());
        assertEquals((Long) 6L, found.get(0).getPulseFile().getSize());
    }

    @Test
    void containsTheFileAndFilesUnderAFolderBeingUploaded() throws Exception {
        account = PulseServerFixture.login();
        File folder = Files.createDirectory(dir.resolve("Layouts")).toFile();
        Files.writeString(folder.toPath().resolve("x.txt"), "x");
        File single = Files.writeString(dir.resolve("single.txt"), "single").toFile();
        SyncAlert alert = onEdt(() -> {
            SyncAlert a = new SyncAlert();
            a.add(new ProgressPanel(info(folder, "108")));
            a.add(new ProgressPanel(info(single, "108")));
            // "../single.txt" resolves to the single file next to the folder, so it is expected to
            // match although its path text differs.
            assertTrue(a.contains(info(new File(folder, "../single.txt"), "108")));
            assertTrue(a.contains(info(new File(folder, "x.txt"), "108")));
            // A file that is not yet on disk still counts, because it lies under the folder being
            // uploaded.
            assertTrue(a.contains(info(new File(folder, "deeper/new.txt"), "108")));
            // These three names share a text prefix with an entry but are not under it, so a plain
            // string prefix test would accept them where this one must not.
            assertFalse(a.contains(info(new File(dir.toFile(), "Layouts-old/x.txt"), "108")));
            assertFalse(a.contains(info(new File(dir.toFile(), "Layouts2"), "108")));
            assertFalse(a.contains(info(new File(dir.toFile(), "single.txt.bak"), "108")));
            return a;
        });
        // Both uploads are expected to finish and leave the alert without any help from the test.
        await(() -> !alert.contains(info(single, "108")) && !alert.contains(info(folder, "108")));
    }
}
