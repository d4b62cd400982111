/*
 * Serializable wrapper around a list of DMFile plus an optional source string, which the
 * single-argument constructor leaves null. The list is stored by reference, and serialization
 * succeeds only if DMFile is serializable.
 */
package com.elnolix.cloud.model;

import com.zenribex.dmcsdk.model.DMFile;

import java.io.Serializable;
import java.util.List;

public class PassingFileList implements Serializable {

    private List<DMFile> files;


    private String source;

    public PassingFileList(List<DMFile> files) {
        this.files = files;
    }

    public PassingFileList(List<DMFile> files, String source) {
        this.files = files;
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<DMFile> getFiles() {
        return files;
    }

    public void setFiles(List<DMFile> files) {
        this.files = files;
    }
}
