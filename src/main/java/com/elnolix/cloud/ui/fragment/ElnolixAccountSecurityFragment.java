/*
 * Shows the account security screen: a title bar whose back arrow hands control to the host
 * activity's back handling, plus five tappable rows bound through
 * ElnolixAccountSecurityFragment_ViewBinding. The only row with an action pushes the password
 * change fragment onto the fragment stack.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

import me.yokeyword.fragmentation.SupportFragment;

public class ElnolixAccountSecurityFragment extends SupportFragment  {

    @BindView(R.id.titleBar) TitleBar titleBar;

    /**
     * Created in initData; nothing in this class posts to it.
     */
    private Handler mHandler;

    public static ElnolixAccountSecurityFragment newInstance() {
        Bundle args = new Bundle();
        ElnolixAccountSecurityFragment elnolixAccountSecurityFragment = new ElnolixAccountSecurityFragment();
        elnolixAccountSecurityFragment.setArguments(args);
        return elnolixAccountSecurityFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_secuity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.setTitle(getString(R.string.DL_My_Account_Info_Security));
        // The back arrow calls the activity's back handling rather than popping this fragment
        // directly, so the normal back-press chain stays in charge.
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });
        titleBar.hideEditLayout();
        mHandler = new Handler();
    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * The five ids listed here must match the ones the binding class wires to this method, since
     * it calls OnViewClick for each of them.
     */
    @OnClick({R.id.layout_modify_password, R.id.layout_modify_phone, R.id.layout_modify_mail,
            R.id.layout_logined_devices, R.id.layout_logout})
    public void OnViewClick(View v) {
        // Only layout_modify_password pushes ModifyElnolixPasswordFragment. Phone, mail, devices and
        // logout clicks fall through to default.
        switch (v.getId()) {
            case R.id.layout_modify_password:
                start(ModifyElnolixPasswordFragment.newInstance());
                break;
            default:
                break;
        }
    }

    /**
     * Returns the superclass result unchanged, so back presses here behave as in any
     * SupportFragment.
     */
    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }
}
