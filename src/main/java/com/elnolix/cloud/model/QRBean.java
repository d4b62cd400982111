/*
 * Plain holder of public fields with no behavior; nothing here checks or parses the values.
 */
package com.elnolix.cloud.model;

/**
 * 二维码解析的类
 *
 */
public class QRBean {

    public String IP;
    public String ID;
    public String model;
    public String os;
    public int p;
}
