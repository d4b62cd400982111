/*
 * Pairs a phoneClass string with a list of AreasBean.
 */
package com.elnolix.cloud.model;

import java.util.ArrayList;
import java.util.List;

public class PhoneAreaSticky {

    private String phoneClass;
    private List<AreasBean> areas = new ArrayList<>();

    public PhoneAreaSticky(String phoneClass, List<AreasBean> areasBean) {
        this.phoneClass = phoneClass;
        // Copies the elements into this object's own list, so later changes to the caller's list
        // are not seen; a null argument throws NullPointerException. setAreas, by contrast, keeps
        // the caller's list itself.
        areas.addAll(areasBean);
    }

    public String getPhoneClass() {
        return phoneClass;
    }

    public void setPhoneClass(String phoneClass) {
        this.phoneClass = phoneClass;
    }

    public List<AreasBean> getAreas() {
        return areas;
    }

    public void setAreas(List<AreasBean> areas) {
        this.areas = areas;
    }
}
