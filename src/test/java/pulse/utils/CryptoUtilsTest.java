package pulse.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import pulse.ApplicationResources;

class CryptoUtilsTest {

    @Test
    void refreshTokenIsStoredEncryptedAndRemovedByNull() throws Exception {
        String token = "refresh-token-0123456789";
        CryptoUtils.writeAccessTokenToLocalStorage(token);
        File file = new File(ApplicationResources.pulseToken);
        assertTrue(file.isFile());
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains(token));
        assertEquals(token, CryptoUtils.readAccessTokenFromLocalStorage());

        CryptoUtils.writeAccessTokenToLocalStorage("second");
        assertEquals("second", CryptoUtils.readAccessTokenFromLocalStorage());

        CryptoUtils.writeAccessTokenToLocalStorage(null);
        assertFalse(file.exists());
        assertNull(CryptoUtils.readAccessTokenFromLocalStorage());

        Files.write(file.toPath(), "not encrypted".getBytes(StandardCharsets.UTF_8));
        assertNull(CryptoUtils.readAccessTokenFromLocalStorage());
        file.delete();
    }
}
