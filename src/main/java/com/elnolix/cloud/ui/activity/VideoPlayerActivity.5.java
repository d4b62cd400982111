package com.elnolix.cloud.ui.activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenribex.dmcsdk.DMCSDK;
import com.elvishew.xlog.XLog;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.cast.manager.CastDeviceManager;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.dialog.CastDevicePopupWindow;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;

import me.yokeyword.fragmentation.SupportActivity;
import org.videolan.libvlc.MediaPlayer;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VideoPlayerActivity extends SupportActivity implements View.OnClickListener {
    //HDMI
    private boolean hdmiMuteOn;
    private Subscription mHdmiTimer;
    private CircularProgressDialog loadingDialog;

    //影音设备
    CastDevicePopupWindow castDevicePop;

    private MediaPlayer mMediaPlayer = null;
    private Uri mUri;
    private final DisplayMetrics mScreen = new DisplayMetrics();

    private TextView mTitle;
    private RelativeLayout rl_casting;
    private TextView tv_hdmi_title;
    private TextView mSubtitle;
    private ImageView player_cast_mute;


    /**
     * 打开/关闭HDMI 静音
     */
    private void setHdmiMute(final boolean muteOn) {
        loadingDialog.show();
        // The request runs on the io thread and is unsubscribed when the activity lifecycle ends.
        // Results come back on the main thread because the handlers touch views.
        HttpServiceApi.getInstance().getHdmiCastApi().switchMute(muteOn, DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        loadingDialog.dismiss();
                        if (baseResponse.getErrorCode() == 0) {
                            // The stored mute state and its icon change only when the server
                            // returns error code 0. On any other code or a thrown error, the
                            // previous state stays.
                            hdmiMuteOn = muteOn;
                            if (hdmiMuteOn) {
                                player_cast_mute.setImageResource(R.drawable.icon_mute_on);
                            } else {
                                player_cast_mute.setImageResource(R.drawable.icon_mute_off);
                            }
                        } else {
                            ToastUtil.showErrorToast(VideoPlayerActivity.this, ErrorMessageExchange.getErrorMessage(VideoPlayerActivity.this, baseResponse.getErrorCode()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingDialog.dismiss();
                        ToastUtil.showErrorToast(VideoPlayerActivity.this, "设置声音状态失败");
                    }
                });
    }

    /**
     * 退出HDMI 投屏
     */
    private void quitHdmiCast() {
        loadingDialog.show();
        HttpServiceApi.getInstance().getHdmiCastApi().quitCast(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        loadingDialog.dismiss();
                        if (baseResponse.getErrorCode() == 0) {
                            // The HDMI title is copied back into the main title after leaving HDMI
                            // cast mode.
                            setHdmiCastMode(false);
                            mTitle.setText(tv_hdmi_title.getText());
                            // The timer may never have been started, so it can be null here.
                            if (mHdmiTimer != null) mHdmiTimer.unsubscribe();
                        } else {
                            ToastUtil.showErrorToast(VideoPlayerActivity.this, ErrorMessageExchange.getErrorMessage(VideoPlayerActivity.this, baseResponse.getErrorCode()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingDialog.dismiss();
                        ToastUtil.showErrorToast(VideoPlayerActivity.this, "退出投屏失败");
                    }
                });
    }

    /**
     * 关闭投屏
     */
    private void stopCast() {
        WaitDialog.show(this, "关闭投屏中...").setCancelable(true);
        // disconnect and stopPlay block, so they run on the io thread. Exactly one true value is
        // emitted to close the dialog and reset the UI.
        Observable.create(subscriber -> {
            LelinkSourceSDK.getInstance().disconnect(CastDeviceManager.getInstance().getSelectInfo());
            LelinkSourceSDK.getInstance().stopPlay();
            subscriber.onNext(true);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    WaitDialog.dismiss();
                    rl_casting.setVisibility(View.GONE);
                    // The selected device and play path are cleared only after the disconnect has
                    // finished.
                    CastDeviceManager.getInstance().setSelectInfo(null);
                    CastDeviceManager.getInstance().setPlayPath(null);
                    ToastUtil.showSuccessToast(VideoPlayerActivity.this, "投屏已关闭");
                });
    }

    private void showCastDialog() {
        // With no URI there is nothing to cast, so no popup is shown.
        if (mUri == null) {
            return;
        }
        XLog.d("showCastDialog orientation:" + this.getResources().getConfiguration().orientation);
        castDevicePop = new CastDevicePopupWindow(VideoPlayerActivity.this, mUri.toString());
        // The popup is not focusable, so it doesn't take window focus from the player.
        castDevicePop.setFocusable(false);
        castDevicePop.setOutsideTouchable(true);
        castDevicePop.setAnimationStyle(R.style.popupSlideAnimation);
        // The same immersive flags are set on the popup so the navigation bar stays hidden while
        // it is shown.
        castDevicePop.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // mScreen must be filled before this runs, because a fresh DisplayMetrics has a width
            // of 0. For example, a 1920 px wide screen gives a 960 px popup.
            castDevicePop.setWidth(mScreen.widthPixels / 2);
            castDevicePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            int[] location = new int[2];
            mTitle.getLocationOnScreen(location);

            // An x value of the full screen width pushes the popup against the right edge.
            castDevicePop.showAtLocation(mTitle, Gravity.TOP, mScreen.widthPixels, 0);

        } else {
            castDevicePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            castDevicePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            int[] location = new int[2];
            mSubtitle.getLocationOnScreen(location);

            castDevicePop.showAtLocation(mSubtitle, Gravity.NO_GRAVITY, location[0], location[1] - castDevicePop.getHeight());

        }

        mHandler.removeMessages(10);
        showOverlayTimeout(-1);

        // Picking a cast device pauses local playback, so mMediaPlayer must already exist by then.
        castDevicePop.setOnSelectDeviceEventListener(info -> mMediaPlayer.pause());
    }
}
