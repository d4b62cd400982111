/*
 * Lets the user pick video or music files and queue them for upload to a chosen folder.
 * newInstance passes the category ordinal and the target folder. initData sets up the edit-mode
 * title bar and list, then asks the UploadMusicVideoPresent for files, which come back through
 * onGetFiles. mSelectedFiles follows the adapter's selection listener and select-all, and
 * updateBottomBar refreshes the confirm button and select-all icon after each change. Confirming
 * checks the Wi-Fi-only setting before the presenter adds tasks. onAddTaskSuccess or
 * onAddTaskFailed then closes the wait dialog and leaves the page.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.FileAdapter;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.upload.FileTransferService;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.present.UploadMusicVideoPresent;
import com.elnolix.cloud.ui.fragment.settings.TaskSettingsFragment;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.tagview.Tag;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

/**
 * 类描述：上传音乐和视频
 */
public class UploadMusicVideoFragment extends SupportFragment<UploadMusicVideoPresent> {
    @BindView(R.id.titleBar)
    FileTitleBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.titleBottom)
    LinearLayout titleBottom;
    @BindView(R.id.upload_path)
    RelativeLayout upload_path;

    @BindView(R.id.btn_path_select)
    Button btn_path_select;
    @BindView(R.id.btn_upload_confirm)
    Button btn_upload_confirm;
    @BindView(R.id.emptyRl)
    LinearLayout emptyLayout;
    @BindView(R.id.upload_path_text)
    TextView text_path;
    /**
     * Adapter in edit state; its data source is the full listing that select-all and
     * updateBottomBar's all-selected check compare against.
     */
    private FileAdapter mAdapter;
    /**
     * Files to upload on confirm; created in initData, so the click handlers and updateBottomBar
     * rely on initData having run.
     */
    private List<DMFile> mSelectedFiles;
    /**
     * Upload target folder; when it is null, updateUploadPath leaves the path label untouched.
     */
    private DMFile mPath;
    /**
     * getTags maps these to their titles and yields an empty list while this is null.
     */
    private List<Tag> mTags;
    /**
     * Ordinal of a DMFileCategoryType; the video ordinal picks the video title and guide label,
     * and any other value picks the music ones.
     */
    private int mType;


    /**
     * Stores the type under TYPE and the folder under PATH, the keys initData reads back; passing
     * DMFile to putSerializable means it is Serializable.
     */
    public static UploadMusicVideoFragment newInstance(int type, DMFile upload) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putSerializable("PATH", upload);
        UploadMusicVideoFragment fragment = new UploadMusicVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upload_music_video;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // The select-all toggle's boolean picks selectAll or unselectAll; back goes to the
        // activity so the fragment stack handles it.
        titleBar.showTaskStatusBtn().setBackListener(view -> _mActivity.onBackPressedSupport()).setSelectAllListener(aBoolean -> {
            if (aBoolean) {
                selectAll();
            } else {
                unselectAll();
            }
        });
        titleBar.switchMode(EditState.STATE_EDIT);
        titleBar.showBackLayout();
        // The cast needs TYPE to hold an Integer, and getArguments() must be set, as newInstance
        // does.
        mType = (int) getArguments().get("TYPE");
        mPath = (DMFile) getArguments().getSerializable("PATH");
        // Runs before mSelectedFiles and mAdapter exist; it touches only mPath and the path label.
        updateUploadPath();
        mSelectedFiles = new ArrayList<>();
        mAdapter = new FileAdapter(_mActivity);
        mAdapter.setState(EditState.STATE_EDIT);
        mAdapter.setRecItemClick(new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMFile dmFile, int state, RecyclerView.ViewHolder holder) {
                // After the default click handling, video rows also open the player; other types
                // get only the default handling.
                super.onItemClick(position, dmFile, state, holder);
                if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    FileOperationHelper.getInstance().openVideo(_mActivity, dmFile);
                }
            }
        });
        // Keeps mSelectedFiles matching each toggled file's selected flag, then refreshes the
        // confirm button and select-all icon.
        mAdapter.setFileSelectedListener((position, dmFile) -> {
            if (dmFile.isSelected()) {
                mSelectedFiles.add(dmFile);
            } else {
                mSelectedFiles.remove(dmFile);
            }
            updateBottomBar();
        });
        recyclerView.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 14 dp is converted to pixels for the current screen density before being handed to the
        // decoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(4, 0, Kits.Dimens.dpToPxInt(_mActivity, 14)));
        recyclerView.setLayoutManager(linearLayoutManager);
        if (mType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()) {
            titleBar.setTitle("上传视频");
        } else {
            titleBar.setTitle("上传音乐");
        }
        // With nothing selected yet, this leaves the confirm button disabled with its plain label.
        updateBottomBar();
        // The presenter loads files for mType; the result arrives through onGetFiles.
        getP().getFiles(_mActivity, mType);
    }

    /**
     * Shows the dialog only while TRANSFER_STRATEGY still holds -1, the default requested here;
     * the stored value must be an Integer for the cast. The first option starts checked. Cancel
     * stores 1. Confirm stores 1 or 2 from the checked button and then calls
     * TransferManager.initTransferAddress, which cancel does not.
     */
    private void initStrategyDialog() { //传输策略弹窗
        Object sp_strategy = SpUtil.getUserSp(_mActivity, "TRANSFER_STRATEGY", -1);
        if (sp_strategy != null && (int) sp_strategy == -1) {
            CustomDialog.show(_mActivity, R.layout.dialog_user_transfer_strategy, new CustomDialog.OnBindView() {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    RadioButton rb_first = (RadioButton) v.findViewById(R.id.rb_first);
                    RadioButton rb_second = (RadioButton) v.findViewById(R.id.rb_second);
                    rb_first.setChecked(true);
                    v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.doDismiss();
                            SpUtil.putUserSp(_mActivity, "TRANSFER_STRATEGY", 1);
                        }
                    });
                    v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v1 -> {
                        dialog.doDismiss();
                        if (rb_first.isChecked()) {
                            SpUtil.putUserSp(_mActivity, "TRANSFER_STRATEGY", 1);
                        } else if (rb_second.isChecked()) {
                            SpUtil.putUserSp(_mActivity, "TRANSFER_STRATEGY", 2);
                        }
                        TransferManager.initTransferAddress();
                    });
                }
            });
        }
    }

    private void updateUploadPath() {
        // Example: for "/" or exactly the my-space root, this branch is skipped and the label
        // comes from a string resource; any other folder needs a display-path lookup.
        if (mPath != null && !mPath.mPath.equals("/") && !mPath.mPath.equals(App.getInstance().getMySpaceRootPath())) {
            // The lookup runs on an IO thread and the label is set on the main thread, since views
            // may only change there.
            Observable.create((ObservableOnSubscribe<String>) emitter ->
                    emitter.onNext(FileOperationHelper.getInstance()
                            .getDisplayPath(_mActivity, mPath.mPath)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> text_path.setText(TextUtils.isEmpty(s) ? mPath.mPath : s));
        } else if (mPath != null) {
            if (mPath.mPath.contains(App.getInstance().getMySpaceRootPath()) || "/".equals(mPath.mPath)) {
                text_path.setText(R.string.DL_Home_Myspace);
            } else {
                text_path.setText(R.string.DL_Home_Public);
            }
        }
    }

    /**
     * With no selection the button is disabled and shows the plain label; otherwise it is enabled
     * and the count is appended, so 3 files give the label followed by "(3)".
     */
    private void updateBottomBar() {
        if (mSelectedFiles.size() == 0) {
            btn_upload_confirm.setEnabled(false);
            btn_upload_confirm.setText("确认上传");
        } else {
            String text = "确认上传" + "(" + mSelectedFiles.size() + ")";
            btn_upload_confirm.setEnabled(true);
            btn_upload_confirm.setText(text);
        }
        // The select-all icon is lit only when the selection size equals a non-empty data source
        // size, so an empty list never shows as all selected.
        if (mAdapter.getDataSource() != null && mSelectedFiles.size() == mAdapter.getDataSource().size() && mAdapter.getDataSource().size() != 0) {
            titleBar.getSelectAllImageView().setSelected(true);
        } else {
            titleBar.getSelectAllImageView().setSelected(false);
        }
    }


    /**
     * 显示用户引导图
     */
    public void showUserGuide() {
        // Video and music use separate guide labels so each is tracked on its own;
        // alwaysShow(false) has the library show a label's guide only once.
        if (mType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()) {
            NewbieGuide.with(this)
                    .setLabel("uploadvideo")
                    .alwaysShow(false)
                    .addGuidePage(initGuidePage())
                    .show();
        } else {
            NewbieGuide.with(this)
                    .setLabel("uploadmusic")
                    .alwaysShow(false)
                    .addGuidePage(initGuidePage())
                    .show();
        }
    }

    /**
     * Builds one guide page that highlights the upload path row with a rounded rectangle and fades
     * in and out over 600 ms each; fillAfter keeps the final alpha.
     */
    private GuidePage initGuidePage() {
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(600);
        exitAnimation.setFillAfter(true);
        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide
                        (R.layout.user_guide_upload, Gravity.TOP) {
                    @Override
                    protected void offsetMargin(MarginInfo marginInfo, ViewGroup parent, View targetView) {
                        int screenH = AndroidConfig.getScreenHeight();
                        // Pushes the guide layout down by three fifths of the screen height in
                        // integer math; a 1920 px screen adds 1152 px.
                        marginInfo.topMargin += (screenH * 3 / 5);
                    }
                })
                .build();
        return GuidePage.newInstance()
                .addHighLightWithOptions(upload_path, HighLight.Shape.ROUND_RECTANGLE, options)
                .setEnterAnimation(enterAnimation)
                .setExitAnimation(exitAnimation);
    }

    private List<String> getTags() {
        List<String> tags = new ArrayList<>();
        if (mTags != null) {
            for (Tag tag : mTags) {
                tags.add(tag.getTitle());
            }
        }
        return tags;
    }

    /**
     * An empty or null list shows the empty layout and hides select-all; a non-empty list leaves
     * both as they were.
     */
    public void onGetFiles(List<DMFile> files) {
        mAdapter.setData(files);
        if (files == null || files.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            titleBar.getSelectAllLayout().setVisibility(View.GONE);
        }
    }

    /**
     * Both the path text and the path button open the folder picker; the chosen folder returns
     * through onFragmentResult under request code 1000.
     */
    @OnClick({R.id.btn_path_select, R.id.upload_path_text})
    public void selectPath() {
        MobclickAgent.onEvent(_mActivity, "event_rerouting");
        startForResult(PathSelectFragment.newInstance(mPath, 2), 1000);
    }

    @OnClick(R.id.btn_upload_confirm)
    public void startUpload() {
        MobclickAgent.onEvent(_mActivity, "event_upload");
        // With nothing selected, a prompt is shown and no task is added.
        if (mSelectedFiles.size() == 0) {
            ToastUtil.showToast(_mActivity, R.string.DL_Operated_Afile_Selected_Prompt);
            return;
        }
        showNetWorkDialog();
    }

    /**
     * Closes the wait dialog, starts the transfer service, posts a TaskCountChangeEvent on the bus
     * and leaves the page through back.
     */
    public void onAddTaskSuccess() {
        WaitDialog.dismiss();
        FileTransferService.startService();
        ToastUtil.showSuccessToast(_mActivity, R.string.DM_Toast_Add_Uploadlist);
        BusProvider.getBus().post(new TaskCountChangeEvent(-1, 1));
        _mActivity.onBackPressedSupport();
    }

    /**
     * On failure the page is also left, so the current selection is dropped.
     */
    public void onAddTaskFailed() {
        WaitDialog.dismiss();
        ToastUtil.showErrorToast(_mActivity, "添加任务失败");
        _mActivity.onBackPressedSupport();
    }

    /**
     * Marks every listed file selected through FileOperationHelper and copies them into
     * mSelectedFiles after clearing it, so none appears twice. It then redraws all rows and the
     * bottom bar.
     */
    public void selectAll() {
        FileOperationHelper.getInstance().selectAll(mAdapter.getDataSource());
        mSelectedFiles.clear();
        mSelectedFiles.addAll(mAdapter.getDataSource());
        mAdapter.notifyDataSetChanged();
        updateBottomBar();
    }

    /**
     * Clears the flags on the files and the list together, so mSelectedFiles stays matched to what
     * the rows show.
     */
    public void unselectAll() {
        FileOperationHelper.getInstance().unselectAll(mAdapter.getDataSource());
        mSelectedFiles.clear();
        mAdapter.notifyDataSetChanged();
        updateBottomBar();
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // "/" is replaced with the my-space root, so the upload target
        // is a concrete folder.
        if (resultCode == RESULT_OK) {
            // The picker's result bundle must carry the chosen folder under PATH.
            mPath = (DMFile) data.getSerializable("PATH");
            if (mPath.getPath().equals("/")) {
                mPath.setPath(App.getInstance().getMySpaceRootPath());
            }
            updateUploadPath();
        }
    }

    @Override
    public UploadMusicVideoPresent newP() {
        return new UploadMusicVideoPresent();
    }

    @Override
    public void onDestroyView() {
        // Once the view is gone, the title bar leaves edit mode and each adapter bitmap not yet
        // recycled is recycled to free its pixel memory. An exception from one bitmap is
        // swallowed, so the loop still reaches the rest.
        super.onDestroyView();
        titleBar.switchMode(EditState.STATE_NORMAL);
        ArrayList<Bitmap> bitmapList = mAdapter.getBitmapList();
        if (bitmapList != null && bitmapList.size() != 0) {
            for (Bitmap bitmap : bitmapList) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    try {
                        bitmap.recycle();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * When TRANSFER_WIFI_ONLY is on, the active network must be connected and named WIFI. A
     * connected non-Wi-Fi network gets a dialog that offers the task settings, and with no
     * connected network the method returns without adding tasks. In every other case a wait dialog
     * opens and the presenter adds tasks for the selection to mPath.
     */
    private void showNetWorkDialog() {
        if (SpUtil.getBoolean("DEFAULT", "TRANSFER_WIFI_ONLY")) {
            ConnectivityManager conn = (ConnectivityManager) _mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = conn.getActiveNetworkInfo();
            if (net != null && net.isAvailable() && net.getState() == NetworkInfo.State.CONNECTED) {
                // The network type name must equal WIFI exactly.
                if (!net.getTypeName().equals("WIFI")) {
                    CustomDialog.show(_mActivity, R.layout.dialog_delete, new CustomDialog.OnBindView() {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            ((TextView) v.findViewById(R.id.tv_oper_cpntent)).setText("您正在使用非Wi-Fi网络，您可以去设置打开“使用流量上传下载”");
                            ((TextView) v.findViewById(R.id.tv_btn_cancel)).setText(R.string.DL_Set_Button_Cancel);
                            v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.doDismiss();
                                }
                            });
                            ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setText(R.string.DL_Set_Button_Go_Settings);
                            v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.doDismiss();
                                    // Opens task settings, where the Wi-Fi-only option can be
                                    // changed; the user has to confirm the upload again
                                    // afterwards.
                                    start(TaskSettingsFragment.newInstance());
                                }
                            });
                        }
                    });
                    return;
                }
            } else {
                return;
            }
        }
        // onAddTaskSuccess and onAddTaskFailed each dismiss this wait dialog.
        WaitDialog.show(_mActivity, getString(R.string.DM_Upload_Scan_Tasks));
        getP().addTask(mSelectedFiles, mPath, true);
    }

}
