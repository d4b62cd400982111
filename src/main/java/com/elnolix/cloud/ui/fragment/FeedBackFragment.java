/*
 * Feedback screen built from fragment_feedback, whose title bar hides its edit area and closes the
 * screen through the activity's back handling.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

import me.yokeyword.fragmentation.SupportFragment;

public class FeedBackFragment extends SupportFragment {

    @BindView(R.id.titlebar)
    TitleBar mTitlebar;

    /**
     * No arguments are needed, so the bundle stays empty.
     */
    public static FeedBackFragment newInstance() {
        Bundle args = new Bundle();
        FeedBackFragment fragment = new FeedBackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitlebar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressedSupport();
            }
        }).hideEditLayout();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback;
    }

}
