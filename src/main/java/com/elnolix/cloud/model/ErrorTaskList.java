/*
 * Serializable holder for a list of CloudFileTaskInfo that starts with the one entry passed to the
 * constructor. Further entries go through the list returned by getFiles or a list given to
 * setFiles.
 */
package com.elnolix.cloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

public class ErrorTaskList implements Serializable{

    public ErrorTaskList(CloudFileTaskInfo fileWrapper) {
        super();
        if (files == null){
            files = new ArrayList<>();
            files.add(fileWrapper);
        }else {
            files.add(fileWrapper);
        }
    }

    private List<CloudFileTaskInfo> files;

    public List<CloudFileTaskInfo> getFiles() {
        return files;
    }

    public void setFiles(List<CloudFileTaskInfo> files) {
        this.files = files;
    }


}
