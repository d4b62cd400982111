/*
 * Shows a help screen for the auto-backup white list: a title bar whose only action is back, and
 * an illustration chosen by device language. The three views arrive through ButterKnife @BindView
 * fields before initData uses them.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

import java.util.Locale;

import me.yokeyword.fragmentation.SupportActivity;

public class AutoBackupWhiteListActivity extends SupportActivity {

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.iv_white_list_photo)
    ImageView ivWhiteListPhoto;
    @BindView(R.id.btn_setting)
    Button btnSetting;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title bar's chained calls hide the upload, task and edit areas, so back, which just
        // finishes this activity, is the only action.
        titleBar.setTitle(getString(R.string.DM_Backup_Auto_Title))
                .setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AutoBackupWhiteListActivity.this.finish();
                    }
                })
                .hideTaskLayout()
                .hideEditLayout();

        // The language code is trimmed and lower-cased before comparing. Only "zh" gets the first
        // image, and every other language uses the "_en" variant.
        if (Locale.getDefault().getLanguage().trim().toLowerCase().equals("zh")) {
            ivWhiteListPhoto.setImageResource(R.drawable.ic_white_list_1);
        } else {
            ivWhiteListPhoto.setImageResource(R.drawable.ic_white_list_1_en);
        }
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }


    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_autobackup_white_list;
    }
}
