/*
 * Warning step of disk initialization. Next stays disabled until the user ticks cb_sure by tapping
 * layout_sure, and pressing it shows a non-cancelable MessageDialog whose left button dismisses it
 * and opens DiskInitProgressActivity. The screen finishes when a DevicePrepareEvent with status 0
 * arrives on the main thread, and the subscription is ended through bindToLifecycle().
 */
package com.elnolix.cloud.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DevicePrepareEvent;
import com.elnolix.cloud.ui.widget.dialog.MessageDialog;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DiskInitWarnActivity extends BaseSupportActivity{

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.cb_sure)
    ImageView cb_sure;

    @BindView(R.id.btn_next)
    Button btn_next;

    @Override
    public int getLayoutId() {
        return R.layout.activity_diskinit_warn;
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
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Disabled at start so the dialog cannot be reached before cb_sure is ticked.
        btn_next.setEnabled(false);
        BusProvider.getBus().toObservable(DevicePrepareEvent.class).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DevicePrepareEvent>() {
            @Override
            public void call(DevicePrepareEvent devicePrepareEvent) {
                if (devicePrepareEvent.status== 0){
                    finish();
                }
            }
        });
    }

    @OnClick(R.id.layout_sure)
    public void onPressSure(){
        // Each tap flips cb_sure's selected flag and sets btn_next's enabled state to match, so
        // the two never disagree.
        if (cb_sure.isSelected()){
            cb_sure.setSelected(false);
            btn_next.setEnabled(false);
        }
        else {
            cb_sure.setSelected(true);
            btn_next.setEnabled(true);
        }
    }

    @OnClick(R.id.btn_next)
    public void onPressNext(){
        showTipDialog();
    }

    private void showTipDialog() {
        MessageDialog dialog = new MessageDialog(DiskInitWarnActivity.this, 1);
        dialog.setTitleContent(getString(R.string.DM_Remind_Tips));
        dialog.setMessage(getString(R.string.DM_Initialize_Tips_Sleep));
        // Back and outside taps are both blocked, so the left button set up below is the way to
        // close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setLeftBtn(getString(R.string.DM_Control_Know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing and then starting the progress screen leaves this activity on the
                // back stack until the status 0 event finishes it.
                dialog.dismiss();
                Intent intent = new Intent(DiskInitWarnActivity.this, DiskInitProgressActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }
}
