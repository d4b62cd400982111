/*
 * Integer codes for the three supported display languages.
 */
package com.elnolix.cloud.util;

public class LanguageType {
    //简体
    public static final int LANGUAGE_CHINESE_SIMPLIFIED = 1;
    //繁体
    public static final int LANGUAGE_CHINESE_TRADITIONAL = 2;
    //英文
    public static final int LANGUAGE_EN = 3;
}
