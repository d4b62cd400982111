/*
 * Runs the QQ file backup screen. Five category pages sit in a ViewPager under a custom tab
 * navigator, with a title bar and an upload button above them. The title bar's select-all and
 * every upload act on the page at viewPager.getCurrentItem(), and switching pages clears the
 * previous page's selection. Bus events from the pages keep the title count, the select-all icon
 * and the button state current. Upload first picks a destination through PathSelectFragment, then
 * checks the Wi-Fi-only preference, then runs addTask, which turns the selected paths into upload
 * tasks on an io thread and reports back on the main thread.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.FileBackupCountEvent;
import com.elnolix.cloud.event.FileBackupShowBtnEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.model.BackupFile;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.fragment.settings.TaskSettingsFragment;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.transfer.AddTaskInfo;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.base.XFragmentAdapter;
import me.yokeyword.fragmentation.event.BusProvider;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * QQ文件备份
 */

public class BackupQQFileFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    FileTitleBar mTitleBar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.btn_file_backup_upload)
    Button mBtnUpload;

    /**
     * Pages in tab order, so an index here equals a pager position; every lookup casts the element
     * at the current item to BackupQQFilePager.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Built only once per instance; if initData runs again, the existing adapter is reused with
     * the titles it was first given.
     */
    private XFragmentAdapter adapter;
    /**
     * Static, so the last selected position is shared by all instances and outlives any one
     * fragment. initData resets it to the pager's current page.
     */
    public static int mPrePos;
    /**
     * Static, so it is shared by every instance; only onHiddenChanged writes it.
     */
    public static boolean hidden;
    private boolean mOffLine;

    /**
     * The Bundle is empty, so getArguments() is non-null in initData but has no "OFFLINE" key,
     * which leaves mOffLine false.
     */
    public static BackupQQFileFragment newInstance() {
        Bundle args = new Bundle();
        BackupQQFileFragment fragment = new BackupQQFileFragment();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public Object newP() {
        return null;
    }

    /**
     * Returning true enables event-bus handling for this fragment; the Rx bus subscriptions in
     * initData rely on it.
     */
    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wechat_backup_file;
    }

    /**
     * Order matters here: the pages must exist before the adapter is set, and the adapter must be
     * set before the navigator is bound to the pager and listeners read the current item.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mOffLine = getArguments().getBoolean("OFFLINE");
        mTitleBar.setTitle("QQ文件备份")//
                .switchMode(EditState.STATE_EDIT);
        mTitleBar.showBackLayout()//
                .setBackListener(v -> _mActivity.onBackPressedSupport())//
                .setSelectAllListener(isSelectAll -> {
                    // Select-all asks the current page to select everything, then enables upload
                    // only if something got selected; a page with no files leaves the button
                    // disabled.
                    if (isSelectAll) {
                        BackupQQFilePager backupFilePager = (BackupQQFilePager) fragmentList.get(viewPager.getCurrentItem());
                        backupFilePager.selectAllFiles();
                        if (backupFilePager.getSelectedFiles().size() > 0) {
                            mBtnUpload.setEnabled(true);
                        } else {
                            mBtnUpload.setEnabled(false);
                        }
                    } else {
                        // Deselecting clears the current page and always disables upload, because
                        // nothing is left to send.
                        BackupQQFilePager backupFilePager = (BackupQQFilePager) fragmentList.get(viewPager.getCurrentItem());
                        backupFilePager.clearSelectFiles();
                        mBtnUpload.setEnabled(false);
                    }
                });
        mTitleBar.getMoreLayout().setImageResource(R.drawable.icon_titlebar_settings);
        // These five titles must stay in the same order as the pages added below, since tab index
        // and page index are matched by position.
        String[] titles = new String[]{getString(R.string.DL_Set_Label_All), getString(R.string.DL_Set_Label_Photo),//
                getString(R.string.DL_Set_Label_Video), getString(R.string.DL_Set_Label_Document)//
                , getString(R.string.DL_Set_Label_More)};

        // Clearing first stops a repeated initData from appending a second set of five pages.
        fragmentList.clear();
        // -1 is the argument for the all-files page; the others pass a DMFileCategoryType value or
        // 10 as the page's filter.
        fragmentList.add(BackupQQFilePager.newInstance(-1));
        fragmentList.add(BackupQQFilePager.newInstance(DMFileCategoryType.E_PICTURE_CATEGORY));
        fragmentList.add(BackupQQFilePager.newInstance(DMFileCategoryType.E_VIDEO_CATEGORY));
        fragmentList.add(BackupQQFilePager.newInstance(DMFileCategoryType.E_BOOK_CATEGORY));
        fragmentList.add(BackupQQFilePager.newInstance(10));
        if (adapter == null) {
            adapter = new XFragmentAdapter(getChildFragmentManager(), fragmentList, titles);
        }
        viewPager.setAdapter(adapter);
        // Resets the shared previous position so the first onPageSelected compares against the
        // page actually shown.
        mPrePos = viewPager.getCurrentItem();
        // Keeps up to three pages on each side alive, so pages keep their state and selection
        // while the user swipes between nearby tabs.
        viewPager.setOffscreenPageLimit(3);
        CommonNavigator commonNavigator = new CommonNavigator(_mActivity);
        // Adjust mode spreads the five titles evenly across the indicator width instead of
        // scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                // load custom layout
                View customLayout = LayoutInflater.from(context).inflate(R.layout.pager_title_layout, null);
                final TextView titleText = customLayout.findViewById(R.id.tv_title);
                titleText.setText(titles[index]);
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int i, int i1) {
                        // Selection state is shown only through text colour and the selected flag;
                        // no indicator line is drawn.
                        titleText.setTextColor(getResources().getColor(R.color.red_da291c));
                        titleText.setSelected(true);
                    }

                    @Override
                    public void onDeselected(int i, int i1) {
                        titleText.setTextColor(Color.parseColor("#909399"));
                        titleText.setSelected(false);
                    }

                    @Override
                    public void onEnter(int i, int i1, float v, boolean b) {
                    }

                    @Override
                    public void onLeave(int i, int i1, float v, boolean b) {
                    }


                });

                // Tapping a title moves the pager, which then fires onPageSelected below, so tab
                // taps and swipes share one path.
                commonPagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A null indicator means no underline or marker is drawn under the titles.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the tab highlight in step with swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // The button starts disabled and is enabled only once a selection exists.
        mBtnUpload.setEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: moving from page 0 to page 2 clears page 0's selection, restores the
                // base title, unticks select-all and stores 2. Reselecting the same page changes
                // nothing.
                if (mPrePos != position) {
                    Fragment fragment = adapter.getItem(mPrePos);
                    if (fragment instanceof BackupQQFilePager) {
                        ((BackupQQFilePager) fragment).clearSelectFiles();
                        mTitleBar.setBaseTitle(R.string.DL_Backup_QQ_Files_Backup);
                        mTitleBar.getSelectAllImageView().setSelected(false);
                    }
                    mPrePos = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // bindToLifecycle ends the subscription with the fragment, so events after it is destroyed
        // don't touch released views.
        BusProvider.getBus().toObservable(FileBackupCountEvent.class)
                .compose(bindToLifecycle())
                .subscribe(countEvent -> {
                    BackupQQFilePager backupFilePager = (BackupQQFilePager) fragmentList.get(viewPager.getCurrentItem());
                    // With no selection the plain title returns; otherwise the count is formatted
                    // in, for example 3 files giving the "selected" string with "3".
                    if (backupFilePager.getSelectedFiles().size() == 0) {
                        mTitleBar.setBaseTitle(R.string.DL_Backup_QQ_Files_Backup);
                    } else {
                        mTitleBar.setTitle(String.format(getString(R.string.DL_File_Selection_Selected), backupFilePager.getSelectedFiles().size() + ""));
                    }

                    // Select-all is ticked when the selected count equals the page's file count;
                    // two empty counts (0 == 0) also tick it.
                    if (backupFilePager.getSelectedFiles().size() == backupFilePager.backupFiles.size()) {
                        mTitleBar.getSelectAllImageView().setSelected(true);
                    } else {
                        mTitleBar.getSelectAllImageView().setSelected(false);
                    }

                });
        BusProvider.getBus().toObservable(FileBackupShowBtnEvent.class)
                .compose(bindToLifecycle())
                .subscribe(countEvent -> {
                    // A show event makes the button visible and enables it only when the current
                    // page has a selection; a hide event only disables it and leaves its
                    // visibility as it is.
                    if (countEvent.isShow()) {
                        BackupQQFilePager backupFilePager = (BackupQQFilePager) fragmentList.get(viewPager.getCurrentItem());
                        mBtnUpload.setVisibility(View.VISIBLE);
                        if (backupFilePager.getSelectedFiles().size() == 0) {
                            mBtnUpload.setEnabled(false);
                        } else {
                            mBtnUpload.setEnabled(true);
                        }
                    } else {
                        mBtnUpload.setEnabled(false);
                    }
                });
    }


    /**
     * `this.hidden` writes the static field, so the last visibility change of any instance is what
     * other code reads.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    /**
     * Opens the destination picker rooted at the user's space root path with the client uid; the
     * choice comes back through onFragmentResult under request code 1000.
     */
    @OnClick({R.id
            .btn_file_backup_upload})
    void onItemClick(View view) {

        switch (view.getId()) {
            case R.id.btn_file_backup_upload:
                startForResult(PathSelectFragment.newInstance(new DMFile(App.getInstance().getMySpaceRootPath(), App.getInstance().getClientUid()), PathSelectFragment.TYPE_UPLOAD), 1000);
                break;
        }
    }

    /**
     * Any result that carries a DMFile under "PATH" with a non-empty path starts the upload;
     * requestCode and resultCode are not examined.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            DMFile dmFile = (DMFile) data.get("PATH");
            if (dmFile != null && !TextUtils.isEmpty(dmFile.getPath())) {
                int currentItem = viewPager.getCurrentItem();
                // Files come from the page that is current when the picker returns, not
                // necessarily the page that was current when it opened.
                BackupQQFilePager fragment = (BackupQQFilePager) fragmentList.get(currentItem);
                if (fragment != null) {
                    showNetWorkDialog(fragment.getSelectedFiles(), dmFile);
                }
            }
        }
    }

    /**
     * 网络变化Dialog
     */
    private void showNetWorkDialog(List<BackupFile> backupFiles, DMFile dmFile) {

        // With Wi-Fi-only on, upload starts only on a connected Wi-Fi network. Another connected
        // network gets a dialog that offers transfer settings, and no connection does nothing.
        // With the preference off, upload starts at once.
        if (SpUtil.getBoolean("DEFAULT", "TRANSFER_WIFI_ONLY")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) _mActivity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null
                    && activeNetInfo.isAvailable()) {
                if (NetworkInfo.State.CONNECTED == activeNetInfo.getState()) {
                    if (activeNetInfo.getTypeName().equals("WIFI")) {
                        // The wait dialog is shown before addTask, and each of addTask's callbacks
                        // dismisses it.
                        WaitDialog.show(_mActivity, getString(R.string.DM_Upload_Scan_Tasks));
                        addTask(backupFiles, dmFile, true);
                    } else {
                        // The dialog reuses the delete-dialog layout: cancel just dismisses, and
                        // confirm dismisses and then opens TaskSettingsFragment so the user can
                        // allow mobile data.
                        CustomDialog.show(_mActivity, R.layout.dialog_delete, new CustomDialog.OnBindView() {
                            @Override
                            public void onBind(CustomDialog dialog, View v) {
                                TextView TvOperCpntent = v.findViewById(R.id.tv_oper_cpntent);
                                TvOperCpntent.setText("您正在使用非Wi-Fi网络，您可以去设置打开“使用流量备份”");
                                TextView TvBtnCancel = v.findViewById(R.id.tv_btn_cancel);
                                TvBtnCancel.setText(R.string.DL_Set_Button_Cancel);
                                TvBtnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.doDismiss();
                                    }
                                });
                                TextView TvBtnComfirm = v.findViewById(R.id.tv_btn_comfirm);
                                TvBtnComfirm.setText(R.string.DL_Set_Button_Go_Settings);
                                TvBtnComfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.doDismiss();
                                        start(TaskSettingsFragment.newInstance());
                                    }
                                });
                            }
                        }).setAlign(CustomDialog.ALIGN.DEFAULT);
                    }
                }
            }
        } else {
            WaitDialog.show(_mActivity, getString(R.string.DM_Upload_Scan_Tasks));
            addTask(backupFiles, dmFile, true);
        }
    }

    /**
     * Builds an AddTaskInfo for each selected path, flatMaps the list into one addTransferTask
     * upload call into dmFile's path, and collects each response's error code into a list
     * delivered on the main thread.
     */
    public void addTask(List<BackupFile> selectedFiles, DMFile dmFile, boolean isNeedDelete) {
        Observable.create(new Observable.OnSubscribe<List<AddTaskInfo>>() {
            @Override
            public void call(Subscriber<? super List<AddTaskInfo>> subscriber) {
                List<AddTaskInfo> taskInfos = new ArrayList<>();
                for (BackupFile backupFile : selectedFiles) {
                    taskInfos.add(new AddTaskInfo(backupFile.getPath(), 0));
                }
                subscriber.onNext(taskInfos);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<List<AddTaskInfo>, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> call(List<AddTaskInfo> addTaskInfos) {
                return TransferManager.addTransferTask(TransferManager.StatusParam.TYPE_UPLOAD, dmFile.getPath(), addTaskInfos);
            }
        }).collect(new Func0<List<Integer>>() {
            @Override
            public List<Integer> call() {
                return new ArrayList<>();
            }
        }, new Action2<List<Integer>, BaseResponse>() {
            @Override
            public void call(List<Integer> integers, BaseResponse baseResponse) {
                integers.add(baseResponse.getErrorCode());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Integer>>() {
                    @Override
                    public void call(List<Integer> integerList) {

                        // Success is judged by the last collected error code being 0; that code
                        // also picks the error message in the failure branch.
                        if (integerList.get(integerList.size() - 1) == 0) {
                            WaitDialog.dismiss();
                            ToastUtil.showSuccessToast(_mActivity, R.string.DM_Toast_Add_Uploadlist);
                            BackupQQFilePager backupFilePager = (BackupQQFilePager) fragmentList.get(viewPager.getCurrentItem());
                            backupFilePager.clearSelectFiles();
                            // After success the task count event is posted, and the hide event
                            // reaches this fragment's own subscription, which disables the upload
                            // button.
                            BusProvider.getBus().post(new TaskCountChangeEvent(-1, 1));
                            BusProvider.getBus().post(new FileBackupShowBtnEvent(false));
                        } else {
                            //添加任务失败
                            WaitDialog.dismiss();
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getTransferErrorMessage(integerList.get(integerList.size() - 1)));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A thrown error only closes the wait dialog; no toast is shown and the
                        // selection stays as it was.
                        WaitDialog.dismiss();
                    }
                });
    }
}
