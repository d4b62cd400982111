/*
 * Wraps a list of DateInfo in one Serializable object. The list is kept by reference, and
 * serializing it requires DateInfo to be serializable.
 */
package com.elnolix.cloud.model;

import com.zenribex.dmcsdk.model.DateInfo;

import java.io.Serializable;
import java.util.List;

public class PassingDateInfoList implements Serializable {

    private List<DateInfo> dateInfos;


    public PassingDateInfoList(List<DateInfo> dateInfos) {
        this.dateInfos = dateInfos;
    }


    public List<DateInfo> getDateInfos() {
        return dateInfos;
    }

    public void setDateInfos(List<DateInfo> dateInfos) {
        this.dateInfos = dateInfos;
    }
}
