/*
 * Lets an administrator enter a storage cap as a number plus a GB or MB unit, then sends it to the
 * connected device as either one user's space limit or the default limit. The static
 * spaceLimitInfo picks the mode. The one-argument newInstance sets it. The three-argument one
 * clears it and stores the user id, limit and used space in static fields, which later instances
 * read. initData gets the device manager, starts the async disk-info fetch and prefills the input
 * from the existing limit. clickEvent scales the input, checks it against the used space and disk
 * total, and calls setUserSpace or setSpaceLimitInfo, which post a UserManagerEvent and pop the
 * fragment on success.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.model.DMDefaultSpaceLimitInfo;
import com.zenribex.dmcsdk.model.DMDiskStatusInfo;
import com.zenribex.dmcsdk.model.DMUserSpace;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.UserManagerEvent;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.PopSpinnerView;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.imagemap.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscription;

public class CapacitySettingFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    BaseTitleBar baseTitleBar;
    @BindView(R.id.et_capacity_value)
    EditText mEtCapacityValue;
    @BindView(R.id.sp_capacity_unit)
    PopSpinnerView mSpCapacityUnit;
    @BindView(R.id.tv_set_tip)
    TextView mSetTip;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    private ArrayList<String> dataSet;
    /**
     * Static, so the value written by a newInstance call is what every instance of this class
     * later reads, not just the one returned.
     */
    private static int userId;
    private IDeviceManager deviceManager;
    private Subscription subscription;
    private DMUserSpace userSpaceInfo;
    private long diskCapacitySpace;// 设备总空间
    private List<DMDiskStatusInfo> diskStatusInfo;
    /**
     * Non-null selects default-limit mode in initData and clickEvent; null selects per-user mode.
     */
    private static DMDefaultSpaceLimitInfo spaceLimitInfo;
    /**
     * Read only by initData, to prefill the field with the user's current limit.
     */
    private static long limitCapacitySpace;// 用户限制空间
    /**
     * Lower bound for a per-user limit in clickEvent, and the low end shown in the range tip.
     */
    private static long useCapacitySpace;// 用户已用空间

    public static CapacitySettingFragment newInstance(DMDefaultSpaceLimitInfo spaceLimitInfo) {
        // The per-user factory runs first because it resets spaceLimitInfo to null; assigning
        // afterwards is what keeps default-limit mode. Its zeros are still read as
        // useCapacitySpace in the loading tip.
        CapacitySettingFragment fragment = CapacitySettingFragment.newInstance(0,0,0);
        CapacitySettingFragment.spaceLimitInfo = spaceLimitInfo;
        return fragment;
    }

    /**
     * Per-user mode. This resets spaceLimitInfo to null, so it does not inherit default-limit mode.
     * numberId is stored as the user's used space.
     */
    public static CapacitySettingFragment newInstance(int deviceUserId, long limit, long numberId) {
        // The bundle stays empty; all inputs travel through the static fields.
        Bundle args = new Bundle();

        CapacitySettingFragment.userId = deviceUserId;
        CapacitySettingFragment.spaceLimitInfo = null;

        CapacitySettingFragment.limitCapacitySpace = limit;
        CapacitySettingFragment.useCapacitySpace = numberId;

        CapacitySettingFragment fragment = new CapacitySettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initData(Bundle savedInstanceState) {
        updateTitleBar();

        // Without a connected device the exception is only printed and deviceManager stays null,
        // so clickEvent returns without sending anything.
        try {
            deviceManager = App.getInstance().getDeviceConnect().getDeviceManager();
        } catch (DeviceNotConnectedException e) {
            e.printStackTrace();
        }
        // Asynchronous: userSpaceInfo stays null until the callback succeeds, and clickEvent does
        // nothing until then.
        getUserSpaceInfo();

        mEtCapacityValue.setFocusable(true); // 设置输入框可聚集
        mEtCapacityValue.setFocusableInTouchMode(true); // 设置触摸聚焦
        mEtCapacityValue.requestFocus(); // 请求焦点

        // Forces the soft keyboard up so the focused field can be typed into at once;
        // onDestroyView toggles it back off.
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // Index 0 is GB and index 1 is MB; the setSelectIndex calls below and clickEvent's lookup
        // by index depend on this order.
        dataSet = new ArrayList<>();
        dataSet.add(getResources().getString(R.string.DM_Admin_Capacity_GB));
        dataSet.add(getResources().getString(R.string.DM_Admin_Capacity_MB));
        // Passes the item count, a width from DensityUtil.dip2px for 80, and a filter that labels
        // each position from dataSet.
        mSpCapacityUnit.init(dataSet.size(), DensityUtil.dip2px(_mActivity, 80), new PopSpinnerView.NameFilter() {
            @Override
            public String filter(int position) {
                return dataSet.get(position);
            }
        });
        if (spaceLimitInfo == null) {
            // The formatted size is split on spaces into number and unit; for text "2 GB",
            // allocLimit is "2" and unit is "GB". Index 1 needs the text to contain a space.
            String allocLimit = FileInfoUtils.getLegibilityFileSize(limitCapacitySpace).split(" ")[0];
            String unit = FileInfoUtils.getLegibilityFileSize(limitCapacitySpace).split(" ")[1];
            // A number part of "-1" leaves the field empty with GB selected.
            if (allocLimit.equals("-1")) {
                mSpCapacityUnit.setSelectIndex(0);
            } else {
                mEtCapacityValue.setText(allocLimit);
                // Any unit text other than "GB" selects MB.
                if (unit.equals("GB")) {
                    mSpCapacityUnit.setSelectIndex(0);
                } else {
                    mSpCapacityUnit.setSelectIndex(1);
                }
            }
        } else {
            // 默认的pop初始化
            if (spaceLimitInfo.getLimitSpace() == -1) {
                mEtCapacityValue.setText("");
                mSpCapacityUnit.setSelectIndex(0);
            } else {
                String defaultLimite = FileInfoUtils.getLegibilityFileSize(spaceLimitInfo.getLimitSpace()).split(" ")[0];
                if (FileInfoUtils.getLegibilityFileSize(spaceLimitInfo.getLimitSpace()).split(" ")[1].equals("GB")) {
                    mSpCapacityUnit.setSelectIndex(0);
                } else {
                    mSpCapacityUnit.setSelectIndex(1);
                }
                mEtCapacityValue.setText(defaultLimite);
            }
        }
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_capacity_setting;
    }

    /**
     * Bound to onTextChanged, so it runs on every edit; confirm is clickable only while the field
     * holds text.
     */
    @OnTextChanged({R.id.et_capacity_value})
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            mBtnConfirm.setBackgroundResource(R.drawable.retry_btn_unclick_bg);
            mBtnConfirm.setClickable(false);
        } else {
            mBtnConfirm.setBackgroundResource(R.drawable.retry_btn_bg);
            mBtnConfirm.setClickable(true);
        }
    }

    /**
     * Scales the entered number by 1024² for MB or 1024³ for GB, and the cast drops any fraction.
     * For example, "1.5" MB gives 1572864 and "2" GB gives 2147483648. Text that isn't a number
     * is ignored.
     */
    @OnClick(R.id.btn_confirm)
    public void clickEvent() {
        long limitCapacityKB = 0L;
        // Both come from setup that can fail or still be pending, so a tap before disk info
        // arrives, or without a device, does nothing.
        if (deviceManager == null || userSpaceInfo == null) {
            return;
        }
        try {
            Double.parseDouble(mEtCapacityValue.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }

        int index = mSpCapacityUnit.getSelectIndex();

        if (spaceLimitInfo == null) {
            String unit = dataSet.get(index);

            long available = userSpaceInfo.getDiskTotalSize();
            long existed = userSpaceInfo.getDiskFreeSize();
            if (mEtCapacityValue.getText().toString().equals(""))
                return;
            // Matches the label text against the MB string rather than the index; any other label
            // is treated as GB.
            if (unit.equals(getResources().getString(R.string.DM_Admin_Capacity_MB))) {
                limitCapacityKB = (long) (Double.parseDouble(mEtCapacityValue.getText().toString()) * 1024 * 1024);
            } else {
                limitCapacityKB = (long) (Double.parseDouble(mEtCapacityValue.getText().toString()) * 1024 * 1024 * 1024);
            }
            // Accepts limits from the user's used space up to the disk total, both ends inclusive.
            // With 1 GB used, entering 0.5 GB gives 536870912, which is below 1073741824, so the
            // range toast is shown and nothing is sent.
            if (limitCapacityKB < useCapacitySpace || limitCapacityKB > available) {
                Toast.makeText(_mActivity, String.format(getString(R.string.DM_Admin_Tip_Set_Capacity_Range_Old),
                        FileInfoUtils.getLegibilityFileSize(useCapacitySpace),
                        FileInfoUtils.getLegibilityFileSize(userSpaceInfo.getDiskTotalSize())), Toast.LENGTH_SHORT).show();
                return;
            }
            setUserSpace(userId, limitCapacityKB);
        } else {
            String unit = dataSet.get(index);

            if (unit.equals(getResources().getString(R.string.DM_Admin_Capacity_MB))) {
                limitCapacityKB = (long) (Double.parseDouble(mEtCapacityValue.getText().toString()) * 1024 * 1024);
            } else {
                limitCapacityKB = (long) (Double.parseDouble(mEtCapacityValue.getText().toString()) * 1024 * 1024 * 1024);
            }

            // Default-limit mode has no lower bound; only the disk total caps it, so zero passes.
            if (limitCapacityKB > userSpaceInfo.getDiskTotalSize()){
                Toast.makeText(_mActivity, String.format(getString(R.string.DM_Admin_Tip_Set_Capacity_Range_New),
                        FileInfoUtils.getLegibilityFileSize(userSpaceInfo.getDiskTotalSize())), Toast.LENGTH_SHORT).show();
                return;
            }

            setSpaceLimitInfo(new DMDefaultSpaceLimitInfo(1, limitCapacityKB));
        }
    }

    /**
     * Writes the default limit. On success it posts a UserManagerEvent with newUserLimitSet true
     * (setUserSpace posts false), shows a toast and closes this screen.
     */
    private void setSpaceLimitInfo(DMDefaultSpaceLimitInfo info){
        deviceManager.setSpaceLimitInfo(info, new IDeviceManager.SpaceLimitInfoSetListener() {
            @Override
            public void onSetSuccess() {
                UserManagerEvent event = new UserManagerEvent();
                event.setNewUserLimitSet(true);
                BusProvider.getBus().post(event);
                Toast.makeText(_mActivity, getResources().getText(R.string.DM_Admin_Toast_Limit_Succ), Toast.LENGTH_SHORT).show();
                _mActivity.onBackPressedSupport();
            }

            @Override
            public void onSetFailed(int errorCode) {
                // One specific error code gets the no-disk-space message and every other code gets
                // the generic failure text; the screen stays open either way.
                if (errorCode == 10282){
                    Toast.makeText(_mActivity, R.string.DM_Remind_NO_Dsikspace, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(_mActivity, R.string.DM_Admin_Toast_Limit_Fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as setSpaceLimitInfo, except the event carries false and any other failure shows
     * the raw error code as text.
     */
    private void setUserSpace(int userId, long limit) {
        deviceManager.setUserSpace(userId, limit, new IDeviceManager.UserSpaceInfoSetListener() {
            @Override
            public void onSetSuccess() {
                UserManagerEvent event = new UserManagerEvent();
                event.setNewUserLimitSet(false);
                BusProvider.getBus().post(event);
                Toast.makeText(_mActivity, _mActivity.getResources().getText(R.string.DM_Admin_Toast_Limit_Succ), Toast.LENGTH_SHORT).show();
                _mActivity.onBackPressedSupport();
            }

            @Override
            public void onSetFailed(int errorCode) {
                if (errorCode == 10282){
                    Toast.makeText(_mActivity, R.string.DM_Remind_NO_Dsikspace, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(_mActivity, String.valueOf(errorCode), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows a loading dialog that both callbacks dismiss, then asks the App's device user storage
     * service for disk info. clickEvent uses the stored result for its bounds.
     */
    private void getUserSpaceInfo() {
        final CircularProgressDialog loadingDialog = new CircularProgressDialog(_mActivity);
        loadingDialog.setTitle(R.string.DM_Remind_Loading);
        loadingDialog.show();
        App.getInstance().getDeviceUser().getStorageService().getUserSpaceInfoAsync(new IStorageService.UserSpaceInfoListener() {
            @Override
            public void onGetSuccess(DMUserSpace userSpaces) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                userSpaceInfo = userSpaces;
                if (userSpaceInfo != null) {
                    // Whenever data arrives, the tip uses the per-user range text, even in
                    // default-limit mode where useCapacitySpace is 0.
                    mSetTip.setText(String.format(getString(R.string.DM_Admin_Tip_Set_Capacity_Range_Old),
                            FileInfoUtils.getLegibilityFileSize(useCapacitySpace),
                            FileInfoUtils.getLegibilityFileSize(userSpaceInfo.getDiskTotalSize())));
                } else {
                    // With a null result userSpaceInfo stays null, so confirm taps keep returning
                    // early.
                    mSetTip.setText(String.format(getString(R.string.DM_Admin_Tip_Set_Capacity_Range_New), "0"));
                }

            }

            @Override
            public void onGetFailed(int errorCode) {
                // On failure only the dialog is closed; userSpaceInfo stays null and clickEvent
                // keeps returning early.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 更新标题栏
     */
    public void updateTitleBar() {
        // Sets the title, hides the upload, task, edit and admin sections, and makes back pop this
        // fragment.
        baseTitleBar.setBaseTitle(R.string.DM_Admin_Capactity_Set_Limit);
        baseTitleBar.setUploadLayoutVisible(View.GONE);
        baseTitleBar.hideTaskLayout();
        baseTitleBar.hideEditLayout();
        baseTitleBar.hideAdminLayout();
        baseTitleBar.showBackLayout(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressedSupport();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Toggles only when AndroidConfig reports the keyboard showing, so leaving hides the
        // keyboard forced up in initData rather than opening it.
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (AndroidConfig.isSoftShowing(_mActivity)) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

}
