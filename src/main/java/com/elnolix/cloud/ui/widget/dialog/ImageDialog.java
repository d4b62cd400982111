/*
 * Shows a single image inside the shared base dialog layout. It is cancelable in both
 * constructors, and the caller picks the picture by drawable resource id.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.widget.ImageView;

import com.elnolix.cloud.R;

public class ImageDialog extends UDiskBaseDialog {

    /**
     * With no count given, the dialog is built with two buttons.
     */
    public ImageDialog(Context context) {
        super(context);
        super.initView(2, R.layout.dialog_image);
        setCancelable(true);
    }

    public ImageDialog(Context context, int btnNum) {
        super(context);
        super.initView(btnNum, R.layout.dialog_image);
        setCancelable(true);
    }

    /**
     * The image view is looked up again on every call, so this works whenever the custom view
     * exists.
     */
    public void setImageSource(int drawableId) {
        ImageView dialogImg = (ImageView) getCustomView().findViewById(R.id.dialog_img);
        dialogImg.setImageResource(drawableId);
    }
}
