/*
 * Hashes the text's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lower-case hex
 * characters.
 */
package privefen.zerostage.util.utils;

import java.security.MessageDigest;

/**
 * The MD5 digest of a text as 32 lower-case hex digits, in which form passwords are sent and
 * saved. An empty text gives "", which is how the forms find an empty field.
 */
public class MD5Encoder {
    public static String encode(String string) throws Exception {
        // Empty input skips hashing and returns at once, without the digest of zero bytes.
        if (string.length() == 0) {
            return "";
        }
        byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xff makes a negative byte such as -1 print as ff rather than a
            // sign-extended value.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
