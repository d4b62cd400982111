/*
 * Shows contact details under a title bar with a back action and turns taps on the email and phone
 * rows into external intents. The email row builds a compose intent addressed to the shown email
 * text, and the phone row builds a dial intent carrying the shown phone number. When no installed
 * app accepts the intent, the failure is caught and an error toast is shown instead.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;

import me.yokeyword.fragmentation.SupportFragment;

public class ContactUsFragment extends SupportFragment {
    @BindView(R.id.titlebar)
    TitleBar mTitlebar;
    @BindView(R.id.tv_email)
    TextView tv_email;
    @BindView(R.id.tv_phone)
    TextView tv_phone;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact_us;
    }

    public static ContactUsFragment newInstance() {
        Bundle args = new Bundle();
        ContactUsFragment fragment = new ContactUsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title bar's edit area is hidden, leaving only the back action.
        mTitlebar.setBackListener(v -> _mActivity.onBackPressedSupport())
                .hideEditLayout();
    }

    @OnClick({R.id.rl_email, R.id.rl_phone})
    void onItemClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_email:
                // 用 mailto 选择器限定只由邮件应用处理
                Intent mail = new Intent(Intent.ACTION_SENDTO);
                Uri uri = Uri.parse("mailto:");
                mail.setData(uri);


                 // ACTION_SEND carries the recipient and an empty subject and body as extras;
                 // EXTRA_EMAIL must be a String array even for one address.
                 intent = new Intent(Intent.ACTION_SEND);//创建Intent对象
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{tv_email.getText().toString()});//邮件收件人
                intent.putExtra(Intent.EXTRA_SUBJECT,"");//邮件主题
                intent.putExtra(Intent.EXTRA_TEXT, "");//邮件正文
                intent.setSelector(mail);

                break;
            case R.id.rl_phone:
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_phone.getText().toString()));
                break;
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showErrorToast(_mActivity, "没有可打开的软件");
        }

    }
}
