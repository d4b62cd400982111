/*
 * Computes the MD5 digest of a string and returns it as 32 uppercase hex characters, or null if
 * hashing fails, including for a null input.
 */
package com.elnolix.cloud.util;

import java.security.MessageDigest;

public class MD5 {
    public static String getMD5(String uid) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String md5 = null;
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // on devices with other defaults.
            mdTemp.update(uid.getBytes());
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended when shifted, and the mask keeps only the high nibble;
                // for example 0xA3 yields 'a' then '3', which later becomes "A3".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            md5 = new String(str);
            md5 = md5.toUpperCase();
        } catch (Exception e) {

        }
        return md5;
    }
}
