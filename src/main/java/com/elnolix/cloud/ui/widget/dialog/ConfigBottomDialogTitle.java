/*
 * Callback through which a caller configures a bottom list dialog's title parameters.
 */
package com.elnolix.cloud.ui.widget.dialog;

import com.elnolix.cloud.ui.widget.dialog.param.BottomListDialogTitleParam;

public interface ConfigBottomDialogTitle {
    void onConfig(BottomListDialogTitleParam mBottomListDialogTitleParam);
}
