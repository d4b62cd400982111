/*
 * Wraps one JCA key derivation in a static method that returns text, or null on failure.
 */
package com.elnolix.network.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * PBKDF2 with HMAC-SHA256, as SsigTool.getSsigV2 signs with it: a 256-bit key, Base64 without line breaks.
 */
public class Pbkdf2Sha256 {

    public static String getEncodedHash(String password, String salt, int iterations) {
        try {
            // 256 bits is 32 bytes, which NO_WRAP Base64 turns into 44 characters.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), iterations, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
