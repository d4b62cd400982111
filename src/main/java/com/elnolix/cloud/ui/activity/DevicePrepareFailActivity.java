/*
 * Shows why device preparation failed. A title and message are chosen from the DeviceStatus extra,
 * and the next button closes the screen with RESULT_OK.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.Constant;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class DevicePrepareFailActivity extends BaseSupportActivity {

    @BindView(R.id.tb_device_fail)
    TitleBar mTitleBar;
    @BindView(R.id.guide_title)
    TextView guide_title;
    @BindView(R.id.guide_message)
    TextView guide_message;
    @BindView(R.id.tx_help)
    TextView tx_help;

    @Override
    public void initData(Bundle bundle) {

        mTitleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedSupport();
            }
        });

        // A missing extra yields 0, which reaches the default branch unless one of the constants
        // equals 0.
        int deviceStatus = getIntent().getIntExtra("DeviceStatus", 0);

        switch (deviceStatus) {
            case Constant.DM_ERROR_DEVICE_SYS_DISK_READ_ONLY:


                guide_title.setText(R.string.DL_Banner_Disk_Read_Only_Tip);
                // The message is cleared so only the title explains this status.
                guide_message.setText("");

                break;
            case Constant.DM_ERROR_DEVICE_SYS_DISK_UMOUNTED:


                guide_title.setText("系统盘未挂载");
                guide_message.setText("");

                break;
            case Constant.DM_ERROR_DISK_SIZE_NOT_ENOUGH:
                // Insufficient disk capacity is the only status here that sets both title and
                // message from string resources.
                guide_title.setText(R.string.DM_Add_Disk_Error_Capacity);
                guide_message.setText(R.string.DM_Add_Disk_Error_Capacity_Replace);
                break;
            case Constant.DM_ERROR_DEVICE_SYS_DISK_NOT_ALLOWED:
                guide_title.setText("系统盘已配置完成，请重新连接");
                guide_message.setText("");
                break;
            // Unrecognised statuses get a generic setup-failure title and a hint to check that the
            // disk partition is writable.
            default:
                guide_title.setText("配置系统失败");
                guide_message.setText("请检查磁盘分区可以正常写入");
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_deviceprepare_fail;
    }

    @Override
    public Object newP() {
        return null;
    }

    @OnClick(R.id.btn_next)
    public void onPressRelogin() {
        // RESULT_OK reaches the caller only if this screen was started for a result; back
        // navigation does not set it.
        setResult(RESULT_OK);
        finish();
    }

}
