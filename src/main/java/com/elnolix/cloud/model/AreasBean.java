/*
 * Serializable value for one area entry; its four strings are set only by the constructor and are
 * read through getters, with no setters.
 */
package com.elnolix.cloud.model;

import java.io.Serializable;

public class AreasBean implements Serializable {
    private String shortName;
    private String name;
    private String en;
    private String area;

    public AreasBean(String shortName, String name, String en, String area) { this.shortName = shortName; this.name = name; this.en = en; this.area = area; }
    public String getName() { return name; }
    public String getEn() { return en; }
    public String getArea() { return area; }
    public String getTel() { return area; }
}
