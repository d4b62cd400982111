/*
 * Holds a file detail reply: the inherited base fields plus a top-level int task id with a getter
 * only.
 */
package com.elnolix.network.beans.filemanage;

import com.elnolix.network.beans.BaseResponse;

public class FileDetailResponse extends BaseResponse {

    private int taskId;


    public int getTaskId() {
        return taskId;
    }
}
