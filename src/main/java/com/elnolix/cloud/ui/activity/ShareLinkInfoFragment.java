/*
 * Shows the details of one share link passed in through the fragment arguments and lets the user
 * open, copy or delete it. initData reads the DMShareInfo and fills the name, creation time,
 * password and remaining-lifetime views. It then switches between an active layout (status 1) and
 * an inactive one, and calls showQrCode to render the link URL as a QR image off the main thread.
 * For active type 3 links it also loads the share's recipients into a horizontal list. Deletion
 * always goes through showConfirmDialog and then cancelShare, which on success posts
 * RefreshShareLinkEvent and leaves the screen.
 */
package com.elnolix.cloud.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMShareInfo;
import com.elvishew.xlog.XLog;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsScan;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.ParticularFriendAdapter;
import com.elnolix.cloud.event.RefreshShareLinkEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.login.ParticularUsersResponse;
import com.elnolix.vlcplayer.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareLinkInfoFragment extends SupportFragment {
    /**
     * The view fields below are filled by ShareLinkInfoFragment_ViewBinding when the layout is
     * bound and are set back to null by its unbind, so nothing here may touch them after unbind.
     */
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.tv_share_link_name)
    TextView tvName;
    @BindView(R.id.tv_share_link_date)
    TextView tvDate;
    @BindView(R.id.iv_share_link_info)
    ImageView iv_share_link_info;
    @BindView(R.id.iv_qr_code)
    ImageView iv_qr_code;
    @BindView(R.id.iv_share_link_info_pwd)
    ImageView ivPwd;
    @BindView(R.id.tv_share_link_info_copy_btn)
    TextView tv_copy;
    @BindView(R.id.rl_outdate)
    RelativeLayout rl_outdate;
    @BindView(R.id.tv_outdate)
    TextView tv_outdate;
    @BindView(R.id.tv_share_link_pwd)
    TextView tvPwd;
    @BindView(R.id.tv_share_link_expired)
    TextView tvExpired;
    @BindView(R.id.layout_pwd)
    LinearLayout layout_pwd;
    @BindView(R.id.layout_date)
    LinearLayout layout_date;
    @BindView(R.id.ll_share_link_info_pwd_and_date)
    LinearLayout ll_share_link_info_pwd_and_date;
    @BindView(R.id.btn_open)
    Button btn_open;
    @BindView(R.id.tv_share_link_info_del_btn)
    TextView tv_share_link_info_del_btn;
    @BindView(R.id.ll_friend)
    LinearLayout ll_friend;
    @BindView(R.id.rl_pre)
    RelativeLayout rl_pre;
    @BindView(R.id.rl_next)
    RelativeLayout rl_next;
    @BindView(R.id.recyclerView)
    RecyclerView mFriendrRcyclerView;

    /**
     * Created only in initParticularShare, which runs for active type 3 links; it stays null for
     * every other link.
     */
    private ParticularFriendAdapter mParticularFriendAdapter;
    /**
     * Set from the arguments at the start of initData; every other method reads it without a null
     * check, so they rely on initData having run first.
     */
    private DMShareInfo linkInfo;
    /**
     * Created near the end of initData and shown by cancelShare while the delete request is in
     * flight.
     */
    private CircularProgressDialog loadingDialog;

    /**
     * Stores the share under the "linkInfo" key, which initData reads back with getSerializable;
     * the key must match on both sides.
     */
    public static ShareLinkInfoFragment newInstance(DMShareInfo linkInfo) {
        Bundle args = new Bundle();
        args.putSerializable("linkInfo", linkInfo);
        ShareLinkInfoFragment fragment = new ShareLinkInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_link_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        linkInfo = (DMShareInfo) getArguments().getSerializable("linkInfo");
        titleBar.hideEditLayout();
        titleBar.setTitle("分享链接");
        titleBar.setBackListener(view -> _mActivity.onBackPressed());
        String fileName = linkInfo.getShareName();
        tvName.setText(fileName);
        // The creation time is handed to Date as epoch milliseconds and printed as year/month/day
        // hour:minute in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String formatTime = sdf.format(new Date(linkInfo.getShareCreateTime()));
        tvDate.setText(formatTime);
        // The password row is shown only when the link has a password; otherwise GONE removes it
        // from the layout entirely.
        if (linkInfo.isHasPw()) {
            layout_pwd.setVisibility(View.VISIBLE);
            tvPwd.setText(linkInfo.getPassword());
        } else {
            layout_pwd.setVisibility(View.GONE);
        }
        int shareStatus = linkInfo.getShareStatus();
        // Any status other than 1 is treated as inactive. Statuses 2, 3 and 4 each pick their own
        // prompt text; any other value leaves the prompt empty but still switches to the inactive
        // layout.
        if (shareStatus != 1) {
            String strOutDateReason = "";
            switch (shareStatus) {
                case 2:
                    strOutDateReason = getString(R.string.DL_Share_File_Not_Exist_Prompt);
                    break;

                case 3:
                    strOutDateReason = getString(R.string.DL_Share_File_Expired_Prompt);
                    break;

                case 4:
                    strOutDateReason = getString(R.string.DL_Share_File_Illegal_Prompt);
                    break;

                default:
                    break;
            }
            // The inactive layout hides the copy link, QR code, password/date block and the
            // separate delete link, and turns btn_open into the delete button by changing its
            // label and style. onViewClicked then sends it to the confirm dialog because its label
            // no longer matches the open text.
            rl_outdate.setVisibility(View.VISIBLE);
            tv_outdate.setText(strOutDateReason);
            tv_copy.setVisibility(View.GONE);
            ll_share_link_info_pwd_and_date.setVisibility(View.GONE);
            iv_qr_code.setVisibility(View.GONE);
            tv_share_link_info_del_btn.setVisibility(View.GONE);
            btn_open.setText(R.string.DL_Share_Link_Delete);
            btn_open.setBackgroundResource(R.drawable.btn_cancel_selector);
            btn_open.setTextColor(getResources().getColor(R.color.black_909399));
            // Type 3 selects the friend-share icon set in both the inactive and active branches;
            // every other type uses the link icons.
            if (linkInfo.getType() == 3) {
                iv_share_link_info.setImageResource(R.drawable.icon_friendshare_outdate_big);
            } else {
                iv_share_link_info.setImageResource(R.drawable.icon_link_outdate_big);
            }
        } else {
            rl_outdate.setVisibility(View.GONE);
            btn_open.setVisibility(View.VISIBLE);
            if (linkInfo.getType() == 3) {
                iv_share_link_info.setImageResource(R.drawable.icon_friendshare_big);
            } else {
                iv_share_link_info.setImageResource(R.drawable.icon_link_big);
            }
            // An expect value of 0 means the link never expires, so no countdown is computed.
            if (linkInfo.getShareExpect() == 0) {
                tvExpired.setText(getString(R.string.DL_Share_Expired_Never));
            } else {
                // Elapsed time in seconds: the creation time is in milliseconds, so the difference
                // is divided by 1000 to compare with getShareExpect, which this code treats as
                // seconds.
                long currValue = System.currentTimeMillis();
                long createValue = linkInfo.getShareCreateTime();
                long value = (currValue - createValue) / 1000;
                XLog.d("value:" + value);
                // Only show remaining time while the link has not expired yet
                if (linkInfo.getShareExpect() - value > 0) {
                    // With integral values, dividing by 24 truncates before the division by 3600.0
                    // gives days as a double. Example: an expect of 259200 s with 3600 s elapsed
                    // leaves 255600 s, 255600/24 = 10650, /3600.0 = 2.958 days.
                    double day = (linkInfo.getShareExpect() - value) / 24 / 3600.0;
                    XLog.d("day:" + day);
                    String strExpired = "";
                    // Both units add 1 before truncating, so a partial unit counts as a whole one.
                    // For example, 5400 s left gives 0.0625 days, and 0.0625*24+1 = 2.5 is shown
                    // as 2 hours, while 2.958 days is shown as 3 days. If no time is left,
                    // tvExpired is not set at all.
                    if (day < 1) {
                        strExpired = String.format(getString(R.string.DM_Me_Share_Remind_Valid_Hours), String.valueOf((int) (day * 24 + 1)));
                    } else {
                        strExpired = String.format("%s天后失效", String.valueOf((int) (day + 1)));
                    }
                    tvExpired.setText(strExpired);
                }
            }
            // Only active type 3 links show the recipient row and fetch the recipient list.
            if (linkInfo.getType() == 3) {
                ll_friend.setVisibility(View.VISIBLE);
                initParticularShare();
            }
        }
        loadingDialog = new CircularProgressDialog(_mActivity);

        // The QR code is built for every link, even though its view was hidden above for inactive
        // ones.
        showQrCode();
    }

    private void showQrCode() {
        // Builds a 100 by 100 dp QR bitmap of the share URL on an io thread. On WriterException it
        // emits null, which the main-thread subscriber ignores, leaving the view empty.
        // bindToLifecycle stops delivery once the fragment's lifecycle ends.
        Observable.create((Observable.OnSubscribe<Bitmap>) subscriber -> {
            Bitmap bitmap = null;
            try {
                bitmap = ScanUtil.buildBitmap(linkInfo.getShareUrl(), HmsScan.QRCODE_SCAN_TYPE, Util.dpToPxInt(_mActivity, 100), Util.dpToPxInt(_mActivity, 100), null);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            subscriber.onNext(bitmap);
        }).subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> {
            if (bitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                // The bitmap is set as the view's background, not as its image source.
                iv_qr_code.setBackground(bitmapDrawable);
            }
        });

    }

    @OnClick({R.id.btn_open, R.id.tv_share_link_info_copy_btn, R.id.tv_share_link_info_del_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_open:
                // Open and delete share this button, and the branch is chosen by comparing its
                // current label with this literal. Only a label equal to it opens the link; any
                // other label shows the delete confirmation.
                if (btn_open.getText().equals("打开分享链接")) {

                    // Type 3 links open inside WebCommunicateActivity with fromApp, the device
                    // uuid, ak and kid appended; the URL is joined with '&', so it is expected to
                    // already carry a query string. Other types are handed to whichever app
                    // handles ACTION_VIEW for the URL.
                    if (linkInfo.getType() == 3) {
                        Intent intent = new Intent(_mActivity, WebCommunicateActivity.class);
                        String strUrl = linkInfo.getShareUrl();
                        XLog.d("shareurl:" + strUrl);
                        intent.putExtra("URL",
                                strUrl + "&fromApp=1&deviceId=" + DMCSDK.getInstance().getConnectingDevice().getUuid()
                                        + "&ak=" + DMCSDK.getInstance().getCloudUserInfo().getAk()
                                        + "&kid=" + DMCSDK.getInstance().getSrcToken());
                        _mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(linkInfo.getShareUrl()));
                        startActivity(intent);
                    }

                } else {
                    showConfirmDialog();
                }
                break;
            case R.id.tv_share_link_info_copy_btn:
                String copyUrl = linkInfo.getShareUrl();
                // With a password, the clipboard text is the formatted link string, one space,
                // then the formatted password string; without one it is the bare URL.
                if (linkInfo.isHasPw()) {
                    copyUrl = String.format(getString(R.string.DM_Share_Link), linkInfo.getShareUrl()) + " ";
                    copyUrl = copyUrl + String.format(getString(R.string.DM_Share_Link_Password), linkInfo.getPassword());
                }
                copy(copyUrl);
                break;
            case R.id.tv_share_link_info_del_btn:
                showConfirmDialog();
                break;
        }

    }

    /**
     * Puts the content on the system clipboard as plain text with a null label and always shows
     * the success toast; the read-back of the primary clip does not change the outcome.
     */
    private void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cpData = ClipData.newPlainText(null, content);
        cmb.setPrimaryClip(cpData);
        boolean hasClip = cmb.hasPrimaryClip();
        if (hasClip) {
            ClipData cdText = cmb.getPrimaryClip();
            ClipData.Item item = cdText.getItemAt(0);
            item.getText();
        }
        ToastUtil.showSuccessToast(_mActivity, "复制成功");
    }

    private void showConfirmDialog() {
        // Deletion only starts from the confirm button, which dismisses the dialog before calling
        // cancelShare; the cancel button only dismisses.
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, (dialog, v) -> {
            TextView tv_warn_tip = (TextView) v.findViewById(R.id.tv_warn_tip);
            tv_warn_tip.setText("确定删除分享链接吗?");
            View tv_btn_cancel = v.findViewById(R.id.tv_btn_cancel);
            tv_btn_cancel.setOnClickListener(view -> dialog.doDismiss());
            View tv_btn_confirm = v.findViewById(R.id.tv_btn_comfirm);
            tv_btn_confirm.setOnClickListener(view -> {
                dialog.doDismiss();
                cancelShare();
            });
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * Sends the cancel request with the user's ak, the connected device's uuid and the source
     * token on an io thread; the loading dialog shown here is dismissed in both onError and
     * onNext.
     */
    private void cancelShare() {
        loadingDialog.show();
        HttpServiceApi.getInstance().getFileManagerModule().getFileShare()
                .cancelShare(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), linkInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, getString(R.string.DL_Toast_Delete_Fail));
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        loadingDialog.dismiss();
                        // Only error code 0 counts as success: a toast, then a
                        // RefreshShareLinkEvent on the bus, then back navigation closes this
                        // screen. A null response shows the generic failure text, and any other
                        // code is turned into a message by ErrorMessageExchange.
                        if (baseResponse != null && baseResponse.getErrorCode() == 0) {
                            ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Deleted);
                            BusProvider.getBus().post(new RefreshShareLinkEvent());
                            _mActivity.onBackPressed();
                        } else {
                            ToastUtil.showErrorToast(_mActivity, baseResponse == null ? getString(R.string.DL_Toast_Delete_Fail) : ErrorMessageExchange.getErrorMessage(_mActivity, baseResponse.getErrorCode()));
                        }
                    }
                });
    }

    /**
     * Sets up a horizontal list with small pictures, then fetches this share's users by share key.
     * The list is made visible only when the response has error code 0 and a non-empty users list;
     * a null, failed or empty result leaves the views as they were. More than 4 users shows the
     * pre and next controls, while 4 or fewer makes them INVISIBLE, which keeps their space in the
     * layout.
     */
    private void initParticularShare() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFriendrRcyclerView.setLayoutManager(layoutManager);
        mParticularFriendAdapter = new ParticularFriendAdapter(_mActivity);
        mParticularFriendAdapter.setSmallPic(true);
        mFriendrRcyclerView.setAdapter(mParticularFriendAdapter);

        //http请求
        HttpServiceApi.getInstance().getFileManagerModule().getParticularShare()
                .getParticularShareUsers(DMCSDK.getInstance().getCloudUserInfo().getAk(), linkInfo.getShare_key())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ParticularUsersResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ParticularUsersResponse particularUsersResponse) {
                        if (particularUsersResponse != null) {
                            if (particularUsersResponse.getError_code() == 0) {
                                if (particularUsersResponse.getData() != null) {
                                    if (particularUsersResponse.getData().getUsers() != null && particularUsersResponse.getData().getUsers().size() > 0) {
                                        mFriendrRcyclerView.setVisibility(View.VISIBLE);
                                        mParticularFriendAdapter.setData(particularUsersResponse.getData().getUsers());
                                        if (particularUsersResponse.getData().getUsers().size() > 4) {
                                            rl_pre.setVisibility(View.VISIBLE);
                                            rl_next.setVisibility(View.VISIBLE);
                                        } else {
                                            rl_pre.setVisibility(View.INVISIBLE);
                                            rl_next.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });


    }


}
