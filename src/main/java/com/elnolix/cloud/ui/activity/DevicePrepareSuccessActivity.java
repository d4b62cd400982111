/*
 * Shows a successful device preparation. The TYPE extra can switch it to disk-initialisation
 * wording, and the next button posts a cloud-login event and closes the screen.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

import me.yokeyword.fragmentation.event.BusProvider;
import com.elnolix.network.service.publicUrl.IPublicLogin;

public class DevicePrepareSuccessActivity extends BaseSupportActivity {

    @BindView(R.id.tb_device_fail)
    TitleBar mTitleBar;
    @BindView(R.id.btn_next)
    Button btn_next;

    @Override
    public void initData(Bundle bundle) {
        mTitleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedSupport();
            }
        });

        // Only a TYPE of "DiskInit" changes the title and button text; any other value or a
        // missing extra keeps the layout's defaults.
        if(getIntent().hasExtra("TYPE"))
        {
            String type = getIntent().getStringExtra("TYPE");

            if(type!=null && type.equals("DiskInit")) {
                mTitleBar.setTitle("初始化磁盘");
                btn_next.setText("磁盘初始化完成");
            }
        }


    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_deviceprepare_success;
    }

    @Override
    public Object newP() {
        return null;
    }

    @OnClick(R.id.btn_next)
    public void onPressRelogin() {

        // Posts the same cloud-login event that ShutDownRebootTask posts when a reboot countdown
        // ends, so whichever bus subscriber handles that event starts the login.
        BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN));
        finish();
    }

}
