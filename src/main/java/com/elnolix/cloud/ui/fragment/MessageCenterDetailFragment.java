/*
 * Shows one message-center entry. Its title, source label, content and time come from the
 * arguments that newInstance stores, and two message types get action buttons. initData reads the
 * arguments and picks the source label from the type range. For types 214 and 215 it extends the
 * ext string into a URL, using query parameters taken from the DMCSDK connected device and cloud
 * user. The go button opens that URL in WebCommunicateActivity, and the ignore button sends the
 * message id to the message service. Each time the fragment becomes visible, it asks the service
 * whether the message was ignored and enables or disables both buttons from the answer.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.activity.WebCommunicateActivity;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.message.MessageIgnoreResponse;
import com.elnolix.network.beans.wx.DefaultResponse;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageCenterDetailFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    FileTitleBar mTitleBar;
    @BindView(R.id.tv_message_title)
    TextView mTvTitle;
    @BindView(R.id.tv_message_from)
    TextView mTvFrom;
    @BindView(R.id.tv_message_content)
    TextView mTvContent;
    @BindView(R.id.tv_message_time)
    TextView mTvTime;
    @BindView(R.id.btn_go)
    Button btn_go;

    @BindView(R.id.tv_ignore)
    TextView tv_ignore;

    @BindView(R.id.ll_btns)
    LinearLayout ll_btns;

    /**
     * mExt starts as the ext argument. For types 214 and 215 it becomes the full URL handed to
     * WebCommunicateActivity.
     */
    private String mExt;
    /**
     * Id sent in both the ignore request and the ignore check.
     */
    private String mMsgId;
    /**
     * Kept after initData so that onClick can add a page title for type 214.
     */
    private int msgType;


    /**
     * Packs every value into the argument bundle under fixed keys. initData reads them back with
     * the same keys, so a key renamed in one place must be renamed in the other.
     */
    public static MessageCenterDetailFragment newInstance(String title, int eventType, String content, String time, boolean isIgnore, String ext, String msgId) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putInt("TYPE", eventType);
        bundle.putString("CONTENT", content);
        bundle.putString("TIME", time);
        bundle.putBoolean("IGNORE", isIgnore);
        bundle.putString("EXT", ext);
        bundle.putString("MSGID", msgId);
        MessageCenterDetailFragment messageFragment = new MessageCenterDetailFragment();
        messageFragment.setArguments(bundle);
        return messageFragment;
    }

    @Override
    public Object newP() {
        // Returns no presenter; the fragment calls the message service directly.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_center_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitleBar.setTitle("消息详情")
                .setBackListener(v -> _mActivity.onBackPressed());

        String title = getArguments().getString("TITLE");
        msgType = getArguments().getInt("TYPE");
        String content = getArguments().getString("CONTENT");
        String time = getArguments().getString("TIME");
        // The source label is picked by type range. A type from 100 to 199 gets the
        // device-notification label, and 200 or above gets the system-message label. A type below
        // 100 leaves the label empty. For example, 150 shows the device label and 214 shows the
        // system label.
        String from = "";
        if (msgType >= 100 && msgType < 200) {
            from = "设备通知";
        } else if(msgType >= 200){
            from = "系统消息";
        }
        mTvTitle.setText(title);
        mTvFrom.setText(from);
        mTvContent.setText(content);
        mTvTime.setText(time);
        // The ignore flag from the arguments only disables the buttons for type 214.
        // onSupportVisible later overwrites both buttons' enabled state from the server's answer.
        boolean isIgnore = getArguments().getBoolean("IGNORE");
        mExt = getArguments().getString("EXT");
        mMsgId = getArguments().getString("MSGID");

        if (msgType == 214) {
            //如果为 214 设备互传
            ll_btns.setVisibility(View.VISIBLE);
            // Builds the type 214 URL from ext followed by the message id, device uuid, access
            // token, device type and user id, in that order.
            mExt = mExt + "&from=app&msgId="+mMsgId+
                    "&deviceId=" + DMCSDK.getInstance().getConnectingDevice().getUuid() +
                    "&accessToken=" + DMCSDK.getInstance().getCloudUserInfo().getAk() +
                    "&deviceType=" + DMCSDK.getInstance().getConnectingDevice().getDeviceType() +
                    "&userId=" + DMCSDK.getInstance().getCloudUserInfo().getUserID();
            if (isIgnore){
                btn_go.setEnabled(false);
                tv_ignore.setEnabled(false);
            }
        } else if (msgType == 215) {
            //如果为 215 文件分享
            ll_btns.setVisibility(View.VISIBLE);
            // Type 215 shows only the go button, with its own label, and uses different parameter
            // names than 214 (fromApp, ak, kid). No ignore action is offered for this type.
            tv_ignore.setVisibility(View.GONE);
            btn_go.setText("查看好友分享");
            mExt = mExt + "&fromApp=1&deviceId=" + DMCSDK.getInstance().getConnectingDevice().getUuid() +
                            "&ak=" + DMCSDK.getInstance().getCloudUserInfo().getAk() +
                            "&kid=" + DMCSDK.getInstance().getSrcToken();
        }

    }

    @OnClick({R.id.btn_go, R.id.tv_ignore})
    void onClick(View view) {
        // Go does nothing when mExt is empty. For types other than 214 and 215, that happens
        // whenever the ext argument was empty or absent.
        if (view.getId() == R.id.btn_go) {
            if (!TextUtils.isEmpty(mExt)){
                Intent intent = new Intent(_mActivity, WebCommunicateActivity.class);
                intent.putExtra("URL", mExt);
                // Only type 214 passes a TITLE extra along with the URL.
                if(msgType == 214){
                    intent.putExtra("TITLE", "设备互传");
                }
                _mActivity.startActivity(intent);
            }
        } else if (view.getId() == R.id.tv_ignore) {
            //忽略该条通知
            List<String> msgIds = new ArrayList<>();
            msgIds.add(mMsgId);
            // The cancelable wait dialog stays up until onNext or onError dismisses it.
            WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(true);
            // The request runs on an io thread and its result is delivered on the main thread.
            // bindToLifecycle ties the subscription to the fragment's lifecycle.
            HttpServiceApi.getInstance()
                    .getMessageService()
                    .ignore(DMCSDK.getInstance().getCloudUserInfo().getAk(), msgIds, DMCSDK.getInstance().getConnectingDevice().getUuid())
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DefaultResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            WaitDialog.dismiss();
                            ToastUtil.showErrorToast(_mActivity, e.getMessage() != null ? e.getMessage() : e.toString());
                        }

                        @Override
                        public void onNext(DefaultResponse messageResponse) {
                            WaitDialog.dismiss();
                            // Code 0 means success, so both buttons are disabled and the message
                            // can be neither ignored nor acted on again. Any other code is mapped
                            // to a localized error text. A null response only closes the dialog.
                            if (null != messageResponse && messageResponse.getCode() == 0) {
                                ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                                btn_go.setEnabled(false);
                                tv_ignore.setEnabled(false);
                            } else if (null != messageResponse) {
                                ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, messageResponse.getCode()));
                            }
                        }
                    });
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Without a message id there is nothing to check, so the buttons keep the state initData
        // left them in.
        if(TextUtils.isEmpty(mMsgId)){
            return;
        }

        HttpServiceApi.getInstance()
                .getMessageService()
                .checkMsgIngore(DMCSDK.getInstance().getCloudUserInfo().getAk(), mMsgId, DMCSDK.getInstance().getConnectingDevice().getUuid())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageIgnoreResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed check leaves the buttons as they are.
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onNext(MessageIgnoreResponse messageResponse) {
                        WaitDialog.dismiss();
                        // On code 0, each button is enabled exactly when the server reports the
                        // message as not ignored. Any other response, including null, disables
                        // both buttons.
                        if (null != messageResponse && messageResponse.getCode() == 0) {
                            btn_go.setEnabled(!messageResponse.getData().isIsIgnored());
                            tv_ignore.setEnabled(!messageResponse.getData().isIsIgnored());
                        } else {
                            btn_go.setEnabled(false);
                            tv_ignore.setEnabled(false);
                        }
                    }
                });
    }
}
