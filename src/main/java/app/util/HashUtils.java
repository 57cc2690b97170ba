package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way hash of a value that must not be stored or logged as it is (screen-lock password, push
 * token, preference keys, app ids in mam.db). The same input always gives the same text, so a
 * stored hash can be looked up or compared by hashing again.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /** SHA-256 of the UTF-8 bytes as 64 lowercase hex digits; null stays null. */
    public static String hash(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
