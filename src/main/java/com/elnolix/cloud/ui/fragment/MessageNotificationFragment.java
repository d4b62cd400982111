/*
 * Shows a title bar with a back action and a notification switch; the switch's change listener
 * does nothing with the new state.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

import me.yokeyword.fragmentation.SupportFragment;

public class MessageNotificationFragment extends SupportFragment {
    @BindView(R.id.titleBar)
    TitleBar mTitlebar;
    @BindView(R.id.sw_notification)
    SwitchButton sw_notification;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static MessageNotificationFragment newInstance() {
        Bundle args = new Bundle();
        MessageNotificationFragment fragment = new MessageNotificationFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_notification;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Hides the title bar's edit area and sends the back button through the activity's
        // onBackPressedSupport.
        mTitlebar.hideEditLayout().setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressedSupport();
            }
        });

        sw_notification.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            }
        });
    }


}
