package com.elnolix.cloud.ui.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's own themed dialogs; the subclass sets the content.
 */
public class DMBaseDialog extends Dialog {

    public DMBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
