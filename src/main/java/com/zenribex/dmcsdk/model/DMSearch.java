package com.zenribex.dmcsdk.model;

import java.util.List;

/**
 * Search for files whose names contain the texts. Results arrive in batches through the listener.
 */
public class DMSearch extends Request {
    private List<String> searchTexts;
    private DMSearchType fileType;
    private SearchListener listener;

    public DMSearch(List<String> searchTexts, DMSearchType fileType, SearchListener listener) {
        this.searchTexts = searchTexts;
        this.fileType = fileType;
        this.listener = listener;
    }

    public List<String> getSearchTexts() {
        return searchTexts;
    }

    public DMSearchType getFileType() {
        return fileType;
    }

    public SearchListener getSearchListener() {
        return listener;
    }

    public interface SearchListener {
        void onFileSearched(List<DMFileWithTag> files);
    }

    /**
     * The ordinal is the search type sent to the device and kept as "CATEGORY_TYPE" and
     * "SEARCH_TYPE": 0 all, 1 video, 2 music, 3 picture, 4 document, 5 archives, 6 public.
     */
    public enum DMSearchType {
        TYPE_UNKNOW,
        TYPE_VIDEO,
        TYPE_MUSIC,
        TYPE_PICTURE,
        TYPE_DOCUMENT,
        TYPE_BINARYFILES,
        TYPE_PUBLIC
    }
}
