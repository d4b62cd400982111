package com.elnolix.cloud.ui.widget.dialog.param;

import com.elnolix.cloud.R;

/**
 * One row of a bottom list dialog: its text, size in sp and color resource id.
 */
public class ElnolixBottomDialogListParams {
    public String titleStr;
    public int titleTextSize = 16;
    public int titleTextColor = R.color.black_33;
}
