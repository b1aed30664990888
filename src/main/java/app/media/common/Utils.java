/*
 * Holds shared helpers: one logs a throwable at error level under the tag Utils, and one hashes
 * text into a hex MD5 key.
 */
package app.media.common;

import android.util.Log;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    public static void logException(Throwable ex) {
        Log.e("Utils", "Exception", ex);
    }

    /** The MD5 of the text, in hex: a key that names a file. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as a positive number, and leading zero digits are dropped,
            // so a key can be shorter than 32 characters.
            return new BigInteger(1, digest).toString(16);
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
