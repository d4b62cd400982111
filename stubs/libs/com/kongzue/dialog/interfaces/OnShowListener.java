// Stands in for com.kongzue.dialog.interfaces.OnShowListener (Kongzue DialogV3, not served).
package com.kongzue.dialog.interfaces;

import com.kongzue.dialog.util.BaseDialog;

public interface OnShowListener {
    void onShow(BaseDialog dialog);
}
