/*
 * Shows a warning before an encryption reset. Tapping the next button opens the local password
 * check, forwarding the "From" value that newInstance stored in the arguments.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

import me.yokeyword.fragmentation.SupportFragment;

public class ResetEncryptionWarnFragment extends SupportFragment {
    @BindView(R.id.title)
    TitleBar mTitleBar;
    /**
     * This is read in initData and only forwarded to LocalAccountCheckFragment.
     */
    private int mFrom;

    public static ResetEncryptionWarnFragment newInstance(int from) {
        Bundle args = new Bundle();
        args.putInt("From", from);
        ResetEncryptionWarnFragment fragment = new ResetEncryptionWarnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        // No presenter is created for this screen.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        mTitleBar.showBackLayout().hideEditLayout().setBackListener(v -> _mActivity.onBackPressedSupport());
        // mFrom must be set here, before any tap on the next button can forward it.
        mFrom = getArguments().getInt("From");

    }

    @OnClick(R.id.btn_select_disk_next)
    public void clickConfirm(){
        // The check screen is pushed on top, so going back from it returns to this warning.
        start(LocalAccountCheckFragment.newInstance(mFrom));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reset_encryption_warn;
    }
}
