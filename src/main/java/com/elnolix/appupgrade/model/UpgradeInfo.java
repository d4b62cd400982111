/*
 * Plain holders for the update-check reply, filled by field name. None of them parse or check
 * anything, so callers must test errorCode, status and force themselves.
 */
package com.elnolix.appupgrade.model;

import java.util.List;

/**
 * The update server's answer, read with Gson:
 * {"errorCode":0,"data":{"status":1,"force":0,"versionInfo":{"version":"..","url":"..","size":..,
 * "description":[{"description":".."}]}}}. status 1 means a newer version exists, force 1 that it
 * must be installed.
 */
public class UpgradeInfo {
    private int errorCode;
    /**
     * Gson leaves this null when the reply has no data object, so check it before calling
     * getData().getStatus().
     */
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        private int force;
        private VersionInfoBean versionInfo;

        public int getStatus() {
            return status;
        }

        public int getForce() {
            return force;
        }

        public VersionInfoBean getVersionInfo() {
            return versionInfo;
        }

        public static class VersionInfoBean {
            private String version;
            private String url;
            /**
             * A long, so values past the int range still fit.
             */
            private long size;
            /**
             * May be null if the reply has no description list; each entry wraps one description
             * string.
             */
            private List<DescriptionBean> description;

            public String getVersion() {
                return version;
            }

            public String getUrl() {
                return url;
            }

            public long getSize() {
                return size;
            }

            public List<DescriptionBean> getDescription() {
                return description;
            }

            public static class DescriptionBean {
                private String description;

                public String getDescription() {
                    return description;
                }
            }
        }
    }
}
