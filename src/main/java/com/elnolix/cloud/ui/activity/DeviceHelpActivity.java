/*
 * Help screen whose title comes from the TITLE extra and whose message is chosen by the CODE
 * extra.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.elnolix.cloud.Constant;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class DeviceHelpActivity extends BaseSupportActivity {


    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.tv_message)
    TextView tv_message;

    @Override
    public void initData(Bundle bundle) {


        String title = getIntent().getStringExtra("TITLE");
        // A missing TITLE extra gives an empty title rather than null.
        String strValue = title == null ? "" : title;
        titleBar.setTitle(strValue).setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }).hideEditLayout();

        // CODE defaults to 0. Any code other than the two cases below leaves tv_message with
        // whatever text the layout provides.
        int value = getIntent().getIntExtra("CODE", 0);
        switch (value) {
            case Constant.DM_ERROR_DEVICE_SYS_DISK_READ_ONLY:
                tv_message.setText("系统盘分区只读了。无法进行磁盘数据写入；请将对应磁盘多设备端移除，然后接入PC（电脑磁盘分区—右键属性—工具—检查）进行检查,如下图");
                break;
            // This code is matched as a literal number, next to the constant used in the case
            // above.
            case 101301:
                tv_message.setText("系统盘分区用户配置文件异常了。无法进行用户配置初始化；请将对应磁盘多设备端移除，然后接入PC（电脑磁盘分区—右键属性—工具—检查）进行检查,如下图");
                break;

        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_help;
    }

    @Override
    public Object newP() {
        return null;
    }
}
