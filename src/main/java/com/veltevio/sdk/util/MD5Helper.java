/*
 * Computes MD5 digests of strings or files and renders the 16 digest bytes as 32 lowercase hex
 * characters.
 */
package com.veltevio.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as lowercase hex strings.
 */
public class MD5Helper {

    /**
     * The MD5 of the string's UTF-8 bytes.
     */
    public static String encode(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Unlike getFileMD5, failures surface as an unchecked exception rather than ""; a null
            // text ends here as well.
            throw new RuntimeException(e);
        }
    }

    /**
     * The MD5 of the file's bytes, "" when the file can't be read.
     */
    public static String getFileMD5(File file) {
        // try-with-resources closes the stream both on success and on any failure.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * b & 0xff maps a negative byte into 0..255 so %02x prints exactly two digits; for example,
     * (byte) -1 gives ff and 0x0a gives 0a.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
