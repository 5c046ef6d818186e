/*
 * Derives from a URL the key that prefixes every stored value of that URL.
 */
package app.ui;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A short key naming a URL in stored state.
 */
public class UrlKeys {
    public static String keyFor(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder("u");
            // Only the first 8 of the 16 MD5 bytes are kept, giving "u", 16 hex digits and a dot.
            for (int i = 0; i < 8; i++) {
                key.append(String.format("%02x", digest[i]));
            }
            return key.append('.').toString();
        } catch (NoSuchAlgorithmException e) {
            // The closing dot ends the prefix, so the fallback key "u12." is no prefix of a key
            // such as "u123.rc".
            return "u" + url.hashCode() + ".";
        }
    }
}
