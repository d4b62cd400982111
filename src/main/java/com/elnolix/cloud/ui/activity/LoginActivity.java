/*
 * Hosts the login flow and picks its first fragment from the "SEARCHTYPE" extra: LAN search, local
 * device list, local login, cloud login, cloud device adding, bind list or WX phone binding. The
 * "AK" and "OPENID" extras are passed on to the fragments that take them. A later intent to the
 * running instance is handled in onNewIntent, but only for the two WX types.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenribex.dmcsdk.DMCSDK;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.fragment.CloudBindListFragment;
import com.elnolix.cloud.ui.fragment.DevicePrepareFragment;
import com.elnolix.cloud.ui.fragment.ElnolixCloudLoginFragment;
import com.elnolix.cloud.ui.fragment.LocalDevicesFragment;
import com.elnolix.cloud.ui.fragment.LocalLoginFragment;
import com.elnolix.cloud.ui.fragment.WXPhoneFragment;
import com.elnolix.cloud.util.DmStatusBarUtil;
import com.elnolix.network.service.publicUrl.IPublicLogin;

public class LoginActivity extends BaseSupportActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the earlier fragments, so a root fragment is
        // only loaded on the first creation.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            int searchType;
            if (intent.hasExtra("SEARCHTYPE")) {
                searchType = intent.getIntExtra("SEARCHTYPE", IPublicLogin.TYPE_LOCAL);
            } else {
                // Without the extra the cloud login screen is shown; the TYPE_LOCAL default only
                // applies when the extra exists but is not an int.
                searchType = IPublicLogin.TYPE_CLOUD_LOGIN;
            }

            XLog.d("LoginActivity searchType:" + searchType);

            String ak = null;
            String openId = null;

            if (intent.hasExtra("AK")) {
                ak = intent.getStringExtra("AK");
            }

            if (intent.hasExtra("OPENID")) {
                openId = intent.getStringExtra("OPENID");
            }

            switch (searchType) {
                case IPublicLogin.TYPE_LAN_SEARCH:
                    loadRootFragment(R.id.fl_login_container, DevicePrepareFragment.newInstance(2, null));
                    break;
                case IPublicLogin.TYPE_LOCAL:
                    loadRootFragment(R.id.fl_login_container, LocalDevicesFragment.newInstance());
                    break;
                case IPublicLogin.TYPE_LOGIN:
                    // Local login needs a device being connected; without one the container stays
                    // empty.
                    if (DMCSDK.getInstance().getConnectingDevice() != null) {
                        loadRootFragment(R.id.fl_login_container, LocalLoginFragment.newInstance(LocalLoginFragment.TAG_LOCAL_LOGIN));
                    }
                    break;
                case IPublicLogin.TYPE_CLOUD_LOGIN:
                case IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN:
                case IPublicLogin.TYPE_CLOUD_LOGOUT:
                    loadRootFragment(R.id.fl_login_container, ElnolixCloudLoginFragment.newInstance());
                    break;
                case IPublicLogin.TYPE_CLOUD_ADD_DEVICE:
                    loadRootFragment(R.id.fl_login_container, DevicePrepareFragment.newInstance(6, ak));
                    break;
                case IPublicLogin.TYPE_CLOUD_BINDLIST:
                    loadRootFragment(R.id.fl_login_container, CloudBindListFragment.newInstance(ak));
                    break;
                // WX login shows the same bind-list fragment as TYPE_CLOUD_BINDLIST, both given
                // the "AK" value, which may be null.
                case IPublicLogin.TYPE_WX_LOGIN:
                    loadRootFragment(R.id.fl_login_container, CloudBindListFragment.newInstance(ak));
                    break;
                case IPublicLogin.TYPE_WX_BIND:
                    loadRootFragment(R.id.fl_login_container, WXPhoneFragment.newInstance(openId));
                    break;
                // Any unknown type loads no fragment and leaves the container empty.
                default:
                    break;
            }
        }
        // Runs on every creation, including recreation, unlike the fragment choice above.
        DmStatusBarUtil.setTransparent(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Stays 0 when the extra is absent; only the two WX types below act on the value.
        int searchType = 0;
        if (intent.hasExtra("SEARCHTYPE")) {
            searchType = intent.getIntExtra("SEARCHTYPE", IPublicLogin.TYPE_LOCAL);
        }

        String ak = null;
        String openId = null;

        if (intent.hasExtra("AK")) {
            ak = intent.getStringExtra("AK");
        }

        if (intent.hasExtra("OPENID")) {
            openId = intent.getStringExtra("OPENID");
        }


        // Replaces the root with the fragment for either WX type; any other value leaves the
        // current screen as it is.
        switch (searchType) {
            case IPublicLogin.TYPE_WX_LOGIN:
                loadRootFragment(R.id.fl_login_container, CloudBindListFragment.newInstance(ak));
                break;
            case IPublicLogin.TYPE_WX_BIND:
                loadRootFragment(R.id.fl_login_container, WXPhoneFragment.newInstance(openId));
                break;
        }
    }
}
