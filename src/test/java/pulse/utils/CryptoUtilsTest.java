/*
 * Checks the refresh token's round trip through CryptoUtils. The token is written to the file at
 * ApplicationResources.pulseToken in a form that does not contain the plain text, read back
 * unchanged, replaced by a later write and deleted by writing null.
 */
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
        CryptoUtils.writeRefreshTokenToLocalStorage(token);
        File file = new File(ApplicationResources.pulseToken);
        assertTrue(file.isFile());
        // ISO_8859_1 maps every byte to one char, so any file content decodes and a plain copy of
        // the token would show up.
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains(token));
        assertEquals(token, CryptoUtils.readRefreshTokenFromLocalStorage());

        CryptoUtils.writeRefreshTokenToLocalStorage("second");
        assertEquals("second", CryptoUtils.readRefreshTokenFromLocalStorage());

        CryptoUtils.writeRefreshTokenToLocalStorage(null);
        assertFalse(file.exists());
        assertNull(CryptoUtils.readRefreshTokenFromLocalStorage());

        // Plain text that cannot be decrypted is expected to read as null instead of throwing. The
        // file is removed afterwards because it sits at the real token path, not in a temporary
        // folder.
        Files.write(file.toPath(), "not encrypted".getBytes(StandardCharsets.UTF_8));
        assertNull(CryptoUtils.readRefreshTokenFromLocalStorage());
        file.delete();
    }
}
