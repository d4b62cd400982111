/*
 * execute picks the route, and for the dialog route it creates the loading dialog before the
 * chooser opens. The chooser then starts either a private share or a link creation. Both network
 * calls run on the io scheduler and report on the main thread. The loading dialog is shown while
 * each request runs and dismissed on success or failure. The friend adapter lives only as long as
 * one chooser dialog, because each showShareDialog call builds a new one and reloads the friends.
 */
package com.elnolix.cloud.filemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.ParticularFriendAdapter;
import com.elnolix.cloud.event.RefreshShareLinkEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.activity.SearchFriendActivity;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.WxShareUtils;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.login.ParticularUsersResponse;
import com.elnolix.network.beans.sharelink.CreateShareResponse;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shares the chosen files. A single file on the phone goes to the system share sheet as it is
 * (IntentShare). Files on the device get a share link (FileShare.createShare), which goes to
 * WeChat (WxShareUtils), the clipboard or any app taking text; or a private share to chosen
 * friends (ParticularShare). When the link or private share is handed on, ShareBackEvent lets the
 * file lists leave select mode.
 */
public class ShareTask {
    /**
     * Links last seven days and carry an extraction code.
     */
    private static final long EXPIRE = 7 * 24 * 3600;

    /**
     * Picks how handOn passes the new link on. WEIXIN and MOMENTS differ only in the final boolean
     * given to WxShareUtils.shareWeb.
     */
    private enum Target {
        WEIXIN, MOMENTS, COPY, MORE
    }

    private final Activity activity;
    private final List<DMFile> files;
    private final String shareName;
    private Dialog chooseDialog;
    /**
     * Created only in execute, so execute must run before createShare or shareToFriends, which
     * both show it.
     */
    private CircularProgressDialog loadingDialog;
    /**
     * Replaced on every showShareDialog call, so earlier friend selections do not carry over to a
     * reopened chooser.
     */
    private ParticularFriendAdapter friendAdapter;

    public ShareTask(Activity activity, List<DMFile> files) {
        // With no title, shareName is derived from the files instead.
        this(activity, files, null, null);
    }

    /**
     * Shares an event album: the link is named by its title. The cover path stays with the album.
     */
    public ShareTask(Activity activity, List<DMFile> files, String title, String coverPath) {
        this.activity = activity;
        this.files = files;
        // Example: with an empty title and files a.jpg, b.jpg, c.jpg, shareName becomes the first
        // name followed by the count suffix for 3 items.
        if (!TextUtils.isEmpty(title)) {
            shareName = title;
        } else if (files.isEmpty()) {
            shareName = "";
        } else {
            // "a.jpg", or "a.jpg等3项" for three files, as the copy titles are named.
            shareName = files.get(0).mName + (files.size() > 1 ? "等" + files.size() + "项" : "");
        }
    }

    public ShareTask execute() {
        if (files.isEmpty()) {
            ToastUtil.showErrorToast(activity, R.string.DL_Operated_Afile_Selected_Prompt);
            return this;
        }
        // Only a single phone file skips the chooser; two or more phone files still go through
        // link creation by path.
        if (files.size() == 1 && files.get(0).mLocation == DMFile.LOCATION_LOCAL) {
            FileOperationHelper.getInstance().shareLocFile(activity, files.get(0));
            return this;
        }
        loadingDialog = new CircularProgressDialog(activity);
        showShareDialog();
        return this;
    }

    /**
     * Also called when SearchFriendActivity closes, so friends added there can be chosen.
     */
    public void showShareDialog() {
        // A dialog must not be shown on an activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_file, null);
        chooseDialog = new Dialog(activity, R.style.common_dialog);
        chooseDialog.setContentView(contentView);

        // The friend row scrolls horizontally inside the bottom sheet.
        RecyclerView rvFriends = contentView.findViewById(R.id.rv_share_friends);
        rvFriends.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        friendAdapter = new ParticularFriendAdapter(activity);
        friendAdapter.setSmallPic(true);
        friendAdapter.setRecItemClick(new RecyclerItemCallback<ParticularUsersResponse.DataBean.UsersBean, ParticularFriendAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, ParticularUsersResponse.DataBean.UsersBean model, int tag, ParticularFriendAdapter.ViewHolder holder) {
                // Tag 0 toggles the choice; tag 1 is the delete icon of edit mode.
                if (tag == 0) {
                    // The choice is kept on the model itself, so shareToFriends later finds it by
                    // scanning getDataSource.
                    model.selected = !model.selected;
                    friendAdapter.notifyItemChanged(position);
                } else {
                    deleteFriend(model);
                }
            }
        });
        rvFriends.setAdapter(friendAdapter);
        // Runs asynchronously, so the row starts empty and fills in once the response arrives.
        loadFriends();

        // The friends button does not dismiss here, so the chooser stays open when no friend is
        // chosen. Any other id, including the cancel button, dismisses first; cancel matches no
        // inner branch, so it only closes the dialog.
        View.OnClickListener onClickListener = v -> {
            int id = v.getId();
            if (id == R.id.tv_share_add_friend) {
                chooseDialog.dismiss();
                activity.startActivity(new Intent(activity, SearchFriendActivity.class));
            } else if (id == R.id.tv_share_friends) {
                shareToFriends();
            } else {
                chooseDialog.dismiss();
                if (id == R.id.view_share_wechat) {
                    createShare(Target.WEIXIN);
                } else if (id == R.id.view_share_moments) {
                    createShare(Target.MOMENTS);
                } else if (id == R.id.view_share_copy) {
                    createShare(Target.COPY);
                } else if (id == R.id.view_share_more) {
                    createShare(Target.MORE);
                }
            }
        };
        // The cancel button is wired too, so it reaches the dismissing else branch.
        for (int id : new int[]{R.id.tv_share_add_friend, R.id.tv_share_friends, R.id.view_share_wechat, R.id.view_share_moments,
                R.id.view_share_copy, R.id.view_share_more, R.id.share_cancel_btn}) {
            contentView.findViewById(id).setOnClickListener(onClickListener);
        }

        // A bottom sheet, as ShareDeviceTask's chooser.
        Window dialogWindow = chooseDialog.getWindow();
        // Zero decor padding together with MATCH_PARENT width lets the sheet span the full screen
        // width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        chooseDialog.show();
    }

    /**
     * Keeps the order of files, so the link lists the paths as they were selected.
     */
    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (DMFile file : files) {
            paths.add(file.mPath);
        }
        return paths;
    }

    private void loadFriends() {
        HttpServiceApi.getInstance().getFileManagerModule().getParticularShare()
                .getFriends(DMCSDK.getInstance().getCloudUserInfo().getAk())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A non-zero code or missing data leaves the friend row as it was, and errors
                    // are only printed.
                    if (response.getError_code() == 0 && response.getData() != null && response.getData().getUsers() != null) {
                        friendAdapter.setData(response.getData().getUsers());
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Removes the friend from the list only after the server confirms; on failure the list is
     * unchanged and a toast explains why.
     */
    private void deleteFriend(ParticularUsersResponse.DataBean.UsersBean friend) {
        HttpServiceApi.getInstance().getFileManagerModule().getParticularShare()
                .delFriend(DMCSDK.getInstance().getCloudUserInfo().getAk(), friend.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getErrorCode() == 0) {
                        friendAdapter.removeElement(friend);
                    } else {
                        ToastUtil.showErrorToast(activity, ErrorMessageExchange.getErrorMessage(activity, response.getErrorCode()));
                    }
                }, throwable -> ToastUtil.showErrorToast(activity, R.string.DL_Toast_Operate_Fail));
    }

    /**
     * Gathers the friends whose selected flag is set. The request sends the DMFile list itself,
     * not paths().
     */
    private void shareToFriends() {
        List<ParticularUsersResponse.DataBean.UsersBean> users = new ArrayList<>();
        for (ParticularUsersResponse.DataBean.UsersBean bean : friendAdapter.getDataSource()) {
            if (bean.selected) {
                users.add(bean);
            }
        }
        if (users.isEmpty()) {
            ToastUtil.showErrorToast(activity, "请选择好友");
            return;
        }
        // Closed only after the non-empty check, so an empty selection keeps the user in the
        // chooser.
        chooseDialog.dismiss();
        loadingDialog.show();
        HttpServiceApi.getInstance().getFileManagerModule().getParticularShare()
                .createParticularShare(DMCSDK.getInstance().getCloudUserInfo().getAk(), users,
                        DMCSDK.getInstance().getConnectingDevice().getUuid(), shareName, 0, DMCSDK.getInstance().getSrcToken(), files)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BaseResponse response) -> {
                    loadingDialog.dismiss();
                    if (response.getErrorCode() == 0) {
                        ToastUtil.showSuccessToast(activity, "分享成功");
                        // The link list is refreshed before ShareBackEvent lets the file lists
                        // leave select mode.
                        BusProvider.getBus().post(new RefreshShareLinkEvent());
                        BusProvider.getBus().post(new ShareBackEvent());
                    } else {
                        ToastUtil.showErrorToast(activity, ErrorMessageExchange.getErrorMessage(activity, response.getErrorCode()));
                    }
                }, throwable -> {
                    loadingDialog.dismiss();
                    ToastUtil.showErrorToast(activity, R.string.DM_Share_Created_Failed);
                });
    }

    private void createShare(Target target) {
        // The chooser was already dismissed by the click listener, so only the loading dialog is
        // visible while the link is made.
        loadingDialog.show();
        // EXPIRE evaluates to 604800, seven days counted in seconds.
        HttpServiceApi.getInstance().getFileManagerModule().getFileShare()
                .createShare(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(), shareName, paths(), 1, EXPIRE, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CreateShareResponse response) -> {
                    loadingDialog.dismiss();
                    // Success needs both code 0 and data. The too-many-shares code gets its own
                    // message, and every other code goes through ErrorMessageExchange.
                    if (response.getError_code() == 0 && response.getData() != null) {
                        BusProvider.getBus().post(new RefreshShareLinkEvent());
                        // The link goes out before ShareBackEvent, so the selection is still held
                        // while it is handed on.
                        handOn(target, response.getData().getUrl(), response.getData().getPassword());
                        BusProvider.getBus().post(new ShareBackEvent());
                    } else if (response.getError_code() == Constant.DM_ERROR_SAHRE_TOO_MANY) {
                        ToastUtil.showErrorToast(activity, R.string.DM_Share_Created_Error_Remind);
                    } else {
                        ToastUtil.showErrorToast(activity, ErrorMessageExchange.getErrorMessage(activity, response.getError_code()));
                    }
                }, throwable -> {
                    loadingDialog.dismiss();
                    ToastUtil.showErrorToast(activity, R.string.DM_Share_Created_Failed);
                });
    }

    /**
     * Builds one text from the link line plus, when a password exists, the password line after a
     * space. With an empty password the text is the link line alone.
     */
    private void handOn(Target target, String url, String password) {
        // The link and its code in one text, as ShareLinkInfoFragment copies them.
        String text = String.format(activity.getString(R.string.DM_Share_Link), url);
        if (!TextUtils.isEmpty(password)) {
            text = text + " " + String.format(activity.getString(R.string.DM_Share_Link_Password), password);
        }
        switch (target) {
            case WEIXIN:
            case MOMENTS:
                // The app launcher icon serves as the card thumbnail.
                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                // This path gets the bare url, with the password line only as the card's
                // description, rather than the combined text.
                WxShareUtils.shareWeb(activity, "YOUR_WECHAT_APP_ID", url, shareName,
                        TextUtils.isEmpty(password) ? "" : String.format(activity.getString(R.string.DM_Share_Link_Password), password),
                        icon, target == Target.WEIXIN);
                break;
            case COPY:
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has no label; only the combined text is copied.
                cmb.setPrimaryClip(ClipData.newPlainText(null, text));
                ToastUtil.showSuccessToast(activity, "链接已复制");
                break;
            case MORE:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // A chooser is forced, so the user picks the receiving app every time instead of a
                // saved default.
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.DM_Share_Select_Form)));
                break;
            default:
                break;
        }
    }
}
