package pulse.utils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import pulse.ApplicationResources;

/**
 * Keeps the session's refresh token on disk for the next automatic login, encrypted with AES under
 * a key derived from the user's name and home folder. The file holds the salt, the nonce and the
 * cipher text.
 */
public class CryptoUtils {
    private static final int SALT_LENGTH = 16;
    private static final int NONCE_LENGTH = 12;

    /**
     * Returns the stored refresh token, or null when none is stored or it cannot be read.
     */
    public static String readRefreshTokenFromLocalStorage() {
        try {
            File file = new File(ApplicationResources.pulseToken);
            if (!file.exists()) {
                return null;
            }
            ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
            byte[] salt = new byte[SALT_LENGTH];
            byte[] nonce = new byte[NONCE_LENGTH];
            buffer.get(salt).get(nonce);
            byte[] cipherText = new byte[buffer.remaining()];
            buffer.get(cipherText);
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE, salt, nonce);
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the refresh token, or removes the stored one when it is null.
     */
    public static void writeRefreshTokenToLocalStorage(String refreshToken) {
        File file = new File(ApplicationResources.pulseToken);
        try {
            if (refreshToken == null) {
                Files.deleteIfExists(file.toPath());
                return;
            }
            SecureRandom random = new SecureRandom();
            byte[] salt = new byte[SALT_LENGTH];
            byte[] nonce = new byte[NONCE_LENGTH];
            random.nextBytes(salt);
            random.nextBytes(nonce);
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, salt, nonce);
            byte[] cipherText = cipher.doFinal(refreshToken.getBytes(StandardCharsets.UTF_8));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ByteBuffer.allocate(salt.length + nonce.length + cipherText.length)
                    .put(salt).put(nonce).put(cipherText).array());
        } catch (Exception e) {
            System.err.println("Refresh token not stored: " + e);
        }
    }

    private static Cipher createCipher(int mode, byte[] salt, byte[] nonce) throws Exception {
        String secret = System.getProperty("user.name") + File.pathSeparator + System.getProperty("user.home");
        KeySpec spec = new PBEKeySpec(secret.toCharArray(), salt, 65536, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        return cipher;
    }
}
