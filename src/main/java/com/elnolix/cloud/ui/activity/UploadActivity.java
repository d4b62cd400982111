/*
 * Chooses the upload screen from the "TYPE" intent extra and loads it as the root fragment with
 * the "CURPATH" DMFile. TYPE is compared with DMFileCategoryType ordinals: video and picture share
 * UploadPictureFragment, music uses UploadMusicVideoFragment, and any other value goes to
 * UploadFileFragment.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.fragment.UploadFileFragment;
import com.elnolix.cloud.ui.fragment.UploadMusicVideoFragment;
import com.elnolix.cloud.ui.fragment.UploadPictureFragment;

public class UploadActivity extends BaseSupportActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // TYPE must be sent as the enum's ordinal(). A missing extra reads as 0 and is matched
        // against the same ordinals as any other value.
        int type = getIntent().getIntExtra("TYPE", 0);
        DMFile curPath = (DMFile) getIntent().getSerializableExtra("CURPATH");
        if (type == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal() ||
                type == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()) {
            loadRootFragment(R.id.fl_container, UploadPictureFragment.newInstance(type, curPath));
        } else if (type == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()) {
            loadRootFragment(R.id.fl_container, UploadMusicVideoFragment.newInstance(type, curPath));
        } else {
            loadRootFragment(R.id.fl_container, UploadFileFragment.newInstance(curPath));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
