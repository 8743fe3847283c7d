/*
 * Computes MD5 digests of bytes or of a string, and gives the string variant as lowercase hex.
 */
package com.jalsania.projectA.qq.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    public static byte[] MD5Encode(byte[] origin) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            origin = messageDigest.digest(origin);
        } catch (NoSuchAlgorithmException exception) {
        }
        return origin;
    }

    public static String MD5Encode(String input) {
        // getBytes uses the platform default charset, so non-ASCII input is hashed in that
        // encoding.
        byte[] messageDigest = MD5Encode(input.getBytes());
        
        StringBuilder buffer = new StringBuilder();
        int len = messageDigest.length;
        for (int i = 0; i < len; i++) {
            // Masking turns a signed byte into 0 to 255, e.g. -5 becomes 251, printed as fb;
            // values under 16 get a leading zero, so 10 gives 0a and a 16-byte digest yields 32
            // characters.
            int v = 0xFF & messageDigest[i];
            if (v < 16) {
                buffer.append("0");
            }
            buffer.append(Integer.toHexString(v));
        }
        String resultString = buffer.toString();
        return resultString;
    }

}
