/*
 * One saved search, its text and its time, stored through LitePal's DataSupport, which maps the
 * class's fields to a database table.
 */
package com.elnolix.cloud.model;

import org.litepal.crud.DataSupport;

public class SearchHistory extends DataSupport {
    private String searchContent;
    private long searchTime;

    public String getSearchContent() { return searchContent; }
    public void setSearchContent(String searchContent) { this.searchContent = searchContent; }
    public void setSearchTime(long searchTime) { this.searchTime = searchTime; }
}
