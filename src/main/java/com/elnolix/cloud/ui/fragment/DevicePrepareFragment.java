/*
 * Shows the steps before binding a device, offering three choices: scanning a QR code after the
 * camera permission is granted, searching for devices, or opening a tutorial video page in a web
 * activity. The FROM and AK values it was created with are passed on unchanged to the search
 * screen. Its views come from the butterknife bindings, which must be in place before initData
 * reads them.
 */
package com.elnolix.cloud.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.DMCSDK;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.activity.WebCommunicateActivity;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;

import de.hdodenhof.circleimageview.CircleImageView;

import me.yokeyword.fragmentation.SupportFragment;

public class DevicePrepareFragment extends SupportFragment {

    private static final String TAG = "com.elnolix.cloud.ui.fragment.DevicePrepareFragment";
    @BindView(R.id.civ_user)
    CircleImageView civ_user;
    @BindView(R.id.rl_back_buttons)
    RelativeLayout mBackBtn;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_oper_video)
    TextView tv_oper_video;
    /**
     * Taken from the FROM argument in initData and used only to build DeviceSearchFragment.
     */
    private int mFrom;
    private String mAk;

    /**
     * Create the fragment only this way, because initData reads FROM and AK from the arguments
     * bundle set here.
     */
    public static DevicePrepareFragment newInstance(int vFrom, String ak) {
        Bundle args = new Bundle();
        args.putInt("FROM", vFrom);
        args.putString("AK", ak);
        DevicePrepareFragment fragment = new DevicePrepareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mFrom = getArguments().getInt("FROM");
        mAk = getArguments().getString("AK");

        // Back taps go to the host activity's back handling, which pops this fragment off the
        // fragment stack.
        mBackBtn.setOnClickListener(view -> _mActivity.onBackPressedSupport());
        civ_user.setOnClickListener(view -> {
            start(ElnolixCloudUserInfoFragment.newInstance(ElnolixCloudUserInfoFragment.INFO_FROM_BINDLIST));
        });

        // Loads the cloud user's avatar with the application context, showing a placeholder while
        // loading and an error drawable on failure; dontAnimate stops Glide from fading the image
        // in.
        Glide.with(App.getContext()).load(DMCSDK.getInstance().getCloudUserInfo().getUserImage())
                .fitCenter().dontAnimate().placeholder(R.drawable.icon_default_avatar).error(R.drawable
                .icon_avatar_error).into(civ_user);
        mTvTitle.setText("准备设备");
        // setPaintFlags replaces all of the paint's flags, so anti-aliasing is switched back on in
        // the next line.
        tv_oper_video.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_oper_video.getPaint().setAntiAlias(true);
    }

    @OnClick({R.id.btn_qrscan_bind_device, R.id.btn_search_device, R.id.tv_oper_video})
    void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.btn_qrscan_bind_device: {
                // The QR scan fragment opens only when the camera permission is granted; if it is
                // denied, an error toast is shown and the user stays here.
                getRxPermissions().request(Manifest.permission.CAMERA).subscribe(aBoolean -> {
                    if (aBoolean) {
                        start(QRScanFragment.newInstance(true), 2);
                    } else {
                        ToastUtil.showErrorToast(getActivity(), R.string.DM_No_Permission_On_Android_6);
                    }
                });
            }
            break;
            case R.id.btn_search_device: {
                start(DeviceSearchFragment.newInstance(mFrom, mAk), 2);
            }
            break;
            case R.id.tv_oper_video:
                Intent intent = new Intent(_mActivity, WebCommunicateActivity.class);
                // The page address is the apps base URL plus the fixed path elexarh5/videoPlay,
                // passed to the web activity under the URL extra.
                String url = ServerProperty.APPS_BASE_URL + "elexarh5" + "/" + "videoPlay";
                XLog.d("xxx url:" + url);
                intent.putExtra("URL", url);
                _mActivity.startActivity(intent);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_prepare;
    }

    /**
     * Returns null, so no presenter is created for this fragment.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

}
