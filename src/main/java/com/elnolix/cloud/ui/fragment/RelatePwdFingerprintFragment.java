/*
 * Shows the layout fragment_relate_pwd_fingerprint and, in initData, sets the style of its single
 * EditTextButtonView.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;

import butterknife.BindView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.EditTextButtonView;

import me.yokeyword.fragmentation.SupportFragment;

public class RelatePwdFingerprintFragment extends SupportFragment {
    /**
     * Assigned by RelatePwdFingerprintFragment_ViewBinding from etbv_passward; null before binding
     * and after unbind.
     */
    @BindView(R.id.etbv_passward)
    EditTextButtonView mEtbvPwd;

    /**
     * Created with an empty argument Bundle.
     */
    public static RelatePwdFingerprintFragment newInstance() {
        Bundle args = new Bundle();

        RelatePwdFingerprintFragment fragment = new RelatePwdFingerprintFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_relate_pwd_fingerprint;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mEtbvPwd.setStyle(1);
    }
}
