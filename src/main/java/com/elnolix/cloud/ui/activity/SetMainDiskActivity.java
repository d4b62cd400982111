/*
 * Shows the main-disk setup screen. The title bar's back action closes it. The next button opens
 * DiskListActivity and finishes this screen, so going back from the disk list does not return
 * here.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class SetMainDiskActivity extends BaseSupportActivity {

    @BindView(R.id.title)
    TitleBar mTitlebar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_maindisk_set;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The edit area of the title bar is hidden; only back is offered.
        mTitlebar.hideEditLayout().setBackListener(v -> {
            finish();
        });

    }

    @OnClick(R.id.btn_select_disk_next)
    public void next() {
        Intent intent = new Intent(this, DiskListActivity.class);
        startActivity(intent);
        finish();
    }
}
