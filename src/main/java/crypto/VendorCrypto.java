package crypto;

import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the vendor app ids: the data is Base64 of a 16-byte IV followed by AES/CBC/PKCS5
 * ciphertext, keyed with SHA-256 of client nonce, server nonce and user token.
 */
public final class VendorCrypto {

    private static final int IV_LENGTH = 16;

    private VendorCrypto() {
    }

    /** The plain text, or null when any input is missing or the data does not decrypt. */
    public static String decrypt(String clientNonce, String serverNonce, String token, String data) {
        if (clientNonce == null || serverNonce == null || token == null || data == null) {
            return null;
        }
        try {
            byte[] key = MessageDigest.getInstance("SHA-256")
                    .digest((clientNonce + serverNonce + token).getBytes(StandardCharsets.UTF_8));
            byte[] raw = Base64.decode(data, Base64.DEFAULT);
            if (raw.length <= IV_LENGTH) {
                return null;
            }
            byte[] iv = Arrays.copyOfRange(raw, 0, IV_LENGTH);
            byte[] body = Arrays.copyOfRange(raw, IV_LENGTH, raw.length);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(body), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
