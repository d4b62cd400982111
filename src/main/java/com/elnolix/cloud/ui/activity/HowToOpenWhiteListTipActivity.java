/*
 * Shows a help screen with a title bar whose back button closes it and one picture explaining the
 * white list setting, chosen by the device language.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

import java.util.Locale;

import me.yokeyword.fragmentation.SupportActivity;

public class HowToOpenWhiteListTipActivity extends SupportActivity{
    @BindView(R.id.titleBar) BaseTitleBar titleBar;
    @BindView(R.id.iv_white_list_help_photo) ImageView ivWhiteListHelpPhoto;


    @Override
    public int getLayoutId() {
        return R.layout.activity_how_to_open_white_list;

    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.setTitle(getString(R.string.DM_Backup_Auto_Tips_How))
                .setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .hideTaskLayout()
                .hideEditLayout();

        // Only the language part of the default locale is compared, so any region such as zh_CN or
        // zh_TW gets the image without the _en suffix and every other language gets the _en image.
        if (Locale.getDefault().getLanguage().trim().toLowerCase().equals("zh")){
            ivWhiteListHelpPhoto.setImageResource(R.drawable.ic_white_list_2);
        }else{
            ivWhiteListHelpPhoto.setImageResource(R.drawable.ic_white_list_2_en);
        }
    }
}
