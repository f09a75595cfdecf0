package pulse.tasks;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.Test;

import pulse.PulseServerFixture;
import pulse.domain.PulseAsset;
import pulse.domain.PulseFile;
import pulse.domain.PulseJob;
import pulse.prefs.LoginAccount;
import pulse.prefs.WebToken;
import pulse.ui.files.FileInfo;

class TasksTest {

    /**
     * Unlike PulseFileTest.pf, takes the job id so that each test can write into its own job.
     */
    static PulseFile file(String jobId, String dirId, String id, String name) {
        PulseFile f = new PulseFile();
        f.setType(PulseFile.Type.FILE);
        f.setJobId(jobId);
        f.setDirId(dirId);
        f.setId(id);
        f.setName(name);
        return f;
    }

    /** Uploads text as the file (a new version when it has an id) and returns the new version id. */
    static String upload(LoginAccount account, PulseFile f, String text) throws Exception {
        return send(new Upload(account, new FileInfo(null, f, account),
                new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
    }

    static String send(Upload upload) throws Exception {
        // The response is closed by try-with-resources and the task in finally, so the connection
        // is released even when the status check fails.
        try (CloseableHttpResponse response = (CloseableHttpResponse) upload.run()) {
            assertEquals(201, response.getStatusLine().getStatusCode());
            // The 201 body is a JSON object whose id field holds the new version id.
            return JsonParser.parseString(EntityUtils.toString(response.getEntity())).getAsJsonObject().get("id")
                    .getAsString();
        } finally {
            upload.close();
        }
    }

    static Set<String> childNames(DefaultMutableTreeNode node) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < node.getChildCount(); i++) {
            // Every child is cast to PulseFile; a set makes the checks ignore the order GetFiles
            // gives.
            names.add(((PulseFile) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject()).getName());
        }
        return names;
    }

    static DefaultMutableTreeNode child(DefaultMutableTreeNode node, String name) {
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
            if (name.equals(((PulseFile) c.getUserObject()).getName())) {
                return c;
            }
        }
        // A missing name returns null, so the caller's getUserObject throws NullPointerException
        // and fails the test.
        return null;
    }

    static DefaultMutableTreeNode tree(LoginAccount account, String jobId) throws Exception {
        // Directory id 0 is the job's top folder, as getFilesGivesTheFolderTree checks on the
        // root.
        return (DefaultMutableTreeNode) ((DefaultTreeModel) new GetFiles(account, jobId, "0").run()).getRoot();
    }

    @Test
    @SuppressWarnings("unchecked")
    void getJobsPagesAndSearches() throws Exception {
        LoginAccount account = PulseServerFixture.login();
        ResultSet<PulseJob> page = (ResultSet<PulseJob>) new GetJobs(account, 2, 25, "").run();
        assertEquals(3, page.getLastPageNumber());
        assertEquals(25, page.getList().size());
        assertEquals("250412", page.getList().get(0).getNumber());

        // Upper-case CATALOGUE matches lower-case titles, so search ignores case; nine jobs match.
        List<PulseJob> byTitle = ((ResultSet<PulseJob>) new GetJobs(account, 1, 25, "CATALOGUE").run()).getList();
        assertEquals(9, byTitle.size());
        byTitle.forEach(j -> assertTrue(j.getTitle().toLowerCase().contains("catalogue"), j.getTitle()));

        // A job number also works as search text and here leads to job id 103.
        List<PulseJob> byNumber = ((ResultSet<PulseJob>) new GetJobs(account, 1, 25, "250871").run()).getList();
        assertEquals(1, byNumber.size());
        assertEquals("Northwind Annual Report 2025", byNumber.get(0).getTitle());
        assertEquals("103", byNumber.get(0).getId());
    }

    @Test
    void getFilesGivesTheFolderTree() throws Exception {
        DefaultMutableTreeNode root = tree(PulseServerFixture.login(), "101");
        PulseFile top = (PulseFile) root.getUserObject();
        assertEquals("0", top.getId());
        assertTrue(top.isDirectory());
        assertEquals("Spring Catalogue 2026", top.getName());
        // Only direct children count; Proofs and Final sit one level down, under Artwork.
        assertEquals(Set.of("Artwork", "Copy", "Photography"), childNames(root));
        DefaultMutableTreeNode artwork = child(root, "Artwork");
        assertEquals(Set.of("Proofs", "Final"), childNames(artwork));
        // The folder's dirId is passed to GetFiles to root a new tree at that folder, and the
        // subtree must hold the same children as the full tree.
        String artworkId = ((PulseFile) artwork.getUserObject()).getDirId();
        DefaultMutableTreeNode sub = (DefaultMutableTreeNode) ((DefaultTreeModel) new GetFiles(
                PulseServerFixture.login(), "101", artworkId).run()).getRoot();
        assertEquals("Artwork", sub.getUserObject().toString());
        assertEquals(Set.of("Proofs", "Final"), childNames(sub));
    }

    @Test
    void createFolderReturnsIdAndRefusesAnExistingName() throws Exception {
        LoginAccount account = PulseServerFixture.login();
        PulseJob job = new PulseJob();
        job.setId("102");
        PulseFile top = new PulseFile();
        // Only the parent's dirId is set; 0 puts the new folder at the job's top.
        top.setDirId("0");
        String id = (String) new CreateFolder(account, job, top, "Briefs").run();
        PulseFile created = (PulseFile) child(tree(account, "102"), "Briefs").getUserObject();
        assertEquals(id, created.getId());
        // For a new folder the returned id is both its id and its dirId.
        assertEquals(id, created.getDirId());

        // briefs differs from Briefs only in case, yet the server answers 409, so folder names
        // clash without regard to case.
        PulseException e = assertThrows(PulseException.class,
                () -> new CreateFolder(account, job, top, "briefs").run());
        assertEquals(409, e.getStatus());
    }

    @Test
    void uploadNewFileThenNewVersionWithNotesAndCheckLatest() throws Exception {
        LoginAccount account = PulseServerFixture.login();
        // The accented name checks that names survive encoding both in the upload and in the tree.
        String v1 = upload(account, file("103", "0", null, "Café menü.txt"), "one");
        PulseFile first = (PulseFile) child(tree(account, "103"), "Café menü.txt").getUserObject();
        assertEquals(v1, first.getId());
        assertEquals(1, first.getVersion());

        // Extending createParams adds a notes field to the request, and the accented text checks
        // that it is encoded.
        String v2 = send(new Upload(account, new FileInfo(null, file("103", "0", v1, "Café menü.txt"), account),
                new ByteArrayInputStream("two".getBytes(StandardCharsets.UTF_8))) {
            @Override
            protected List<NameValuePair> createParams() {
                List<NameValuePair> params = super.createParams();
                params.add(new BasicNameValuePair("notes", "prix révisés"));
                return params;
            }
        });
        // A new version gets a new id under the same name, and its version goes from 1 to 2.
        assertNotEquals(v1, v2);
        PulseFile second = (PulseFile) child(tree(account, "103"), "Café menü.txt").getUserObject();
        assertEquals(2, second.getVersion());
        // CheckLatest, given the first version, answers with the id of version 2.
        assertEquals(v2, new CheckLatest(account, first).run());
        // The passport page of folder 0 in job 103 must show the notes in a table cell.
        try (InputStream page = new URL(account.getServerURL() + "/v2/passport/103/files/0").openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<td>prix révisés</td>"));
        }
    }

    @Test
    void downloadGivesTheBytesAndTheName() throws Exception {
        LoginAccount account = PulseServerFixture.login();
        String id = upload(account, file("104", "0", null, "Proof 1.pdf"), "proof bytes");
        // The name is left null, so the file name in Content-Disposition must come from the
        // server, found by id alone.
        Download download = new Download(account, file("104", "0", id, null));
        try (CloseableHttpResponse response = (CloseableHttpResponse) download.run()) {
            assertEquals("attachment; filename=\"Proof 1.pdf\"",
                    response.getFirstHeader("Content-Disposition").getValue());
            assertEquals("proof bytes", EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8));
        } finally {
            download.close();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void searchAssetsFindsAnUploadedFileWithItsJob() throws Exception {
        LoginAccount account = PulseServerFixture.login();
        String id = upload(account, file("105", "0", null, "Mint-Tin-Dieline.ai"), "x");
        // Lower-case mint-tin finds Mint-Tin-Dieline.ai; one hit in a page of 50 shows nothing
        // else matches.
        List<PulseAsset> found = ((ResultSet<PulseAsset>) new SearchAssets(account, 1, 50, "mint-tin").run()).getList();
        assertEquals(1, found.size());
        assertEquals(id, found.get(0).getPulseFile().getId());
        assertEquals("Mint-Tin-Dieline.ai", found.get(0).getPulseFile().getName());
        // Each asset also carries its job, here the title of job 105.
        assertEquals("Greenleaf Tea Packaging Refresh", found.get(0).getPulseJob().getTitle());
    }

    @Test
    void refreshWebTokenGivesANewPairAndRefusesAnUnknownToken() throws Exception {
        LoginAccount account = PulseServerFixture.login();
        WebToken old = account.getWebToken();
        // Both the access and the refresh token must change, not just the access token.
        WebToken fresh = (WebToken) new RefreshWebToken(account).run();
        assertNotEquals(old.getAccessToken(), fresh.getAccessToken());
        assertNotEquals(old.getRefreshToken(), fresh.getRefreshToken());
        account.setWebToken(fresh);
        // The new access token must work for a real call once set on the account.
        assertNotNull(new GetJobs(account, 1, 25, "").run());

        PulseException e = assertThrows(PulseException.class,
                () -> new RefreshWebToken(account.getServerURL(), "no-such-token").run());
        assertEquals(401, e.getStatus());
    }
}
