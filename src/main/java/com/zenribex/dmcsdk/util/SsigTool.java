/*
 * Builds a short request signature: an HMAC-SHA1 over the verb, content type, date and path, keyed
 * with the licence string, then Base64-encoded and cut to ten characters.
 */
package com.zenribex.dmcsdk.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SsigTool {

    /**
     * 加密算法名称.
     */
    private static final String MAC_NAME = "HmacSHA1";
    /**
     * 字符集
     */
    private static final String ENCODING = "UTF-8";
    private static String licence = "YOUR_LICENCE_KEY";


    /**
     * 使用 HMAC-SHA1 签名方法对对encryptText进行签名
     *
     * @param encryptText 被签名的字符串
     * @param serverName  加密密钥
     */
    private static byte[] HmacSHA1Encrypt(String encryptText, String serverName)
            throws Exception {
        // 根据给定的字节数组构造一个密钥
        SecretKeySpec secretKey = new SecretKeySpec(serverName.getBytes(ENCODING), MAC_NAME);
        // 生成一个指定 Mac 算法 的 Mac 对象
        Mac mac = Mac.getInstance(MAC_NAME);
        // 用给定密钥初始化 Mac 对象
        mac.init(secretKey);

        byte[] text = encryptText.getBytes(ENCODING);
        // 完成 Mac 操作
        return mac.doFinal(text);
    }


    public static String getSsig(String verb, String paramsStr, String contentType, String date, String path) {
        // The second line is left empty, so paramsStr never changes the result; POST,
        // application/json, date D and path P sign "POST\n\napplication/json\nD\nP".
        String stringToSign = verb + "\n" + "\n" + contentType + "\n" + date + "\n" + path;
        String ssig = null;
        try {
            String str64 = Base64.encodeToString(HmacSHA1Encrypt(stringToSign, licence), Base64.DEFAULT);
            // A 20-byte HMAC-SHA1 encodes to 28 Base64 characters, so characters 5 to 14 always
            // exist; on any exception the method returns null.
            ssig = str64.substring(5, 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssig;
    }
}
