/*
 * Shows the connected device's current firmware version and any pending update, runs the upgrade,
 * and lets the user switch the device's auto-upgrade setting on the server. initData drives the
 * screen. It starts an asynchronous version fetch, copies the update info that MeFragment already
 * holds into dmOtaInfo, and shows the info stage. When the fetch returns and the fragment was
 * created with UPDATE true, it calls onItemClick, which runs a NewFWUpgradeTask whose callback
 * moves the layout between the running and info stages. The app-wide fwUpgrading and
 * stopAutoConnect flags are set true while a task runs and cleared by the result handlers, and
 * isUpgradeSuccess lets onSupportVisible finish the jump home after a return from background.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.zenribex.dmcsdk.model.DMFwVersionResult;
import com.zenribex.dmcsdk.model.DMOtaInfo;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.NewFWUpgradeTask;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.fragment.MainFragment2;
import com.elnolix.cloud.ui.fragment.MeFragment;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.devicemanage.DeviceVersionBean;
import com.elnolix.network.beans.encryption.StatusResponse;
import com.suke.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.elnolix.network.service.publicUrl.IPublicLogin;

public class FwUpgradeFragment extends SupportFragment {

  @BindView(R.id.tb_fw_upgrade)
  TitleBar mTitleBar;
  @BindView(R.id.layout_switch)
  RelativeLayout layout_switch;
  @BindView(R.id.btn_switch)
  SwitchButton btnSwitch;
  @BindView(R.id.iv_device_pic)
  ImageView iv_device_pic;
  @BindView(R.id.ll_version_info)
  LinearLayout mLLVersionInfo;
  @BindView(R.id.tv_cur_version)
  TextView mTvCurVersion;
  @BindView(R.id.ll_no_update)
  LinearLayout llNoUpdate;
  @BindView(R.id.tv_description_noupdate)
  TextView tv_description_noupdate;
  @BindView(R.id.tv_new_version)
  TextView mTvNewVersion;
  @BindView(R.id.tv_description)
  TextView mTvDescription;
  @BindView(R.id.rl_bottom)
  RelativeLayout rl_bottom;
  @BindView(R.id.ll_running_info)
  LinearLayout mLlRunningInfo;
  @BindView(R.id.progressbar_upgrade)
  ProgressBar mPbUpgrade;
  @BindView(R.id.tv_upgrade_text)
  TextView mTvUpgradeTxt;
  @BindView(R.id.tv_upgrade_stage)
  TextView mTvUpgradeStage;
  @BindView(R.id.tv_upgrade_tip)
  TextView tv_upgrade_tip;
  @BindView(R.id.btn_start_upgrade)
  Button btn_start_upgrade;

  /**
   * Update info copied from MeFragment by showOtaInfo; while it is null, onItemClick only changes
   * the stage text and starts nothing.
   */
  private DMOtaInfo dmOtaInfo;
  /**
   * true--版本信息获取后直接开始升级
   */
  private boolean isUpdateNow;
  /**
   * update success
   */
  private boolean isUpgradeSuccess;

  /**
   * whether auto upgrade is currently enabled on the device
   */
  private boolean autoUpgradeStatusFlag;

  @Override
  public Object newP() {
    return null;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_fw_upgrade;
  }

  /**
   * Stores the flag under the UPDATE key, which initData reads back into isUpdateNow, so passing
   * true starts the upgrade as soon as the current version has been fetched.
   */
  public static FwUpgradeFragment newInstance(boolean is) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("UPDATE", is);
    FwUpgradeFragment blFragment = new FwUpgradeFragment();
    blFragment.setArguments(bundle);
    return blFragment;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // Needs non-null arguments, which holds when the fragment is built through newInstance.
    isUpdateNow = getArguments().getBoolean("UPDATE");
    // The title-bar back button goes through the activity's back handling rather than popping the
    // fragment directly.
    mTitleBar.hideEditLayout().setBackListener(v -> _mActivity.onBackPressedSupport());

    // get firmware version
    getFwVersion();

    // show new version info
    showOtaInfo();

    // start stage
    showInfoStage();

    // Picks the picture from the upper-cased type, testing M2, Y1 and T3 in that order: e.g.
    // "m2-pro" becomes "M2-PRO" and matches the first test, and a type matching none gets the M1
    // picture.
    if (DMCSDK.getInstance().getConnectingDevice().getDeviceType().toUpperCase().contains("M2")) {
      iv_device_pic.setImageResource(R.drawable.icon_device_m2);
    } else if(DMCSDK.getInstance().getConnectingDevice().getDeviceType().toUpperCase().contains("Y1")) {
      iv_device_pic.setImageResource(R.drawable.icon_device_y1);
    } else if(DMCSDK.getInstance().getConnectingDevice().getDeviceType().toUpperCase().contains("T3")) {
      iv_device_pic.setImageResource(R.drawable.icon_device_t3);
    } else {
      iv_device_pic.setImageResource(R.drawable.icon_device_m1);
    }

    // 设备是否支持自动升级
    if (DeviceSupportFetcher.isSupportAutoUpgrade()) {
      layout_switch.setVisibility(View.VISIBLE);
      // A request is sent only when the new switch state differs from autoUpgradeStatusFlag, so
      // setting the switch to match the recorded state sends nothing; switching on calls the
      // server at once, switching off asks for confirmation first.
      btnSwitch.setOnCheckedChangeListener((view, isChecked) -> {
        if (isChecked) {
          // The analytics event is recorded on every switch-on, even when no request follows.
          MobclickAgent.onEvent(getActivity(), "event_auto_update");
          if (!autoUpgradeStatusFlag) {
            setAutoUpgradeStatus(true);
          }
        } else {
          if (autoUpgradeStatusFlag) {
            showCloseTip();
          }
        }
      });

      // Fills in both the flag and the switch from the server's current setting.
      getAutoUpgradeStatus();
    } else {
      layout_switch.setVisibility(View.GONE);
    }
  }

  /**
   * 提示--- "确定关闭设备自动升级功能？"
   */
  private void showCloseTip() {
    // The dialog cannot be dismissed without a choice. Cancel turns the switch back on, and since
    // the flag is still true, the listener sends nothing. Confirm sends the disable request.
    CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
      @Override
      public void onBind(CustomDialog dialog, View view) {
        ((TextView) view.findViewById(R.id.tv_warn_tip)).setText("确定关闭设备自动升级功能？");
        ((TextView) view.findViewById(R.id.tv_btn_cancel)).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.doDismiss();
            btnSwitch.setChecked(true);
          }
        });
        ((TextView) view.findViewById(R.id.tv_btn_comfirm)).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.doDismiss();
            setAutoUpgradeStatus(false);
          }
        });
      }
    }).setCancelable(false).setAlign(CustomDialog.ALIGN.DEFAULT);
  }

  /**
   * 获取设备自动升级状态
   */
  private void getAutoUpgradeStatus() {
    CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
    // Queries with the user's ak and the cloud user's device uuid; the result is delivered on the
    // main thread and the subscription is bound to the fragment lifecycle.
    HttpServiceApi.getInstance().getOtaApiModule().getAutoUpgradeStatus(cloudUserInfo.getAk(), cloudUserInfo.getDmDevice().getUuid()).subscribeOn(Schedulers.io()).compose(this.<StatusResponse>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<StatusResponse>() {
      @Override
      public void call(StatusResponse statusResponse) {
        // Status 1 means on; any other status, a null response or missing data all count as off.
        if (null != statusResponse && null != statusResponse.getData()) {
          // 自动升级开启 1 关闭 0
          if (1 == statusResponse.getData().getStatus()) {
            autoUpgradeStatusFlag = true;
            btnSwitch.setChecked(true);
          } else {
            autoUpgradeStatusFlag = false;
            btnSwitch.setChecked(false);
          }
        } else {
          autoUpgradeStatusFlag = false;
          btnSwitch.setChecked(false);
        }
      }
    }, new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        // On error only the message is logged; flag and switch keep their previous values.
        Log.e("FWUpgade", String.valueOf(throwable.getMessage()));
      }
    });
  }

  /**
   * 设置设备升级状态
   *
   * @param enableStatus true to enable auto upgrade
   */
  private void setAutoUpgradeStatus(boolean enableStatus) {
    // The wait dialog may be cancelled by the user; the request is not tied to it and keeps
    // running.
    WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable (true);
    HttpServiceApi.getInstance().getOtaApiModule().setAutoUpgradeStatus(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), enableStatus).compose(this.<BaseResponse>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(statusResponse -> {
      WaitDialog.dismiss();
      // A null response only closes the dialog and leaves flag and switch as they are.
      if (null != statusResponse) {
        // On error code 0 the flag takes the requested value. Any other code reverts the switch so
        // it matches the unchanged flag, and the listener then sends nothing. E.g. a failed enable
        // leaves the flag false and sets the switch false.
        if (0 == statusResponse.getErrorCode()) {
          autoUpgradeStatusFlag = enableStatus;
          ToastUtil.showSuccessToast(_mActivity, "设置成功");
        } else {
          btnSwitch.setChecked(!enableStatus);
          ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, statusResponse.getErrorCode()));
        }
      }
    }, throwable -> {
      // A thrown error reverts the switch the same way, without a message.
      WaitDialog.dismiss();
      btnSwitch.setChecked(!enableStatus);
    });
  }

  @OnClick(R.id.btn_start_upgrade)
  void onItemClick() {
    // Set before the null check, so the label changes even when no update info exists.
    mTvUpgradeStage.setText(R.string.DL_My_Settings_Upgrade_Downloading);
    if (dmOtaInfo != null) {
      String host = "127.0.0.1";
      if (!DeviceSupportFetcher.isSupportOtaV2() && ServerProperty.getHost() != null) {
        host = ServerProperty.getHost();
        if (host.startsWith("127.0.0.1"))
          host = "127.0.0.1";
      }

      new NewFWUpgradeTask(dmOtaInfo, host, (state, total, current, errorCode) -> {

        // A callback arriving after the fragment is detached must not touch views; it only clears
        // the app-wide flags, and only for FAIL or EXCEPTION.
        if (!isAdded()) {
          if (state.equals(NewFWUpgradeTask.UpgradeState.FAIL) || state.equals(NewFWUpgradeTask.UpgradeState.EXCEPTION)) {
            App.getInstance().setFwUpgrading(false);
            App.getInstance().setStopAutoConnect(false);
          }
          return;
        }
        if (state.equals(NewFWUpgradeTask.UpgradeState.INPROGRESS)) {
          // 更新进度条
          int progress = (int) (current * 100 / total);
          mPbUpgrade.setProgress(progress);
          mTvUpgradeTxt.setText(progress + "%");

          // From 30 percent on, the label changes from downloading to upgrading and the tip text
          // changes with it.
          if (progress >= 30) {
            mTvUpgradeStage.setText(R.string.DL_Device_Upgrading);
            tv_upgrade_tip.setText(R.string.DL_Device_Updade_Txt);
          }
          Log.d("upgrade", "update>> INPROGRESS:" + progress);

        } else if (state.equals(NewFWUpgradeTask.UpgradeState.SUCCESS)) {
          // 升级成功
          Log.d("upgrade", "SUCCESS");
          // 升级提示 及处理事务
          App.getInstance().getMainHandler().postDelayed(() -> {
            // Runs 10 * 1000 = 10,000 ms, i.e. 10 seconds, after SUCCESS; the fragment may be gone
            // by then, so it checks again and, if detached, only clears the flags.
            if (!isAdded()) {
              App.getInstance().setFwUpgrading(false);
              App.getInstance().setStopAutoConnect(false);
              return;
            }
            ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Upgrade_Done);

            mLLVersionInfo.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.GONE);
            llNoUpdate.setVisibility(View.VISIBLE);
            mTitleBar.showBackLayout();
            // Read by onSupportVisible, which completes the jump home if the one below is skipped.
            isUpgradeSuccess = true;
            App.getInstance().setFwUpgrading(false);
            App.getInstance().setStopAutoConnect(false);

            // 升级成功，跳转至主界面
            try {
              // Fragment transactions after state is saved throw IllegalStateException, so the
              // jump is skipped then. Otherwise the login event is posted before returning to
              // MainFragment2 with launch mode 2.
              if (!FwUpgradeFragment.this.getFragmentManager().isStateSaved()) {
                BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN));

                MainFragment2 mainFragment = findFragment(MainFragment2.class);
                mainFragment.switchToHome();
                start(mainFragment, 2);
              }
            } catch (Exception ignored) {
              ignored.printStackTrace();
            }
          }, 10 * 1000);

        } else if (state.equals(NewFWUpgradeTask.UpgradeState.FAIL)) {
          // 升级失败
          Log.d("upgrade", "FAIL");
          // The flags are cleared before branching, so both failure paths leave app state reset.
          App.getInstance().setFwUpgrading(false);
          App.getInstance().setStopAutoConnect(false);
          // Error code 91002 leaves for the home screen; any other code resets progress to 0% and
          // returns to the info stage so the user can start again.
          if (errorCode == 91002) {
            try {
              MainFragment2 mainFragment = findFragment(MainFragment2.class);
              mainFragment.switchToHome();
              start(mainFragment, 2);
            } catch (Exception ignored) {
              ignored.printStackTrace();
            }
          } else {
            mPbUpgrade.setProgress(0);
            mTvUpgradeTxt.setText("0%");
            showInfoStage();
          }
        } else if (state.equals(NewFWUpgradeTask.UpgradeState.EXCEPTION)) {
          // Same reset as an ordinary failure, plus a network-error toast.
          XLog.d("upgrade", "EXCEPTION");
          ToastUtil.showErrorToast(_mActivity, "网络异常，请重试");
          mPbUpgrade.setProgress(0);
          mTvUpgradeTxt.setText("0%");
          showInfoStage();
          App.getInstance().setFwUpgrading(false);
          App.getInstance().setStopAutoConnect(false);
        }

      }).execute();
      // Switches to the running stage right after the task starts, which hides the start button
      // and makes onBackPressedSupport refuse back presses.
      showRunningStage();
      App.getInstance().setFwUpgrading(true);
      App.getInstance().setStopAutoConnect(true);
    }
  }

  /**
   * Reuses the info MeFragment holds instead of fetching it. Status 1 shows the new version and
   * description with the start area; any other status, or no info at all, shows the no-update
   * layout and a toast.
   */
  public void showOtaInfo() {
    // get ota info from Me
    MeFragment fragment = findFragment(MainFragment2.class)
            .findChildFragment(MeFragment.class);
    if (fragment != null && fragment.getFwUpgradeInfo() != null) {
      dmOtaInfo = fragment.getFwUpgradeInfo();
      if (dmOtaInfo.status == 1) {
        rl_bottom.setVisibility(View.VISIBLE);
        llNoUpdate.setVisibility(View.GONE);
        mTvNewVersion.setText(dmOtaInfo.getName() + getString(R.string.DL_Device_Up_To_Date) + "：" + dmOtaInfo.getVersion());
        mTvDescription.setText(getString(R.string.DL_My_Settings_Upgrade_List) + "\n\n" + dmOtaInfo.getDescription());
      } else {
        rl_bottom.setVisibility(View.GONE);
        llNoUpdate.setVisibility(View.VISIBLE);
        ToastUtil.showToast(_mActivity, R.string.DM_Remind_Set_NoUpdate);
        // An empty description keeps the layout's default text.
        if (!TextUtils.isEmpty(dmOtaInfo.getDescription()))
          tv_description_noupdate.setText(dmOtaInfo.getDescription());
      }
    } else {
      rl_bottom.setVisibility(View.GONE);
      llNoUpdate.setVisibility(View.VISIBLE);
      ToastUtil.showToast(_mActivity, R.string.DM_Remind_Set_NoUpdate);
    }
  }

  /**
   * With NetApi v1 support it asks the server, otherwise it calls the native API on an io thread;
   * both deliver on the main thread and start the upgrade when isUpdateNow is set.
   */
  public void getFwVersion() {
    // 当前固件版本
    if (DeviceSupportFetcher.isSupportNetApiV1()) {
      HttpServiceApi.getInstance().getDeviceManagerModule().getCurrentFWVersion(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken()).subscribeOn(Schedulers.io()).compose(this.<DeviceVersionBean>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DeviceVersionBean>() {
        @Override
        public void call(DeviceVersionBean deviceVersionBean) {
          // A nonzero error code shows a mapped message, yet the auto-start below still runs; only
          // a thrown error in this branch skips it.
          if (deviceVersionBean.getErrorCode() == 0) {
            mTvCurVersion.setText(getString(R.string.DL_My_Settings_Current_Version) + " " + deviceVersionBean.getData().getFwVersion());
          } else {
            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, deviceVersionBean.getErrorCode()));
          }
          // 直接开始更新升级
          if (isUpdateNow) {
            onItemClick();
          }
        }
      }, throwable -> ToastUtil.showErrorToast(_mActivity, "获取版本信息失败！"));
    } else {
      Observable.create(new Observable.OnSubscribe<DMFwVersionResult>() {
        @Override
        public void call(Subscriber<? super DMFwVersionResult> subscriber) {
          // Runs on the io scheduler set below; a null result is passed on and reported by the
          // subscriber, which still calls onItemClick when isUpdateNow is set.
          subscriber.onNext(DMNativeAPIs.getInstance().nativeGetFWVersion());
          subscriber.onCompleted();
        }
      })
              .subscribeOn(Schedulers.io())
              .compose(FwUpgradeFragment.this.<DMFwVersionResult>bindToLifecycle())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(dmFwVersionResult -> {
                if (dmFwVersionResult != null) {
                  mTvCurVersion.setText(getString(R.string.DL_My_Settings_Current_Version) + " " + dmFwVersionResult.getFwVersion());
                } else {
                  ToastUtil.showErrorToast(_mActivity, "获取版本信息失败！");
                }
                // 直接开始更新升级
                if (isUpdateNow) {
                  onItemClick();
                }
              });
    }
  }

  /**
   * Info stage: version info and start button shown, progress area hidden, back button shown.
   */
  private void showInfoStage() {
    mLLVersionInfo.setVisibility(View.VISIBLE);
    btn_start_upgrade.setVisibility(View.VISIBLE);
    mLlRunningInfo.setVisibility(View.GONE);
    mTitleBar.showBackLayout();
  }

  private void showRunningStage() {
    mLLVersionInfo.setVisibility(View.GONE);
    // INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
    btn_start_upgrade.setVisibility(View.INVISIBLE);
    mLlRunningInfo.setVisibility(View.VISIBLE);
    mTitleBar.hideBackLayout();
  }

  @Override
  public boolean onBackPressedSupport() {
    // While the progress area is visible the press is consumed by returning true, so the user
    // cannot leave mid-upgrade.
    if (mLlRunningInfo.getVisibility() == View.VISIBLE) {
      ToastUtil.showToast(_mActivity, "设备正在升级中，请稍候...");
      return true;
    }
    return super.onBackPressedSupport();
  }

  @Override
  public void onSupportVisible() {
    super.onSupportVisible();

    // Acts only on the first visibility after a return from background and clears that flag after.
    // It navigates home only when the upgrade succeeded and no task is running.
    if (App.getInstance().backFromBackgroud()) {
      if (!App.getInstance().isFwUpgrading() && isUpgradeSuccess) {
        // 升级成功，跳转至主界面
        BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN));
        try {
          MainFragment2 fragment = this.findFragment(MainFragment2.class);
          fragment.switchToHome();
          this.start(fragment, 2);
        } catch (Exception ignored) {
          ignored.printStackTrace();
        }
      }
      App.getInstance().setBackFromBackgroud(false);
    }
  }
}
