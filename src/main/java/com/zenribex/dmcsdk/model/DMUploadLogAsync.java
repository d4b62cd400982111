/*
 * Describes a request to upload the app log with the user's description and contact; its listener
 * gets an int state and a double progress value, then success or an error code.
 */
package com.zenribex.dmcsdk.model;

/**
 * Upload of the app log with the user's description and contact.
 */
public class DMUploadLogAsync extends Request {
    private String description;
    private String contact;
    private UploadLogListener listener;

    public DMUploadLogAsync(String description, String contact, UploadLogListener listener) {
        this.description = description;
        this.contact = contact;
        this.listener = listener;
    }

    public String getDescription() {
        return description;
    }

    public String getContact() {
        return contact;
    }

    public UploadLogListener getListener() {
        return listener;
    }

    public interface UploadLogListener {
        /**
         * Reports a state code and a double, unlike the long byte counts that DMUploadAsync
         * reports.
         */
        void onProgressChange(int state, double progress);

        void onUploadLogSuccess();

        void onUploadLogFailed(int errCode);
    }
}
