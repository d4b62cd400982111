/*
 * Models a reply with no code field, only a data object holding a long survive_time value.
 */
package com.elnolix.network.beans.recyclebin;

public class GetRecylceSurviveTimeResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private long survive_time;

        public long getSurvive_time() { return survive_time; }
    }
}
