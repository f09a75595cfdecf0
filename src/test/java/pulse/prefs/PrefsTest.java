/*
 * Round-trips a filled Prefs through JsonUtils to a file in a temporary folder. Window settings,
 * page sizes, the account's server URL and file associations must come back unchanged, while the
 * web token must not be written at all.
 */
package pulse.prefs;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pulse.ui.prefs.FileAssociation;
import pulse.utils.JsonUtils;

class PrefsTest {

    @Test
    void settingsServerAndAssociationsSurviveButNotTheWebToken(@TempDir Path dir) throws Exception {
        Prefs prefs = new Prefs();
        Settings s = prefs.getSettings();
        s.setX(10);
        s.setY(20);
        s.setWidth(800);
        s.setHeight(600);
        s.setExtendedSate(6);
        s.setDividerLocation(321);
        s.setJobsPageSize(100);
        s.setAssetsPageSize(200);
        LoginAccount account = new LoginAccount();
        account.setServerURL("https://pulse.example.com:8443");
        account.setWebToken(new WebToken("access-secret-1", "refresh-secret-2"));
        prefs.setLoginAccount(account);
        FileAssociation association = new FileAssociation();
        association.setFileExt("pdf");
        association.setApplicationPath("/usr/bin/evince");
        prefs.getFileAssociations().add(association);

        // The sub folder does not exist yet, so the test passes only if serialize creates the
        // missing parent folder.
        File file = dir.resolve("sub/prefs.json").toFile();
        JsonUtils.serialize(prefs, file);
        String text = Files.readString(file.toPath());
        // Searches the raw text, not the read-back object, so a token written under any field name
        // still fails the test; the text is shown as the failure message.
        assertFalse(text.contains("access-secret-1") || text.contains("refresh-secret-2"), text);

        Prefs read = JsonUtils.deserialize(file, Prefs.class);
        Settings r = read.getSettings();
        // Compares all eight values in one array, so a mismatch shows every field at once.
        assertArrayEquals(new int[] { 10, 20, 800, 600, 6, 321, 100, 200 }, new int[] { r.getX(), r.getY(),
                r.getWidth(), r.getHeight(), r.getExtendedSate(), r.getDividerLocation(), r.getJobsPageSize(),
                r.getAssetsPageSize() });
        assertEquals("https://pulse.example.com:8443", read.getLoginAccount().getServerURL());
        // Reading gives a null token, not an empty one, because it was never written.
        assertNull(read.getLoginAccount().getWebToken());
        assertEquals(1, read.getFileAssociations().size());
        assertEquals("pdf", read.getFileAssociations().get(0).getFileExt());
        assertEquals("/usr/bin/evince", read.getFileAssociations().get(0).getApplicationPath());
    }
}
