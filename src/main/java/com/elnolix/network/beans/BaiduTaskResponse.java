/*
 * Read-only holder for an error code and a task list nested as data.taskList, each task giving a
 * name, path, size, completedSize, speed and integer status, taskType and isDir values. The
 * private fields have no setters or constructors, so from outside they can only be filled by
 * reflection. Any that are never filled stay 0 or null, so getData() and getTaskList() may return
 * null and callers must check before walking the list.
 */
package com.elnolix.network.beans;

import java.util.List;

public class BaiduTaskResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<TaskListBean> taskList;

        public List<TaskListBean> getTaskList() { return taskList; }

        public static class TaskListBean {
            private String name;
            private String path;
            private long size;
            private long completedSize;
            private long speed;
            private int status;
            private int taskType;
            private int isDir;

            public String getName() { return name; }
            public String getPath() { return path; }
            public long getSize() { return size; }
            public long getCompletedSize() { return completedSize; }
            public long getSpeed() { return speed; }
            public int getStatus() { return status; }
            public int getTaskType() { return taskType; }
            public int getIsDir() { return isDir; }
        }
    }
}
