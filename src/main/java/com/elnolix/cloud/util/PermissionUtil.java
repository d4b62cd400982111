/*
 * Shows a permission prompt dialog built from dialog_permission. request forwards to
 * showPermissionDialog. The dialog's OK button calls requirePermission and then dismisses the
 * dialog. Because the dialog cannot be cancelled, that button is the only way to close it.
 */
package com.elnolix.cloud.util;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.R;

public class PermissionUtil {

    public static final int PERMISSION_PHONE_STATE = 0x01;
    public static final int PERMISSION_STORAGE = 0x02;

    public static void request(AppCompatActivity activity, int data) {

        showPermissionDialog(activity, data);
    }

    private static void showPermissionDialog(AppCompatActivity activity, int permission) {
        // The layout must contain tv_btn_ok, otherwise findViewById returns null and setting the
        // listener throws.
        CustomDialog.show(activity, R.layout.dialog_permission, (dialog, v) -> {
            TextView tvBtnOk = v.findViewById(R.id.tv_btn_ok);
            tvBtnOk.setOnClickListener(v1 -> {
                requirePermission();
                dialog.doDismiss();
            });
        }).setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(BaseDialog baseDialog) {
                // Runs once the dialog is shown, when its window exists; the translucent status
                // bar lets the dialog draw behind it.
                baseDialog.dialog.get().getDialog().getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                Window window = baseDialog.dialog.get().getDialog().getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                Display display = window.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = window.getAttributes();
                // The dialog is 80 percent of the display width; for example a width of 1080 gives
                // 864 pixels.
                lp.width = (int) (display.getWidth() * 0.8);
                window.setAttributes(lp);
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT).setCancelable(false);

    }

    private static void requirePermission() {
        int sdkInt = Build.VERSION.SDK_INT;
    }

}
