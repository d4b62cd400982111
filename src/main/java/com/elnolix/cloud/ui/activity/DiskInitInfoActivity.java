/*
 * First screen of disk initialization. It reads a mode value from the DMDeviceStatusInfo passed as
 * the DeviceStatusInfo extra, and for mode 1 or 2 fills the guide image, mode button and texts.
 * Next opens DiskInitWarnActivity. The screen stays open behind the later screens and finishes
 * when a DevicePrepareEvent with status 0 arrives.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DevicePrepareEvent;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DiskInitInfoActivity extends BaseSupportActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.btn_next)
    Button btn_next;

    @BindView(R.id.btn_mode)
    Button btn_mode;

    @BindView(R.id.guide_message)
    TextView guide_message;

    @BindView(R.id.guide_img)
    ImageView guide_img;

    @BindView(R.id.layout_disk)
    LinearLayout layout_disk;

    /**
     * Mode value read once in initData; only 1 and 2 change the views.
     */
    private int mDiskCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_diskinit_info;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The extra must be present: a missing one yields null, and getInitInfo() then throws a
        // NullPointerException before any view is set.
        mDiskCount =
                ((DMDeviceStatusInfo) getIntent().getSerializableExtra("DeviceStatusInfo")).getInitInfo().getMode();

        System.out.println("mDiskCount:" + mDiskCount);
        refreshViews();

        // The subscription is passed through bindToLifecycle() from the base class, which is why
        // no Subscription field or onDestroy override is kept here.
        BusProvider.getBus().toObservable(DevicePrepareEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DevicePrepareEvent>() {
                    @Override
                    public void call(DevicePrepareEvent devicePrepareEvent) {
                        if (devicePrepareEvent.status == 0) {
                            finish();
                        }
                    }
                });
    }

    private void refreshViews() {
        // Any value other than 1 or 2 leaves layout_disk, the image and the texts as the layout
        // defined them.
        if (mDiskCount == 1) {
            layout_disk.setVisibility(View.VISIBLE);
            btn_mode.setSelected(true);
            guide_img.setImageResource(R.drawable.guide_disk_1);
            btn_mode.setText(R.string.DM_Initialize_Mode_One);
            guide_message.setText(R.string.DM_Initialize_Mode_One_Explain);
            btn_next.setText(R.string.DM_APP_Btn_Next);
        } else if (mDiskCount == 2) {
            layout_disk.setVisibility(View.VISIBLE);
            btn_mode.setSelected(true);
            guide_img.setImageResource(R.drawable.guide_disk_2);
            btn_mode.setText(R.string.DM_Initialize_Mode_Two);
            guide_message.setText(R.string.DM_Initialize_Mode_Two_Explain);
            btn_next.setText(R.string.DM_APP_Btn_Next);
        }
    }

    @OnClick(R.id.btn_next)
    public void onPressNext() {
        // No extras are passed on; the next screen reads nothing from this one.
        startActivity(new Intent(this, DiskInitWarnActivity.class));
    }
}
