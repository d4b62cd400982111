/*
 * Shows the details of one share link passed in the launching Intent and lets the user copy it,
 * open its URL, or revoke it. initData reads the DMShareInfo into linkInfo, fills in the name,
 * creation time and optional password, and turns the share status into an expiry line. For every
 * status other than 1, it disables the copy and open buttons. Revoking goes through a confirm
 * dialog. cancelShare then calls the native API on an io thread and handles the result on the main
 * thread. On success it posts RefreshShareLinkEvent and closes the screen.
 */
package com.elnolix.cloud.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMShareInfo;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.RefreshShareLinkEvent;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.DmStatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareLinkInfoActivity extends SupportActivity {

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.tv_share_link_name)
    TextView tvName;
    @BindView(R.id.tv_share_link_date)
    TextView tvDate;
    @BindView(R.id.iv_share_link_info_pwd)
    ImageView ivPwd;
    @BindView(R.id.tv_share_link_pwd)
    TextView tvPwd;
    @BindView(R.id.iv_share_link_info_date)
    ImageView ivDate;
    @BindView(R.id.tv_share_link_expired)
    TextView tvExpired;
    @BindView(R.id.tv_share_link_info_del_btn)
    TextView tvDelBtn;
    @BindView(R.id.tv_share_link_info_copy_btn)
    TextView tvCopyBtn;

    @BindView(R.id.btn_open)
    Button btn_open;

    /**
     * Set once in initData. The click handlers and cancelShare all read it afterwards.
     */
    DMShareInfo linkInfo;

    private CircularProgressDialog loadingDialog;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The caller must put a Bundle under the extra "linkInfo" that holds the DMShareInfo under
        // the same key. If the bundle is missing, the next line throws a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("linkInfo");
        linkInfo = (DMShareInfo) bundle.getSerializable("linkInfo");

        titleBar.hideEditLayout();
        titleBar.hideTaskLayout();
        titleBar.hidePlusBtn();
        titleBar.setTitle(getString(R.string.DM_Me_List_My_Share));
        titleBar.showBackLayout(view -> finish());

        String title = linkInfo.getShareName();
        tvName.setText(title);
        // getShareCreateTime is used as epoch milliseconds here. It is formatted in the device's
        // default time zone and locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = dateFormat.format(new Date(linkInfo.getShareCreateTime()));
        tvDate.setText(date);
        // The password icon and text are shown only for shares that have a password.
        if (linkInfo.isHasPw()) {
            ivPwd.setVisibility(View.VISIBLE);
            tvPwd.setVisibility(View.VISIBLE);
            tvPwd.setText(String.format(getString(R.string.DL_Share_Password), linkInfo.getPassword()));
        } else {
            ivPwd.setVisibility(View.GONE);
            tvPwd.setVisibility(View.GONE);
        }

        String expiredStr = "";
        // Status 1 shows the remaining validity, and copy and open stay enabled. Statuses 2, 3 and
        // 4 each show their own prompt and disable copy and open. Any other value also disables
        // them and sets empty expiry text.
        switch (linkInfo.getShareStatus()) {
            case 1:
                // A getShareExpect of 0 shows the never-expires text and skips the countdown.
                if (linkInfo.getShareExpect() == 0) {
                    expiredStr = getString(R.string.DL_Share_Expired_Never);
                    tvExpired.setText(expiredStr);
                    break;
                }
                // value is the number of seconds since creation, so getShareExpect is compared as
                // a lifetime in seconds.
                long value = (System.currentTimeMillis() - linkInfo.getShareCreateTime()) / 1000;
                System.out.println("value:" + value);
                // When no time is left, expiredStr stays empty and tvExpired is not set, but copy
                // and open remain enabled.
                if (linkInfo.getShareExpect() - value > 0) {
                    // Remaining seconds become days, and both branches round up. For 5400 s left:
                    // 5400/24 = 225 (long division), 225/3600.0 = 0.0625 days, so 0.0625*24+1 =
                    // 2.5 gives 2 hours. For 90000 s left: 3750/3600.0 ≈ 1.04 days, plus 1 gives 2
                    // days.
                    double day = (linkInfo.getShareExpect() - value) / 24 / 3600.0;
                    System.out.println("day:" + day);
                    if (day < 1) {
                        int hours = (int) (day * 24 + 1);
                        expiredStr = String.format(getString(R.string.DM_Me_Share_Remind_Valid_Hours), String.valueOf(hours));
                    } else {
                        int days = (int) (day + 1);
                        expiredStr = String.format(getString(R.string.DM_Me_Share_Remind_Valid_Days), String.valueOf(days));
                    }
                    tvExpired.setText(expiredStr);
                }
                break;
            case 2:
                expiredStr = getString(R.string.DL_Share_File_Not_Exist_Prompt);
                tvExpired.setText(expiredStr);
                tvCopyBtn.setClickable(false);
                tvCopyBtn.setFocusable(false);
                tvCopyBtn.setTextColor(getResources().getColor(R.color.gray_aa));
                btn_open.setEnabled(false);
                break;
            case 3:
                expiredStr = getString(R.string.DL_Share_File_Expired_Prompt);
                tvExpired.setText(expiredStr);
                tvCopyBtn.setClickable(false);
                tvCopyBtn.setFocusable(false);
                tvCopyBtn.setTextColor(getResources().getColor(R.color.gray_aa));
                btn_open.setEnabled(false);
                break;
            case 4:
                expiredStr = getString(R.string.DL_Share_File_Illegal_Prompt);
                tvExpired.setText(expiredStr);
                tvCopyBtn.setClickable(false);
                tvCopyBtn.setFocusable(false);
                tvCopyBtn.setTextColor(getResources().getColor(R.color.gray_aa));
                btn_open.setEnabled(false);
                break;
            default:
                tvExpired.setText(expiredStr);
                tvCopyBtn.setClickable(false);
                tvCopyBtn.setFocusable(false);
                tvCopyBtn.setTextColor(getResources().getColor(R.color.gray_aa));
                btn_open.setEnabled(false);
                break;
        }
        // Created here because cancelShare shows and dismisses it and expects it to be non-null.
        loadingDialog = new CircularProgressDialog(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_link_info;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar background is applied again on every resume, including when the user
        // returns from the opened link.
        DmStatusBarUtil.setDrawable(this,R.drawable.status_bg);
    }

    @OnClick({R.id.tv_share_link_info_del_btn, R.id.tv_share_link_info_copy_btn, R.id.btn_open})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_share_link_info_del_btn:
                showConfirmDialog();
                break;
            case R.id.tv_share_link_info_copy_btn:
                // The copied text is the formatted link. For a password-protected share, a space
                // and the formatted password line are appended.
                String content = String.format(getString(R.string.DM_Share_Link), linkInfo.getShareUrl());
                if (linkInfo.isHasPw()) {
                    content += " " + String.format(getString(R.string.DM_Share_Link_Password), linkInfo.getPassword());
                }
                copy(content);
                break;
            case R.id.btn_open:
                // Hands the share URL to the system as a VIEW intent, and the system picks the app
                // that opens it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri u = Uri.parse(linkInfo.getShareUrl());
                intent.setData(u);
                startActivity(intent);
                break;
        }
    }

    /**
     * Puts content on the clipboard as an unlabeled plain-text clip and then shows the
     * copy-success toast.
     */
    private void copy(String content) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, content);
        clipboardManager.setPrimaryClip(clipData);
        if (clipboardManager.hasPrimaryClip()) {
            ClipData clip = clipboardManager.getPrimaryClip();
            ClipData.Item item = clip.getItemAt(0);
            CharSequence text = item.getText();

        }
        Toast.makeText(this, R.string.DM_Remind_Operate_Copy_Success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the dialog_delete layout with the revoke-share prompt. Cancel only dismisses the
     * dialog. Confirm dismisses it and then calls cancelShare, so a share is revoked only after
     * the user confirms.
     */
    private void showConfirmDialog() {
        CustomDialog.show(this, R.layout.dialog_delete, (dialog, contentView) -> {
            ((TextView) contentView.findViewById(R.id.tv_oper_cpntent)).setText(getString(R.string.DM_Me_Share_Tip_Revoke_Share));
            contentView.findViewById(R.id.tv_btn_cancel).setOnClickListener(v -> dialog.doDismiss());
            contentView.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v -> {
                dialog.doDismiss();

                cancelShare();
            });
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * Shows the progress dialog, then calls nativeCancelShare with the share id and URL on
     * Schedulers.io so the blocking call stays off the UI thread. It emits the single int result
     * and completes. The result is observed on the main thread because the subscriber touches
     * views and starts toasts.
     */
    private void cancelShare() {
        loadingDialog.show();
        Observable
                .create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        int result = DMNativeAPIs.getInstance().nativeCancelShare(linkInfo.getShareId(), linkInfo.getShareUrl());
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(this.<Integer>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    loadingDialog.dismiss();
                    // A result of 0 means success. Any other value is appended to the failure
                    // toast after a full-width colon, and the screen stays open.
                    if (integer == 0) {
                        Toast.makeText(this, R.string.DL_Toast_Deleted, Toast.LENGTH_SHORT).show();
                        // Subscribers to RefreshShareLinkEvent on the shared bus are told to
                        // refresh before this screen finishes.
                        BusProvider.getBus().post(new RefreshShareLinkEvent());
                        finish();
                    } else {
                        Toast.makeText(this, getString(R.string.DL_Toast_Delete_Fail) + "：" + String.valueOf(integer), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
