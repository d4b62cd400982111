package com.elnolix.cloud.util;

import android.text.TextUtils;

public class TransUtil {
    /**
     * Masks the middle of a phone number: "13812345678" gives "138****5678". Numbers shorter than
     * eight characters are returned unchanged.
     */
    public static String getSecretPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 8) {
            return phone;
        }
        int start = (phone.length() - 4) / 2;
        return phone.substring(0, start) + "****" + phone.substring(start + 4);
    }
}
