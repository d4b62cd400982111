/*
 * Shows a five-tab pager of BackupWeChatFilePager pages, lets the user select files on the visible
 * page and queues that selection as upload tasks. initData builds the pages and tab navigator,
 * then wires the title bar's select-all, page changes and two bus events so the title, the
 * select-all icon and the upload button follow the current page's selection. The upload button
 * opens PathSelectFragment to pick a destination. Its result reaches onFragmentResult, which
 * passes the current page's selected files to showNetWorkDialog. That method checks the Wi-Fi-only
 * preference, and addTask then sends the request off the main thread and reports the outcome on
 * it.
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
 * 微信文件备份界面
 */
public class BackupWeChatFileFragment extends SupportFragment {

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
     * Read from the OFFLINE argument in initData.
     */
    private boolean mOffLine;
    /**
     * Pages in tab order, matching the titles array and the ViewPager positions, so
     * fragmentList.get(viewPager.getCurrentItem()) is the visible page.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Built only when null, so a later initData reuses the adapter made with the first titles and
     * this same list object; fragmentList is refilled in place, never reassigned.
     */
    private XFragmentAdapter adapter;
    /**
     * Static, so the last selected position is shared by all instances and outlives this fragment.
     * initData resets it to the pager's current page.
     */
    public static int mPrePos;
    /**
     * Static copy of the latest onHiddenChanged value, written by whichever instance received it.
     */
    public static boolean hidden;

    public static BackupWeChatFileFragment newInstance() {
        // The bundle holds no OFFLINE key, so the lookup in initData finds a non-null bundle and
        // Bundle.getBoolean falls back to false.
        Bundle args = new Bundle();
        BackupWeChatFileFragment fragment = new BackupWeChatFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wechat_backup_file;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mOffLine = getArguments().getBoolean("OFFLINE");
        mTitleBar.setTitle("微信文件备份").switchMode(EditState.STATE_EDIT);

        // Select-all acts only on the page at the current pager index; upload is enabled only if
        // selectAllFiles left at least one file selected, so an empty page keeps the button
        // disabled.
        mTitleBar.showBackLayout()
                .setBackListener(view2 -> _mActivity.onBackPressedSupport())
                .setSelectAllListener(isSelectAll -> {
                    BackupWeChatFilePager pagerFragment = (BackupWeChatFilePager) fragmentList.get(viewPager.getCurrentItem());
                    if (isSelectAll) {
                        pagerFragment.selectAllFiles();
                        if (pagerFragment.getSelectedFiles().size() > 0) {
                            mBtnUpload.setEnabled(true);
                        } else {
                            mBtnUpload.setEnabled(false);
                        }
                    } else {
                        pagerFragment.clearSelectFiles();
                        mBtnUpload.setEnabled(false);
                    }
                });

        //初始化ViewPager
        final String[] titles = {getString(R.string.DL_Set_Label_All), getString(R.string.DL_Set_Label_Photo),
                getString(R.string.DL_Set_Label_Video), getString(R.string.DL_Set_Label_Document),
                getString(R.string.DL_Set_Label_More)};

        // Clearing first keeps exactly five pages if initData runs again on this instance; the
        // order must match titles (All, Photo, Video, Document, More by their string resources).
        fragmentList.clear();
        fragmentList.add(BackupWeChatFilePager.newInstance(-1));
        fragmentList.add(BackupWeChatFilePager.newInstance(DMFileCategoryType.E_PICTURE_CATEGORY));
        fragmentList.add(BackupWeChatFilePager.newInstance(DMFileCategoryType.E_VIDEO_CATEGORY));
        fragmentList.add(BackupWeChatFilePager.newInstance(DMFileCategoryType.E_BOOK_CATEGORY));
        fragmentList.add(BackupWeChatFilePager.newInstance(10));

        if (adapter == null) {
            adapter = new XFragmentAdapter(getChildFragmentManager(), fragmentList, titles);
        }

        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, e.g. from page 0 pages 1
        // to 3 stay created and page 4 does not.
        viewPager.setOffscreenPageLimit(3);

        CommonNavigator commonNavigator = new CommonNavigator(_mActivity);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View view = LayoutInflater.from(context).inflate(R.layout.pager_title_layout, null);
                final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title.setText(titles[index]);
                commonPagerTitleView.setContentView(view);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        tv_title.setTextColor(getResources().getColor(R.color.red_da291c));
                        tv_title.setSelected(true);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tv_title.setTextColor(Color.parseColor("#909399"));
                        tv_title.setSelected(false);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                commonPagerTitleView.setOnClickListener(view1 -> {
                    viewPager.setCurrentItem(index);
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null gives no indicator, so the selected tab is shown only by its text
                // colour and selected state.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // Binding lets pager scrolls and selections drive the navigator, which is what fires
        // onSelected and onDeselected on the title views.
        ViewPagerHelper.bind(magicIndicator, viewPager);


        // The button starts disabled until select-all or a show event enables it.
        mBtnUpload.setEnabled(false);
        // Seeded with the starting page so the first real page change clears the selection of the
        // page actually left.
        mPrePos = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a real change the page being left loses its selection and the title and
                // select-all icon are reset, e.g. moving from page 1 to page 2 clears page 1
                // before mPrePos becomes 2.
                if (mPrePos != position) {
                    Fragment fragment = adapter.getItem(mPrePos);
                    if (fragment instanceof BackupWeChatFilePager) {
                        ((BackupWeChatFilePager) fragment).clearSelectFiles();
                        mTitleBar.setBaseTitle(R.string.DL_Backup_WeChat_Files_Backup);
                        mTitleBar.getSelectAllImageView().setSelected(false);
                    }
                    mPrePos = position;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The event's contents are not read; each event only triggers a refresh from the current
        // page. At zero selected the base title shows, otherwise the formatted count, e.g. 3
        // selected gives the count string filled with "3". Select-all is marked when the selected
        // count equals the page's backupFiles size, which also holds for an empty page (0 equals
        // 0). bindToLifecycle ties the subscription to this fragment's lifecycle.
        BusProvider.getBus().toObservable(FileBackupCountEvent.class)
                .compose(BackupWeChatFileFragment.this.bindToLifecycle())
                .subscribe(fileDownloadCountEvent -> {
                    BackupWeChatFilePager pagerFragment = (BackupWeChatFilePager) fragmentList.get(viewPager.getCurrentItem());
                    if (pagerFragment.getSelectedFiles().size() == 0) {
                        mTitleBar.setBaseTitle(R.string.DL_Backup_WeChat_Files_Backup);
                    } else {
                        mTitleBar.setTitle(String.format(getString(R.string.DL_File_Selection_Selected), "" + pagerFragment.getSelectedFiles().size()));
                    }
                    if (pagerFragment.getSelectedFiles().size() == pagerFragment.backupFiles.size()) {
                        mTitleBar.getSelectAllImageView().setSelected(true);
                    } else {
                        mTitleBar.getSelectAllImageView().setSelected(false);
                    }
                });


        // A show event makes the button visible and enables it only when the current page has a
        // selection; a hide event disables it but leaves its visibility unchanged. addTask posts a
        // hide event after a successful request.
        BusProvider.getBus().toObservable(FileBackupShowBtnEvent.class)
                .compose(BackupWeChatFileFragment.this.bindToLifecycle())
                .subscribe(fileBackupShowBtnEvent -> {
                    if (fileBackupShowBtnEvent.isShow()) {
                        BackupWeChatFilePager pagerFragment = (BackupWeChatFilePager) fragmentList.get(viewPager.getCurrentItem());
                        mBtnUpload.setVisibility(View.VISIBLE);
                        if (pagerFragment.getSelectedFiles().size() == 0) {
                            mBtnUpload.setEnabled(false);
                        } else {
                            mBtnUpload.setEnabled(true);
                        }
                    } else {
                        mBtnUpload.setEnabled(false);
                    }
                });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Writes the static flag after the superclass has handled the change.
        BackupWeChatFileFragment.hidden = hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Returns the field itself, so callers see and can change the live page list the pager uses.
     */
    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    @OnClick(R.id.btn_file_backup_upload)
    void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.btn_file_backup_upload:
                // Opens the destination picker in upload mode, rooted at the app's my-space root
                // path with the client uid, under request code 1000; the chosen folder returns
                // through onFragmentResult.
                startForResult(PathSelectFragment.newInstance(new DMFile(App.getInstance().getMySpaceRootPath(), App.getInstance().getClientUid()), PathSelectFragment.TYPE_UPLOAD), 1000);
                break;
        }
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked: any result bundle with a DMFile under
        // PATH whose path is non-empty starts an upload of the current page's selection.
        if (data != null) {
            DMFile dmFile = (DMFile) data.get("PATH");
            if (dmFile != null && !TextUtils.isEmpty(dmFile.getPath())) {
                int item = viewPager.getCurrentItem();
                BackupWeChatFilePager fragment = (BackupWeChatFilePager) fragmentList.get(item);
                if (fragment != null) {
                    showNetWorkDialog(fragment.getSelectedFiles(), dmFile);
                }
            }
        }
    }

    /**
     * With the TRANSFER_WIFI_ONLY preference off, files go straight to addTask behind a wait
     * dialog. With it on, only a connected network whose type name equals WIFI proceeds. A
     * connected non-WIFI network shows a dialog offering cancel or opening TaskSettingsFragment. A
     * missing, unavailable or unconnected network takes no action.
     */
    private void showNetWorkDialog(List<BackupFile> backupFiles, DMFile dmFile) {
        if (SpUtil.getBoolean("DEFAULT", "TRANSFER_WIFI_ONLY")) {
            ConnectivityManager info = (ConnectivityManager) _mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = info.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                NetworkInfo.State stat = networkInfo.getState();
                if (NetworkInfo.State.CONNECTED == stat) {
                    // The comparison is exact and case-sensitive against the type name reported by
                    // NetworkInfo.
                    if (!networkInfo.getTypeName().equals("WIFI")) {
                        CustomDialog.show(_mActivity, R.layout.dialog_delete, new CustomDialog.OnBindView() {
                            @Override
                            public void onBind(CustomDialog dialog, View v) {
                                TextView oper_cpntent = v.findViewById(R.id.tv_oper_cpntent);
                                oper_cpntent.setText("您正在使用非Wi-Fi网络，您可以去设置打开“使用流量备份”");
                                TextView cancel = v.findViewById(R.id.tv_btn_cancel);
                                cancel.setText(R.string.DL_Set_Button_Cancel);
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.doDismiss();
                                    }
                                });
                                TextView delete = v.findViewById(R.id.tv_btn_comfirm);
                                delete.setText(R.string.DL_Set_Button_Go_Settings);
                                delete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.doDismiss();
                                        // The dialog is dismissed before the settings fragment is
                                        // started, and no upload is queued on this path.
                                        start(TaskSettingsFragment.newInstance());
                                    }
                                });
                            }
                        }).setAlign(CustomDialog.ALIGN.DEFAULT);
                    } else {
                        WaitDialog.show(_mActivity, getString(R.string.DM_Upload_Scan_Tasks));
                        addTask(backupFiles, dmFile, true);
                    }
                }
            }
        } else {
            WaitDialog.show(_mActivity, getString(R.string.DM_Upload_Scan_Tasks));
            addTask(backupFiles, dmFile, true);
        }
    }


    /**
     * Builds one AddTaskInfo per file path, flatMaps that list into
     * TransferManager.addTransferTask for the destination path, and collects every BaseResponse
     * error code into one list. Because of subscribeOn(io), the files list is read on the io
     * thread after this method has returned, and results are handled on the main thread.
     */
    public void addTask(List<BackupFile> backupFiles, DMFile des, boolean refreshPager) {
        final List<BackupFile> files = backupFiles;

        Observable.create(new Observable.OnSubscribe<List<AddTaskInfo>>() {
            @Override
            public void call(Subscriber<? super List<AddTaskInfo>> subscriber) {
                List<AddTaskInfo> addTaskInfos = new ArrayList<>();
                for (BackupFile file : files) {
                    // Each file becomes an AddTaskInfo built from its path and 0.
                    AddTaskInfo addTaskInfo = new AddTaskInfo(file.getPath(), 0);
                    addTaskInfos.add(addTaskInfo);
                }
                subscriber.onNext(addTaskInfos);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<List<AddTaskInfo>, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> call(List<AddTaskInfo> addTaskInfos) {
                return TransferManager.addTransferTask(TransferManager.StatusParam.TYPE_UPLOAD, des.getPath(), addTaskInfos);
            }
        }).collect(new Func0<List<Integer>>() {
            @Override
            public List<Integer> call() {
                return new ArrayList<Integer>();
            }
        }, new Action2<List<Integer>, BaseResponse>() {
            @Override
            public void call(List<Integer> integers, BaseResponse baseResponse) {
                integers.add(baseResponse.getErrorCode());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Integer>>() {
                    @Override
                    public void call(List<Integer> integers) {
                        // the last response's error code decides the outcome
                        if (integers.get(integers.size() - 1) == 0) {
                            // Success dismisses the wait dialog, clears the selection of whichever
                            // page is current when the response arrives, then posts a task-count
                            // change and a hide event that disables the upload button.
                            WaitDialog.dismiss();
                            ToastUtil.showSuccessToast(_mActivity, R.string.DM_Toast_Add_Uploadlist);
                            BackupWeChatFilePager pagerFragment = (BackupWeChatFilePager) fragmentList.get(viewPager.getCurrentItem());
                            pagerFragment.clearSelectFiles();
                            BusProvider.getBus().post(new TaskCountChangeEvent(-1, 1));
                            BusProvider.getBus().post(new FileBackupShowBtnEvent(false));
                        } else {
                            WaitDialog.dismiss();
                            // The error toast text is looked up from that same last error code.
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getTransferErrorMessage(integers.get(integers.size() - 1)));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure only the wait dialog is closed; no toast is shown and the
                        // selection stays as it was.
                        WaitDialog.dismiss();
                    }
                });
    }
}
