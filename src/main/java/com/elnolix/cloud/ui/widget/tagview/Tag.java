package com.elnolix.cloud.ui.widget.tagview;

import java.io.Serializable;

/**
 * A file tag: its title and whether it is chosen.
 */
public class Tag implements Serializable {

    private String title;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
