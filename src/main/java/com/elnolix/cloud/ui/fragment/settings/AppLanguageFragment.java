/*
 * Lets the user pick one of three app languages and apply it. initData reads the saved language
 * and marks its row through setCheck. setCheck keeps the three check images exclusive and records
 * the choice in selectedLanguage. Row clicks also go through setCheck, and only the confirm button
 * saves the choice, restarts MainActivity and goes back.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.LanguageType;
import com.elnolix.cloud.util.LocalManageUtil;
import com.elnolix.cloud.util.SpUtil;

import me.yokeyword.fragmentation.SupportFragment;

public class AppLanguageFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    TitleBar mTilteBar;

    @BindView(R.id.cb_cn)
    ImageView cb_cn;
    @BindView(R.id.cb_en)
    ImageView cb_en;
    @BindView(R.id.cb_tw)
    ImageView cb_tw;

    /**
     * Read only in initData. A saved value matching none of the three cases leaves every row
     * unselected and selectedLanguage at 0.
     */
    private int savedLanguageType;
    private int selectedLanguage;

    public static AppLanguageFragment newInstance() {
        Bundle args = new Bundle();
        AppLanguageFragment fragment = new AppLanguageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedState) {
        updateTitleBar();
        savedLanguageType = SpUtil.getInstance(_mActivity).getSelectLanguage();
        switch (savedLanguageType) {
            case LanguageType.LANGUAGE_CHINESE_SIMPLIFIED:
                setCheck(0);
                break;
            case LanguageType.LANGUAGE_CHINESE_TRADITIONAL:
                setCheck(1);
                break;
            case LanguageType.LANGUAGE_EN:
                setCheck(2);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_language;
    }

    public void updateTitleBar() {
        mTilteBar.hideEditLayout();
        mTilteBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });
    }

    @OnClick({R.id.rl_cb_cn, R.id.rl_cb_tw, R.id.rl_cb_en, R.id.btn_confirm})
    void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cb_cn:
                setCheck(0);
                break;
            case R.id.rl_cb_tw:
                setCheck(1);
                break;
            case R.id.rl_cb_en:
                setCheck(2);
                break;
            case R.id.btn_confirm:
                // Saving comes before the restart so the restarted activity reads the new
                // language; the cast requires the host activity to be MainActivity.
                LocalManageUtil.saveSelectLanguage(_mActivity, selectedLanguage);
                ((MainActivity) _mActivity).reStart();
                _mActivity.onBackPressedSupport();
                break;

        }
    }

    /**
     * Indexes 0, 1 and 2 map to simplified Chinese, traditional Chinese and English, matching the
     * cn, tw and en rows; any other index changes nothing.
     */
    private void setCheck(int index) {
        if (index == 0) {//简体中文
            cb_cn.setSelected(true);
            cb_tw.setSelected(false);
            cb_en.setSelected(false);

            selectedLanguage = LanguageType.LANGUAGE_CHINESE_SIMPLIFIED;
        } else if (index == 1) {//繁体中文
            cb_cn.setSelected(false);
            cb_tw.setSelected(true);
            cb_en.setSelected(false);

            selectedLanguage = LanguageType.LANGUAGE_CHINESE_TRADITIONAL;
        } else if (index == 2) {//英文
            cb_cn.setSelected(false);
            cb_tw.setSelected(false);
            cb_en.setSelected(true);

            selectedLanguage = LanguageType.LANGUAGE_EN;
        }
    }
}
