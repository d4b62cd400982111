/*
 * Read-only shape of a plugin list: an error code plus data.plugin_list, where each entry pairs a
 * plugin_id string with an integer install_flag. With no setters, unset fields stay 0 or null, so
 * callers must expect a null data object or list.
 */
package com.elnolix.network.beans;

import java.util.List;

public class PluginListResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<PluginListBean> plugin_list;

        public List<PluginListBean> getPlugin_list() { return plugin_list; }

        public static class PluginListBean {
            private String plugin_id;
            private int install_flag;

            public String getPlugin_id() { return plugin_id; }
            public int getInstall_flag() { return install_flag; }
        }
    }
}
