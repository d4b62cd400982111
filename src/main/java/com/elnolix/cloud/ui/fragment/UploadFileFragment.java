/*
 * Lets the user pick local files across six tabbed pages and queue them for upload to a chosen
 * destination folder. initData builds the pages, wires each page's selection callback and the
 * title bar's select-all toggle, and binds the ViewPager to the tab strip. Every selection change,
 * page switch or select-all then funnels into updateBottomBar, which rebuilds the shared
 * selectedFileList from all pages. The confirm button hands that list and mPath to the presenter's
 * addTask. onAddTaskSuccess and onAddTaskFailed close the wait dialog it opened and leave the
 * screen. The destination starts from the "PATH" argument and can be replaced through the path
 * picker, with updateUploadPath refreshing its label each time.
 */
package com.elnolix.cloud.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.model.DMFile;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.upload.FileTransferService;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.present.UploadFilePresent;
import com.elnolix.cloud.ui.fragment.settings.TaskSettingsFragment;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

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
import rx.schedulers.Schedulers;

/**
 * Acts as UploadFilePager's item listener, so taps on the file pages reach onItemSelectedClick.
 */
public class UploadFileFragment extends SupportFragment<UploadFilePresent> implements UploadFilePager.ItemSelectedListener {

    @BindView(R.id.titleBar)
    FileTitleBar titleBar;
    @BindView(R.id.tv_search)
    protected TextView tvSearch;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.upload_path)
    RelativeLayout upload_path;
    @BindView(R.id.upload_path_text)
    TextView text_path;
    @BindView(R.id.btn_path_select)
    Button btn_path_select;
    @BindView(R.id.btn_upload_confirm)
    Button btn_upload_confirm;
    @BindView(R.id.titleBottom)
    LinearLayout titleBottom;

    private XFragmentAdapter vpAdapter;
    /**
     * Page order must match the titles array in initData, because the ViewPager position indexes
     * both; selectAll, unselectAll and updateBottomBar look pages up by
     * viewPager.getCurrentItem().
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Destination folder for the upload; may be null, in which case the label shows the public
     * space.
     */
    private DMFile mPath;
    /**
     * Deduplicated union of the files selected on all pages. It is rebuilt by each updateBottomBar
     * call and passed as is to addTask, so it is only current after the bar has been refreshed.
     */
    private List<DMFile> selectedFileList = new ArrayList<>();


    /**
     * Stores the destination under the "PATH" key that initData reads back; a null path is
     * allowed.
     */
    public static UploadFileFragment newInstance(DMFile path) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("PATH", path);
        UploadFileFragment mFragment = new UploadFileFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() is dereferenced directly, so the fragment must have been created through
        // newInstance.
        mPath = (DMFile) getArguments().getSerializable("PATH");
        updateUploadPath();

        titleBar.showTaskStatusBtn();
        titleBar.setBackListener(v -> onBackPressedSupport());
        // The title bar toggle acts only on the visible page; the other pages keep their
        // selections.
        titleBar.setSelectAllListener(bChecked -> {
            if (bChecked) {
                selectAll();
            } else {
                unselectAll();
            }
        });
        titleBar.switchMode(EditState.STATE_EDIT);
        titleBar.showBackLayout();
        titleBar.setTitle(getString(R.string.DL_Upload_Files_Title));

        //搜索
        tvSearch.setVisibility(View.GONE);
        // The search entry is hidden just above, so this listener fires only if tvSearch is made
        // visible again.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadFileFragment.this.start(LocalUploadFileSearchFragment.newInstance());
            }
        });


        // Titles are positional: index 0 is the recent page, 1 the all-files page, then the four
        // type filters, in the same order as fragmentList below.
        String[] titles = {"最近","手机", getString(R.string.DL_Set_Document_Label_Doc), getString(R.string.DL_Set_Document_Label_Xls), getString(R.string.DL_Set_Document_Label_Ppt), getString(R.string.DL_Set_Document_Label_Pdf)};

        // Clearing first keeps the list at six pages if initData runs again on the same instance.
        fragmentList.clear();
        fragmentList.add(UploadRecentFilePager.newInstance());
        fragmentList.add(UploadFilePager.newInstance("all"));
        fragmentList.add(UploadFilePager.newInstance("doc"));
        fragmentList.add(UploadFilePager.newInstance("xls"));
        fragmentList.add(UploadFilePager.newInstance("ppt"));
        fragmentList.add(UploadFilePager.newInstance("pdf"));

        // Both page types report selection changes back here, and each route ends in
        // updateBottomBar.
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof UploadRecentFilePager) {
                ((UploadRecentFilePager) fragment).setItemSelectedListener(this::onItemSelectedClick);
            }
            if (fragment instanceof UploadFilePager) {
                ((UploadFilePager) fragment).setItemSelectedListener(this);
            }
        }

        // The adapter is created once per fragment instance and reused when the view is rebuilt.
        if (vpAdapter == null)
            vpAdapter = new XFragmentAdapter(getChildFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(vpAdapter);
        // Keeping every page alive means switching tabs does not destroy a page, so its selection
        // persists and updateBottomBar can read all six.
        viewPager.setOffscreenPageLimit(fragmentList.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The select-all state depends on the visible page, so it is recomputed on every
                // page switch.
                updateBottomBar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        CommonNavigator commonNavigator = new CommonNavigator(_mActivity);
        // Adjust mode spreads the six titles across the strip's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.pager_title_layout, null);
                final TextView titleText = customLayout.findViewById(R.id.tv_title);
                titleText.setText(titles[index]);
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(getResources().getColor(R.color.red_da291c));
                        titleText.setSelected(true);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(Color.parseColor("#909399"));
                        titleText.setSelected(false);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });
                // Tapping a title moves the ViewPager; ViewPagerHelper.bind below carries page
                // changes back to the strip so both stay in step.
                commonPagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator under the titles, so the selected tab is shown
                // only by its title colour.
                return null;
            }

        });

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        titleBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Sets the initial button text and enabled state, since no selection callback has fired
        // yet.
        updateBottomBar();
    }

    /**
     * 未设置传输策略时，弹窗选择上传网络
     */
    private void initStrategyDialog() {
        Object strategy = SpUtil.getUserSp(_mActivity, "TRANSFER_STRATEGY", -1);
        if (strategy != null) {
            if ((int) strategy == -1) {
                CustomDialog.show(_mActivity, R.layout.dialog_user_transfer_strategy, new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        RadioButton firstRadio = v.findViewById(R.id.rb_first);
                        RadioButton secondRadio = v.findViewById(R.id.rb_second);
                        firstRadio.setChecked(true);
                        v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.doDismiss();
                                SpUtil.putUserSp(_mActivity, "TRANSFER_STRATEGY", 1);
                            }
                        });
                        v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(view -> {
                            dialog.doDismiss();
                            if (firstRadio.isChecked()) {
                                SpUtil.putUserSp(_mActivity, "TRANSFER_STRATEGY", 1);
                            } else if (secondRadio.isChecked()) {
                                SpUtil.putUserSp(_mActivity, "TRANSFER_STRATEGY", 2);
                            }
                            TransferManager.initTransferAddress();
                        });
                    }
                });
            }
        }
    }

    /**
     * Selects everything on the visible page only; the other pages are untouched, yet their
     * selections still count in the button total.
     */
    public void selectAll() {
        Fragment fragment = fragmentList.get(viewPager.getCurrentItem());
        if (fragment instanceof UploadFilePager) {
            ((UploadFilePager) fragmentList.get(viewPager.getCurrentItem())).selectAll();
        }
        if (fragment instanceof UploadRecentFilePager) {
            ((UploadRecentFilePager) fragmentList.get(viewPager.getCurrentItem())).selectAll();
        }
        updateBottomBar();
    }

    /**
     * Clears only the visible page, then recomputes the bar, which may still show a nonzero total
     * from other pages.
     */
    public void unselectAll() {
        Fragment fragment = fragmentList.get(viewPager.getCurrentItem());
        if (fragment instanceof UploadFilePager) {
            ((UploadFilePager) fragmentList.get(viewPager.getCurrentItem())).unSelectAll();
        }
        if (fragment instanceof UploadRecentFilePager) {
            ((UploadRecentFilePager) fragmentList.get(viewPager.getCurrentItem())).unSelectAll();
        }
        updateBottomBar();
    }

    /**
     * 更新上传路径
     */
    private void updateUploadPath() {
        // Any non-null path other than "/" and the space root gets a resolved display name; "/"
        // and the root itself get the my-space label; only a null mPath falls through to the
        // public label.
        if (mPath != null && !mPath.mPath.equals("/") && !mPath.mPath.equals(App.getInstance().getMySpaceRootPath())) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // The display name is resolved on the io scheduler and the label is set back
                    // on the main thread.
                    subscriber.onNext(FileOperationHelper.getInstance().getDisplayPath(_mActivity, mPath.mPath));
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                String str = s;
                // An empty display name falls back to the raw path, so a lookup that yields ""
                // shows mPath.mPath itself.
                if (TextUtils.isEmpty(s))
                    str = mPath.mPath;
                text_path.setText(str);
            });
        } else if (mPath != null && (mPath.mPath.contains(App.getInstance().getMySpaceRootPath()) || "/".equals(mPath.mPath))) {
            text_path.setText(R.string.DL_Home_Myspace);
        } else
            text_path.setText(R.string.DL_Home_Public);
    }

    /**
     * 更新底部菜单
     */
    private void updateBottomBar() {
        // selectedCount sums every page, while currentSelectedCount and currentDataSize come from
        // the visible page only. Example: 2 picked on Recent and 3 on the pdf tab, which is
        // showing and holds 3 files. The button reads "确认上传(5)" and select-all is checked. A file
        // picked on more than one page is counted and uploaded once.
        selectedFileList.clear();
        int selectedCount = 0;
        int currentSelectedCount = 0;
        int currentDataSize = 0;
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof UploadRecentFilePager) {
                addSelected(((UploadRecentFilePager) fragment).getPagerSelectedList());
                // indexOf gives the right position because each page object appears once in
                // fragmentList.
                if (fragmentList.indexOf(fragment) == viewPager.getCurrentItem()) {
                    currentSelectedCount = ((UploadRecentFilePager) fragment).getPagerSelectedList().size();
                    currentDataSize = ((UploadRecentFilePager) fragment).getDataSourceSize();
                }
            }
            if (fragment instanceof UploadFilePager) {
                addSelected(((UploadFilePager) fragment).getPagerSelectedList());
                if (fragmentList.indexOf(fragment) == viewPager.getCurrentItem()) {
                    currentSelectedCount = ((UploadFilePager) fragment).getPagerSelectedList().size();
                    // The two page types expose their size differently: the recent page through
                    // getDataSourceSize, file pages through the file list of their dirView.
                    currentDataSize = ((UploadFilePager) fragment).dirView.getAllFiles().size();
                }
            }
        }
        selectedCount = selectedFileList.size();
        btn_upload_confirm.setText("(" + selectedCount + ")");
        if (selectedCount > 0) {
            String countStr = "确认上传" + "(" + selectedCount + ")";
            btn_upload_confirm.setEnabled(true);
            btn_upload_confirm.setText(countStr);
        } else {
            btn_upload_confirm.setEnabled(false);
            btn_upload_confirm.setText("确认上传");
        }

        // The toggle shows as checked only when the visible page has at least one item selected
        // and all of them are; an empty page (0 == 0) stays unchecked because of the first test.
        if (currentSelectedCount > 0 && currentSelectedCount == currentDataSize) {
            titleBar.getSelectAllImageView().setSelected(true);
        } else {
            titleBar.getSelectAllImageView().setSelected(false);
        }
    }

    /**
     * Adds the files whose mPath is not yet in selectedFileList, comparing by path rather than
     * object identity, so two DMFile objects for the same path count once. Each file scans the
     * whole list, so the cost grows with the square of the selection size.
     */
    private void addSelected(List<? extends DMFile> files) {
        for (DMFile file : files) {
            boolean exists = false;
            for (DMFile added : selectedFileList) {
                if (TextUtils.equals(added.mPath, file.mPath)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                selectedFileList.add(file);
            }
        }
    }

    /**
     * Both the path label and the select button open the picker with the current destination; the
     * result arrives in onFragmentResult under request code 1000.
     */
    @OnClick({R.id.upload_path_text, R.id.btn_path_select})
    public void selectPath() {
        MobclickAgent.onEvent(_mActivity, "event_rerouting");
        startForResult(PathSelectFragment.newInstance(mPath, 2), 1000);
    }

    @OnClick(R.id.btn_upload_confirm)
    public void startUpload() {
        MobclickAgent.onEvent(_mActivity, "event_upload");
        // With the wifi-only setting on, the upload is queued only on a connected network whose
        // type name is "WIFI". On any other connected network, a dialog offers the task settings
        // screen instead.
        if (SpUtil.getBoolean("DEFAULT", "TRANSFER_WIFI_ONLY")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) _mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                if (!networkInfo.getTypeName().equals("WIFI")) {
                    CustomDialog.show(_mActivity, R.layout.dialog_delete, new CustomDialog.OnBindView() {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            ((TextView) v.findViewById(R.id.tv_oper_cpntent)).setText("您正在使用非Wi-Fi网络，您可以去设置打开“使用流量上传下载”");
                            ((TextView) v.findViewById(R.id.tv_btn_cancel)).setText(R.string.DL_Set_Button_Cancel);
                            ((TextView) v.findViewById(R.id.tv_btn_cancel)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.doDismiss();
                                }
                            });
                            ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setText(R.string.DL_Set_Button_Go_Settings);
                            ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.doDismiss();
                                    UploadFileFragment.this.start(TaskSettingsFragment.newInstance());
                                }
                            });
                        }
                    });
                } else {
                    WaitDialog.show(_mActivity, getString(R.string.DM_Upload_Scan_Tasks));
                    // The wait dialog stays up until onAddTaskSuccess or onAddTaskFailed dismisses
                    // it.
                    getP().addTask(selectedFileList, mPath);
                }
            }
        } else {
            WaitDialog.show(_mActivity, getString(R.string.DM_Upload_Scan_Tasks));
            getP().addTask(selectedFileList, mPath);
        }
    }

    /**
     * Closes the scan dialog, starts the transfer service, posts a TaskCountChangeEvent on the bus
     * and leaves the screen.
     */
    public void onAddTaskSuccess() {
        WaitDialog.dismiss();
        FileTransferService.startService();
        BusProvider.getBus().post(new TaskCountChangeEvent(-1, 1));
        ToastUtil.showSuccessToast(_mActivity, R.string.DM_Toast_Add_Uploadlist);
        _mActivity.onBackPressedSupport();
    }

    /**
     * The screen is left just as on success, so the current selection is dropped.
     */
    public void onAddTaskFailed() {
        WaitDialog.dismiss();
        ToastUtil.showErrorToast(_mActivity, "添加任务失败");
        _mActivity.onBackPressedSupport();
    }

    /**
     * Request code 1001 takes the returned path without checking the result code. Any other code,
     * including the 1000 sent by selectPath, updates the path only on RESULT_OK.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            mPath = (DMFile) data.getSerializable("PATH");
            updateUploadPath();
        } else {
            if (resultCode == Activity.RESULT_OK) {
                mPath = (DMFile) data.getSerializable("PATH");
                updateUploadPath();
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        _mActivity.onBackPressedSupport();
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upload_file;
    }

    @Override
    public UploadFilePresent newP() {
        return new UploadFilePresent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The tapped file is ignored; any tap triggers a full recount over all pages.
     */
    @Override
    public void onItemSelectedClick(DMFile dm) {
        updateBottomBar();
    }
}
