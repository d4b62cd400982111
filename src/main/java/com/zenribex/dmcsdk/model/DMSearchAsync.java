/*
 * Bundles one file name search: the list of texts, a file type from DMSearch.DMSearchType and the
 * listener. All three are fixed at construction, and the list is kept by reference, not copied.
 */
package com.zenribex.dmcsdk.model;

import java.util.List;

/**
 * Search whose results arrive through the listener, as for DMSearch.
 */
public class DMSearchAsync extends Request {
    private List<String> searchTexts;
    private DMSearch.DMSearchType fileType;
    private SearchListener listener;

    public DMSearchAsync(List<String> searchTexts, DMSearch.DMSearchType fileType, SearchListener listener) {
        this.searchTexts = searchTexts;
        this.fileType = fileType;
        this.listener = listener;
    }

    public List<String> getSearchTexts() {
        return searchTexts;
    }

    public DMSearch.DMSearchType getFileType() {
        return fileType;
    }

    public SearchListener getSearchListener() {
        return listener;
    }

    /**
     * Has only the batch callback, like the listener of DMSearch, and no end callback.
     */
    public interface SearchListener {
        void onFileSearched(List<DMFileWithTag> files);
    }
}
