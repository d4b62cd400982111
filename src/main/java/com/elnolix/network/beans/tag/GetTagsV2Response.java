/*
 * Models a tag listing grouped by letter: an error code and a data object with a list of groups,
 * each holding a letter string and its tags. Each tag has a name, a file amount and a use time,
 * and all three have setters, so callers can edit parsed tags as well as read them.
 */
package com.elnolix.network.beans.tag;

import java.util.List;

public class GetTagsV2Response {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<TagListBean> tag_list;

        public List<TagListBean> getTag_list() { return tag_list; }

        /**
         * One group: unlike the flat GetTagsResponse list, tags sit under a letter, and both
         * fields have setters, so a group's letter and tag list can be replaced.
         */
        public static class TagListBean {
            private String letter;
            private List<TagsBean> tags;

            public String getLetter() { return letter; }
            public void setLetter(String letter) { this.letter = letter; }
            public List<TagsBean> getTags() { return tags; }
            public void setTags(List<TagsBean> tags) { this.tags = tags; }

            public static class TagsBean {
                private String tag_name;
                private int tag_file_amount;
                private long use_time;
                /**
                 * Public and starts false; it has no accessor.
                 */
                public boolean selected;

                public String getTag_name() { return tag_name; }
                public void setTag_name(String tag_name) { this.tag_name = tag_name; }
                public int getTag_file_amount() { return tag_file_amount; }
                public void setTag_file_amount(int tag_file_amount) { this.tag_file_amount = tag_file_amount; }
                public long getUse_time() { return use_time; }
                public void setUse_time(long use_time) { this.use_time = use_time; }
            }
        }
    }
}
