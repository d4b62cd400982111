/*
 * Computes request signatures in two schemes. getSsig builds a newline-joined string, signs it
 * with HMAC-SHA1 keyed by the static licence, and returns a ten-character slice of the Base64
 * text, or null on failure; gmtDate supplies a matching date string. getSsigV2 concatenates a
 * fixed prefix, the token, the device id and the timestamp, then passes the result to Pbkdf2Sha256
 * with a count derived from the timestamp. All state is static, and licence is the only mutable
 * field; every getSsig call reads it.
 */
package com.elnolix.network.utils;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SsigTool {
    private static final String MAC_NAME = "HmacSHA1";
    private static final String ENCODING = "UTF-8";
    public static String licence = "YOUR_LICENCE_KEY";

    /**
     * The current time as an HTTP date, for the Date header and the date that is signed: English
     * names, in GMT as its label says.
     */
    public static String gmtDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(System.currentTimeMillis()));
    }

    public static String getSsig(String cmd, String contentMD5, String contentType, String date, String sign) {
        String stringToSign = cmd + "\n" + "" + "\n" + contentType + "\n" + date + "\n" + sign;
        String ssig = null;
        try {
            // HMAC-SHA1 yields 20 bytes, which Base64 with DEFAULT flags turns into 28 characters
            // plus a trailing line break, so substring(5, 15) always fits and keeps characters 5
            // to 14.
            ssig = Base64.encodeToString(HmacSHA1Encrypt(stringToSign, licence), Base64.DEFAULT).substring(5, 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the MAC step throws, so callers must handle a missing signature.
        return ssig;

    }


    static private byte[] HmacSHA1Encrypt(String encryptText, String encryptKey) throws Exception {
        byte[] data = encryptKey.getBytes(ENCODING);
        // 根据给定的字节数组构造一个密钥，第二参数指定一个密钥算法的名称
        SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
        // 生成一个指定 Mac 算法 的 Mac 对象
        Mac mac = Mac.getInstance(MAC_NAME);
        // 用给定密钥初始化 Mac 对象
        mac.init(secretKey);
        byte[] text = encryptText.getBytes(ENCODING);
        // 完成 Mac 操作
        return mac.doFinal(text);
    }

    public static byte[] HmacSHA256Encrypt(String encryptText, String encryptKey) throws Exception {
        final String MAC_NAME = "HmacSHA256";
        byte[] data = encryptKey.getBytes(ENCODING);
        // 根据给定的字节数组构造一个密钥，第二参数指定一个密钥算法的名称
        SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
        // 生成一个指定 Mac 算法 的 Mac 对象
        Mac mac = Mac.getInstance(MAC_NAME);
        // 用给定密钥初始化 Mac 对象
        mac.init(secretKey);
        byte[] text = encryptText.getBytes(ENCODING);
        // 完成 Mac 操作
        return mac.doFinal(text);
    }

    /**
     * V2 接口签名
     */
    public static String getSsigV2(String accessToken, String deviceId, long timestamp) {
        return generateSign(accessToken, deviceId, timestamp);
    }

    private static String generateSignBody(String accessToken, String deviceId, long timestamp) {
        StringBuffer sb = new StringBuffer();
        // No separators are added, so token "ab", device "d1" and timestamp 1700 give
        // elnolixabd11700.
        sb.append("elnolix").append(accessToken).append(deviceId).append(timestamp);
        return sb.toString();
    }

    private static String generateSign(String accessToken, String deviceId, long timestamp) {
        String body = generateSignBody(accessToken, deviceId, timestamp);
        // Maps non-negative timestamps into 1..99: 1700 % 99 = 17, which gives 18. A negative
        // timestamp gives 0 or less, because Java's % keeps the sign.
        int fluctuations = (int) (timestamp % 99 + 1);
        String clientSign = Pbkdf2Sha256.getEncodedHash(body, deviceId, fluctuations);
        return clientSign;
    }

}
