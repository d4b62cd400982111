package com.elnolix.cloud.ui.widget.dialog.param;

import com.elnolix.cloud.R;

/**
 * Title and subtitle of a bottom list dialog; sizes in sp, colors as color resource ids. An
 * empty text hides its line.
 */
public class BottomListDialogTitleParam {
    public String titleStr;
    public int titleTextSize = 16;
    public int titleTextColor = R.color.black_33;
    public String subTtileStr;
    public int subTitleTextSize = 13;
    public int subTitleTextColor = R.color.black_909399;
}
