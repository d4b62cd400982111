// Stands in for longsys.commonlibrary.bean.ConditionInfo (the vendor's common library, not served): the filter of a file-list-by-condition query.
package longsys.commonlibrary.bean;

public class ConditionInfo {
    private int type;
    private int sortType;
    private int offset;
    private int count;
    private String date;
    private int duration;
    private int size_filter;
    private String[] suffix_array;
    private int suffix_len;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSize_filter() {
        return size_filter;
    }

    public void setSize_filter(int size_filter) {
        this.size_filter = size_filter;
    }

    public String[] getSuffix_array() {
        return suffix_array;
    }

    public void setSuffix_array(String[] suffix_array) {
        this.suffix_array = suffix_array;
    }

    public void setSuffix_len(int suffix_len) {
        this.suffix_len = suffix_len;
    }
}
