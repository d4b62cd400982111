/*
 * Shows a backup guide with two choices: open the album backup settings in place of this screen,
 * or skip and close it. When the view is destroyed, a HomeUserGuideEvent is posted on the shared
 * bus unless the user left through the settings button.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.event.HomeUserGuideEvent;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

/**
 * 描述：备份引导 Fragment
 */
public class BackupGuideFragment extends SupportFragment {

    /**
     * Set before startWithPop so it is already true when this fragment's onDestroyView runs on
     * that path, which keeps the guide event from being posted.
     */
    private boolean goSettings;

    public static BackupGuideFragment newInstance() {
        Bundle args = new Bundle();
        BackupGuideFragment fragment = new BackupGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_backup_guide;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public Object newP() {
        return null;
    }

    @OnClick({R.id.btn_go_setting, R.id.tv_skip})
    public void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_setting:
                goSettings = true;
                startWithPop(AlbumBackupSettingFragment.newInstance(true));
                break;
            case R.id.tv_skip:
                pop();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!goSettings) {
            BusProvider.getBus().post(new HomeUserGuideEvent());
        }
    }

}
