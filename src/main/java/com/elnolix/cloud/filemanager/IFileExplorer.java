/*
 * Contract for a file browser: switching and reading an int mode, reloading items, selecting or
 * unselecting all, and reading the current folder and the selected files.
 */
package com.elnolix.cloud.filemanager;

import com.zenribex.dmcsdk.model.DMFile;

import java.util.List;

public interface IFileExplorer {

    void switchMode(int mode);

    int getMode();

    void reloadItems();

    void reloadItemsSilently();

    void selectAll();

    void unselectAll();

    DMFile getCurrentPath();

    List<DMFile> getSelectedFiles();
}
