/*
 * Shows an admin screen that lists users with their storage space, lets the admin turn the
 * device's space limit on or off, open the default limit for new users or a user's own capacity
 * settings, and delete users. initData must run first, because it obtains the device manager that
 * every later request goes through. Each request is asynchronous, and its listener callback
 * updates the views and the limitFlag field. The switch listener, the status query and the set
 * call all share limitFlag, so switch changes made from code match limitFlag and send no further
 * request. A bus subscription reloads either the limit data or the user list, and it is released
 * in onDestroyView.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.model.DMDefaultSpaceLimitInfo;
import com.zenribex.dmcsdk.model.DMUserSpaceInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.ExpandableRecyclerAdapter;
import com.elnolix.cloud.adapter.UserExpandAdapter;
import com.elnolix.cloud.event.UserManagerEvent;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.dialog.UDiskBaseDialog;
import com.elnolix.cloud.util.FileInfoUtils;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 用户管理
 */

public class UserManageFragment extends SupportFragment {
    /**
     * Compared with the default limit info's getSpaceLimitSet(); any value other than LIMIT_SET is
     * shown as not limited.
     */
    public static final int LIMIT_NOT_SET = 0;
    public static final int LIMIT_SET = 1;

    @BindView(R.id.titleBar)
    BaseTitleBar baseTitleBar;
    @BindView(R.id.tv_set_capacity_limit_tip)
    TextView tvSetUserLimit;
    @BindView(R.id.layout_set_new_user_limit)
    RelativeLayout rlSetUserLimit;
    @BindView(R.id.btn_switch)
    SwitchButton switchButton;
    private UserExpandAdapter mDataAdapter = null;
    private int spaceLimitStatus = -1;
    private IDeviceManager deviceManager;

    @BindView(R.id.recyclerView)
    XRecyclerView xRecyclerView;

    /**
     * Last known on/off state of the device's space limit, taken from the status query or a set
     * result; the switch listener compares against it to decide whether a device call is needed.
     */
    private boolean limitFlag;

    /**
     * Default limit info from the last successful fetch, handed to the settings screen when the
     * new-user limit row is clicked; it stays null until that fetch succeeds.
     */
    private DMDefaultSpaceLimitInfo spaceLimitInfo;

    /**
     * Bus subscription created in initData and released in onDestroyView.
     */
    private Subscription userManagerSubscription;

    /**
     * Arguments are an empty bundle; the screen needs no input.
     */
    public static UserManageFragment newInstance() {
        Bundle args = new Bundle();

        UserManageFragment fragment = new UserManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        // No presenter; device calls are made directly from this fragment.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_manage;
    }

    @Override
    public void initData(Bundle bundle) {
        updateTitleBar();
        // If no device is connected, setup stops here, leaving deviceManager null with no adapter,
        // listeners or bus subscription set.
        try {
            deviceManager = App.getInstance().getDeviceConnect().getDeviceManager();
        } catch (DeviceNotConnectedException e) {
            e.printStackTrace();
            return;
        }
        // The three requests are sent without waiting on each other, so their callbacks can arrive
        // in any order; the adapter is built before getItems so that its callback has somewhere to
        // put results.
        getSpaceLimitStatus();
        getSpaceLimitInfo();
        mDataAdapter = new UserExpandAdapter(getActivity(), xRecyclerView);
        mDataAdapter.setMode(ExpandableRecyclerAdapter.MODE_ACCORDION);

        getItems();

        xRecyclerView.setAdapter(mDataAdapter);
        mDataAdapter.setUsesrClickListener(new UsesrClickListener());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        xRecyclerView.setLayoutManager(layoutManager);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Only a change that differs from limitFlag sends a request; e.g. the status query
                // sets limitFlag to true before setChecked(true), so a callback from that sees no
                // difference and sends nothing.
                if (isChecked) {
                    if (!limitFlag) {
                        setSpaceLimit(true);
                    }
                } else {
                    if (limitFlag) {
                        setSpaceLimit(false);
                    }
                }
            }
        });
        // Events are handled on the main thread because they touch views; a new-user-limit event
        // reloads the limit status and default info, any other event reloads the user list.
        userManagerSubscription = BusProvider.getBus().toObservable(UserManagerEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserManagerEvent>() {
                    @Override
                    public void call(UserManagerEvent event) {
                        if (event.isNewUserLimitSet()) {
                            getSpaceLimitStatus();
                            getSpaceLimitInfo();
                        } else {
                            getItems();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops events from updating views that are being torn down.
        if (userManagerSubscription != null && !userManagerSubscription.isUnsubscribed()) {
            userManagerSubscription.unsubscribe();
        }
        userManagerSubscription = null;
        super.onDestroyView();
    }

    /**
     * Replaces the adapter's whole item list with the given one.
     */
    public void addItems(ArrayList<UserExpandAdapter.CommentItem> newItems) {
        mDataAdapter.setItems(newItems);
    }

    /**
     * Receives per-user row actions from the adapter.
     */
    public class UsesrClickListener implements UserExpandAdapter.UsesrClickListener {

        /**
         * Opens the per-user capacity screen with the user's id and its current total and used
         * space.
         */
        @Override
        public void capacitySet(int uid, long total, long used) {
            if (total == -1L) {
                start(CapacitySettingFragment.newInstance(uid, total, used));
            } else {
                start(CapacitySettingFragment.newInstance(uid, total, used));
            }
        }

        @Override
        public void deleteUser(int userId) {
            showDeleteDialog(userId);
        }
    }

    /**
     * Opens the default limit settings with spaceLimitInfo, which is still null if the info fetch
     * has not succeeded.
     */
    @OnClick(R.id.layout_set_new_user_limit)
    public void clickEvent() {

        start(CapacitySettingFragment.newInstance(spaceLimitInfo));
    }

    /**
     * Sets the title and leaves only the back button, which returns through the activity's back
     * handling.
     */
    public void updateTitleBar() {
        baseTitleBar.setBaseTitle(R.string.DM_Admin_User_Manage);
        baseTitleBar.setUploadLayoutVisible(View.GONE);
        baseTitleBar.hideTaskLayout();
        baseTitleBar.hideEditLayout();
        baseTitleBar.hideAdminLayout();
        baseTitleBar.showBackLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManageFragment.this._mActivity.onBackPressedSupport();
            }
        });
    }

    /**
     * Asks for confirmation before deleting; the dialog cannot be cancelled, closes on a button
     * click, and the delete request is sent only from the right button.
     */
    private void showDeleteDialog(final int userId) {
        final UDiskBaseDialog uDiskBaseDialog = new UDiskBaseDialog(_mActivity);
        uDiskBaseDialog.setClickButtonDismiss(true);
        uDiskBaseDialog.setCancelable(false);
        uDiskBaseDialog.initView(2, R.layout.dialog_message);
        uDiskBaseDialog.setTitleContent(getResources().getText(R.string.DM_Remind_Tips).toString());
        TextView msgLabel = (TextView) uDiskBaseDialog.getCustomView().findViewById(R.id.dialog_msg);
        msgLabel.setText(getResources().getText(R.string.DM_Admin_Remind_Delete_User));
        TextView secondMsgLabel = (TextView) uDiskBaseDialog.getCustomView().findViewById(R.id.dialog_second_msg);
        secondMsgLabel.setVisibility(View.GONE);
        uDiskBaseDialog.setRightBtn(_mActivity.getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog stays up while clearUser runs, and both callbacks dismiss
                // it.
                final CircularProgressDialog loadingDialog = new CircularProgressDialog(_mActivity);
                loadingDialog.setTitle(R.string.DM_Remind_Operate_Delete_Wait);
                loadingDialog.show();
                deviceManager.clearUser(userId, new IDeviceManager.UserClearListener() {
                    @Override
                    public void onClearSuccess() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(_mActivity, getText(R.string.DM_Remind_Operate_Delete_Success),
                                Toast.LENGTH_SHORT).show();
                        // Reloads the list so the deleted user disappears.
                        getItems();
                    }

                    @Override
                    public void onClearFailed(int errorCode) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // One specific code gets the request-error message; any other code is
                        // shown as its raw number.
                        if (errorCode == 10274) {
                            Toast.makeText(_mActivity, _mActivity.getText(R.string.DM_Error_Http_Client_Req), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(_mActivity, "" + errorCode, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        uDiskBaseDialog.show();
    }

    /**
     * Queries whether the limit is on; limitFlag is set before the switch so the switch listener
     * sends no request back.
     */
    private void getSpaceLimitStatus() {
        deviceManager.getSpaceLimitStatus(new IDeviceManager.SpaceLimitStatusGetListener() {
            @Override
            public void onGetSuccess(boolean isSet) {
                limitFlag = isSet;
                if (isSet) {
                    switchButton.setChecked(true);
                    rlSetUserLimit.setVisibility(View.VISIBLE);
                } else {
                    switchButton.setChecked(false);
                    rlSetUserLimit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGetFailed(int errorCode) {
                // On failure the limit is treated as off; the new-user limit row keeps its current
                // visibility.
                limitFlag = false;
                switchButton.setChecked(false);
                Toast.makeText(_mActivity, _mActivity.getText(R.string.DM_Error_Http_Client_Req), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Sends the user's switch choice to the device; the new-user limit row is shown only while the
     * limit is on.
     */
    private void setSpaceLimit(final boolean isOpen) {
        deviceManager.setSpaceLimitStatus(isOpen, new IDeviceManager.SpaceLimitStatusSetListener() {
            @Override
            public void onSetSuccess() {
                limitFlag = isOpen;
                if (isOpen) {
                    rlSetUserLimit.setVisibility(View.VISIBLE);
                } else {
                    rlSetUserLimit.setVisibility(View.GONE);
                }
                Toast.makeText(_mActivity, getResources().getText(R.string.DM_SetUI_Success_Operation), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSetFailed(int errorCode) {
                // Reverts to the previous state, flag first: e.g. if enabling fails, limitFlag
                // becomes false before setChecked(false), so the switch listener sees no
                // difference and does not retry.
                limitFlag = !isOpen;
                switchButton.setChecked(!isOpen);
                if (errorCode == 10274) {
                    Toast.makeText(_mActivity, _mActivity.getText(R.string.DM_Error_Http_Client_Req), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(_mActivity, getResources().getText(R.string.DM_SetUI_Failed_Operation), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the default limit for new users and shows it in the row's text.
     */
    private void getSpaceLimitInfo() {
        deviceManager.getDefaultSpaceLimitInfo(new IDeviceManager.DefaultSpaceLimitInfoGetListener() {
            @Override
            public void onGetSuccess(DMDefaultSpaceLimitInfo dmDefaultSpaceLimitInfo) {
                spaceLimitInfo = dmDefaultSpaceLimitInfo;
                if (dmDefaultSpaceLimitInfo.getSpaceLimitSet() == LIMIT_SET) {
                    // Shows the limit as a readable size string.
                    tvSetUserLimit.setText(FileInfoUtils.getLegibilityFileSize(dmDefaultSpaceLimitInfo.getLimitSpace()));
                } else {
                    tvSetUserLimit.setText(_mActivity.getResources().getText(R.string.DM_Admin_User_Manage_Not_Limit));
                }
            }

            @Override
            public void onGetFailed(int errorCode) {
                Toast.makeText(_mActivity, _mActivity.getText(R.string.DM_Error_Http_Client_Req), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a list that holds each user followed by one empty item, e.g. two users give [user1,
     * empty, user2, empty]; a null or empty result, or a failure, leaves the adapter unchanged.
     */
    private void getItems() {
        final ArrayList<UserExpandAdapter.CommentItem> items = new ArrayList<>();
        deviceManager.getUserSpaceInfos(new IDeviceManager.UserSpaceInfoGetListener() {
            @Override
            public void onGetSuccess(List<DMUserSpaceInfo> dmUserSpaceInfos) {
                if (dmUserSpaceInfos != null && dmUserSpaceInfos.size() > 0) {
                    for (DMUserSpaceInfo userSpaceInfo : dmUserSpaceInfos) {
                        items.add(new UserExpandAdapter.CommentItem(userSpaceInfo));
                        items.add(new UserExpandAdapter.CommentItem());
                        // Each pass gives the same growing list to the adapter, so after the last
                        // user it holds every pair.
                        addItems(items);
                    }
                }
            }

            @Override
            public void onGetFailed(int errorCode) {
            }
        });
    }
}
