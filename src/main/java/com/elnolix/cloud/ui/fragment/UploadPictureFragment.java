/*
 * Lets the user pick local photos or videos, chosen by the type argument, and queue them for
 * upload to a remote destination folder. Two picture grids (picView and itemView) and an
 * album-folder list (albumView) share one screen, and tapping the title shows or hides the folder
 * list. Every selection change in a grid is copied into mSelectedFiles, which updateBottomBar
 * turns into the confirm button's label and the select-all icon state. Confirming goes through
 * showNetWorkDialog, which checks the Wi-Fi-only preference before handing the selection and mPath
 * to the presenter's addTask. The path picker and the preview screens report back through
 * onFragmentResult under request codes 1000, 1001 and 1002.
 */
package com.elnolix.cloud.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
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
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.PicFile;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.UploadAlbumAdapter;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.upload.FileTransferService;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.filepicker.loader.AlbumFolderCollection;
import com.elnolix.cloud.filepicker.loader.QueryOptions;
import com.elnolix.cloud.filepicker.model.AlbumFolder;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.present.UploadPicPresent;
import com.elnolix.cloud.ui.fragment.settings.TaskSettingsFragment;
import com.elnolix.cloud.ui.widget.FilePictureRecycleView;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UploadPictureFragment extends SupportFragment<UploadPicPresent> {
    public static List<PicFile> filesInAlbum;

    @BindView(R.id.titleBar)
    FileTitleBar titleBar;

    @BindView(R.id.upload_pic_rcv)
    FilePictureRecycleView picView;

    @BindView(R.id.albumView)
    RecyclerView albumView;

    @BindView(R.id.itemView)
    FilePictureRecycleView itemView;

    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;

    @BindView(R.id.titleBottom)
    LinearLayout titleBottom;

    @BindView(R.id.upload_path)
    RelativeLayout upload_path;

    @BindView(R.id.upload_path_text)
    TextView text_path;
    @BindView(R.id.btn_upload_confirm)
    Button btn_upload_confirm;
    @BindView(R.id.emptyRl)
    LinearLayout emptyLayout;
    /**
     * Records whether picView was the visible grid when the folder list was opened, so closing the
     * list restores that same grid rather than itemView.
     */
    private boolean mLashShowPic;

    /**
     * Compared only against the ordinal of E_VIDEO_CATEGORY, so any other value is handled as
     * pictures.
     */
    private int mType;//类型
    /**
     * Destination folder for the upload; null is shown as My Space and is passed unchanged to the
     * path picker and to addTask.
     */
    private DMFile mPath;//上传路径

    /**
     * Reassigned to the list returned by the visible grid's getSelectedFiles on every check
     * callback. It is cleared in place when the album or screen changes, and its size drives the
     * confirm button.
     */
    private List<DMFile> mSelectedFiles = new ArrayList<>();
    private UploadAlbumAdapter albumAdapter;
    /**
     * Loads the device's album folders; load is started from getVideoFiles or getPictrueFiles, and
     * the collection is destroyed after the first result and again in onDestroyView.
     */
    private AlbumFolderCollection mFolderCollection = new AlbumFolderCollection();


    /**
     * Stores the type and path under the "TYPE" and "PATH" keys that initData reads back, so this
     * factory is the expected way to create the fragment.
     */
    public static UploadPictureFragment newInstance(int type, DMFile path) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putSerializable("PATH", path);
        UploadPictureFragment fragment = new UploadPictureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The int cast unboxes the stored value, so arguments without a "TYPE" entry fail here;
        // they must come from newInstance.
        mType = (int) getArguments().get("TYPE");
        mPath = (DMFile) getArguments().getSerializable("PATH");
        // Runs before any list setup so the destination label is filled in as soon as the view
        // exists.
        updateUploadPath();

        // Ticking select-all in the title bar either selects or clears every file in whichever
        // grid is currently visible.
        titleBar.showTaskStatusBtn()
                .setBackListener(view -> {
                    _mActivity.onBackPressedSupport();
                })
                .setSelectAllListener(isSelectAll -> {
                    if (isSelectAll) {
                        selectAll();
                    } else {
                        unselectAll();
                    }
                });
        // Edit mode shows the select-all control; onDestroyView switches the shared title bar back
        // to normal mode.
        titleBar.switchMode(EditState.STATE_EDIT);
        titleBar.setTitle("最近项目");
        titleBar.showBackLayout();

        // The down arrow beside the title marks the folder list as closed; its bounds are set to
        // the drawable's minimum size before it is handed to the title bar.
        Drawable drawable = ResourcesCompat.getDrawable(_mActivity.getResources(), R.drawable.icon_title_bar_index_down, null);
        if (drawable != null)
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        titleBar.setTitileDrawable(drawable);

        titleBar.setTitleListener(view -> {

            // Closing the folder list: bring back the grid that was showing before, restore the
            // down arrow and re-enable select-all.
            if (albumView.getVisibility() == View.VISIBLE) {
                if (mLashShowPic) {
                    picView.setVisibility(View.VISIBLE);
                    itemView.setVisibility(View.GONE);
                } else {
                    picView.setVisibility(View.GONE);
                    itemView.setVisibility(View.VISIBLE);
                }

                albumView.setVisibility(View.GONE);

                Drawable drawabl = ResourcesCompat.getDrawable(_mActivity.getResources(), R.drawable.icon_title_bar_index_down, null);
                if (drawabl != null)
                    drawabl.setBounds(0, 0, drawabl.getMinimumWidth(), drawabl.getMinimumHeight());

                titleBar.setTitileDrawable(drawabl);
                titleBar.getSelectAllLayout().setVisibility(View.VISIBLE);
            } else {
                // Opening the folder list: remember which grid was visible, hide both grids, show
                // the up arrow and hide select-all, since there are no files to select in the
                // folder list.
                mLashShowPic = picView.getVisibility() == View.VISIBLE;
                picView.setVisibility(View.GONE);
                itemView.setVisibility(View.GONE);
                albumView.setVisibility(View.VISIBLE);

                Drawable drawablle = ResourcesCompat.getDrawable(_mActivity.getResources(), R.drawable.icon_title_bar_index_up, null);
                if (drawablle != null)
                    drawablle.setBounds(0, 0, drawablle.getMinimumWidth(), drawablle.getMinimumHeight());

                titleBar.setTitileDrawable(drawablle);
                titleBar.getSelectAllLayout().setVisibility(View.GONE);
            }
        });
        // itemView is told it has no bottom bar and no tab layout.
        itemView.setIsHadBottomBar(false);
        itemView.setIsHadTabLayout(false);

        // initAlbumFolderList is called again further down; that second call replaces the adapter
        // and the folder callbacks created here.
        initAlbumFolderList();

        // Only the name of this placeholder DMFile is set, picked from mType, and it is passed to
        // picView as its album path.
        DMFile pictureFile = new DMFile();

        if (mType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal())
            pictureFile.setName("LOCAL_VIDEO");
        else
            pictureFile.setName("LOCAL_PIC");

        picView.setAlbumPath(pictureFile);
        picView.switchMode(EditState.STATE_EDIT);
        picView.setIsUploadPage(true);
        picView.setPictureViewListener(new FilePictureRecycleView.OnPictureViewListener() {
            @Override
            public void onItemClick(DMFile file, int position, int group, List<DMFile> groups) {
                // Tapping a video opens the player, while tapping a picture opens the preview
                // under request code 1001, passing the destination, the tapped file, its group,
                // the current selection and an empty list.
                if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    FileOperationHelper.getInstance().openVideo(_mActivity, file);
                } else {
                    startForResult(UploadPicturePreviewFragment.newInstance(mPath, file, groups, picView.getSelectedFiles(), new ArrayList<>()), 1001);
                }
            }

            @Override
            public void begin() {
                layout_loading.setVisibility(View.VISIBLE);
            }

            // Hides the loading layout, and shows the user guide only once picView holds at least
            // one file. Any exception from building the guide is printed and dropped, so the
            // screen keeps working.
            @Override
            public void end() {
                layout_loading.setVisibility(View.GONE);
                if (null != picView.getAllFiles() && picView.getAllFiles().size() > 0) {
                    try {
                        showUserGuide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onItemLongClick(DMFile file, int position, int group, int level) {
            }

            @Override
            public void onItemChecked(DMFile file, int position, int group, List<DMFile> groups) {
                // Each selection callback re-reads the grid's own selection list instead of
                // tracking single changes, then refreshes the button and the select-all state.
                mSelectedFiles = picView.getSelectedFiles();
                updateBottomBar();
            }

            @Override
            public void onDragSelectChange() {
                mSelectedFiles = picView.getSelectedFiles();
                updateBottomBar();
            }

            @Override
            public void onGroupChecked(PicGroup group) {
                mSelectedFiles = picView.getSelectedFiles();
                updateBottomBar();
            }
        });

        DMFile itemFile = new DMFile();

        if (mType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal())
            itemFile.setName("ALBUM_VIDEO");
        else
            itemFile.setName("ALBUM_PIC");

        itemView.setAlbumPath(itemFile);
        itemView.switchMode(EditState.STATE_EDIT);
        itemView.setIsUploadPage(true);
        // Mirrors the picView listener with request code 1002, but has no loading indicator and no
        // user guide.
        itemView.setPictureViewListener(new FilePictureRecycleView.OnPictureViewListener() {
            @Override
            public void onItemClick(DMFile file, int position, int group, List<DMFile> groups) {
                if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    FileOperationHelper.getInstance().openVideo(_mActivity, file);
                } else {
                    startForResult(UploadPicturePreviewFragment.newInstance(mPath, file, groups, itemView.getSelectedFiles(), new ArrayList<>()), 1002);
                }
            }

            @Override
            public void begin() {

            }

            @Override
            public void end() {

            }

            @Override
            public void onItemLongClick(DMFile file, int position, int group, int level) {
            }

            @Override
            public void onItemChecked(DMFile file, int position, int group, List<DMFile> groups) {
                mSelectedFiles = itemView.getSelectedFiles();
                updateBottomBar();
            }

            @Override
            public void onDragSelectChange() {
                mSelectedFiles = itemView.getSelectedFiles();
                updateBottomBar();
            }

            @Override
            public void onGroupChecked(PicGroup group) {
                mSelectedFiles = itemView.getSelectedFiles();
                updateBottomBar();
            }
        });
        // With nothing selected yet, this disables the confirm button and shows the plain label.
        updateBottomBar();
        initAlbumFolderList();
        // Starts the asynchronous folder scan, and onAlbumMediaFolderLoad fills the adapter and
        // picView when it finishes.
        if (mType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()) {
            getVideoFiles();
        } else {
            getPictrueFiles();
        }
    }

    /**
     * Builds the folder-list adapter and registers the folder-load callbacks on mFolderCollection;
     * it does not start a load itself.
     */
    private void initAlbumFolderList() {
        albumAdapter = new UploadAlbumAdapter(_mActivity);

        albumAdapter.setRecItemClick(new RecyclerItemCallback<AlbumFolder, UploadAlbumAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, AlbumFolder model, int tag, UploadAlbumAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                Drawable drawablle = ResourcesCompat.getDrawable(_mActivity.getResources(), R.drawable.icon_title_bar_index_down, null);
                if (drawablle != null)
                    drawablle.setBounds(0, 0, drawablle.getMinimumWidth(), drawablle.getMinimumHeight());

                titleBar.setTitileDrawable(drawablle);

                albumView.setVisibility(View.GONE);
                itemView.setVisibility(View.VISIBLE);
                titleBar.getSelectAllLayout().setVisibility(View.VISIBLE);
                mSelectedFiles.clear();
                titleBar.setTitle(model.getDisplayName());
                // itemView is hidden again right after being shown, so the chosen folder always
                // ends up displayed in picView.
                itemView.setVisibility(View.GONE);
                picView.setAlbumFolder(model);
                picView.setVisibility(View.VISIBLE);
                picView.reloadItems();
                // Runs after the selection is cleared, so the button goes back to disabled and
                // select-all is unticked.
                updateBottomBar();
            }
        });

        albumView.setAdapter(albumAdapter);
        albumView.setLayoutManager(new LinearLayoutManager(_mActivity));

        mFolderCollection.onCreate(_mActivity, new AlbumFolderCollection.AlbumFolderCallbacks() {

            @Override
            public void onAlbumMediaFolderReset() {

            }

            @Override
            public void onAlbumMediaFolderLoad(List<AlbumFolder> cursor) {
                albumAdapter.setData(cursor);
                picView.setAlbumFolder(cursor.get(0));
                picView.reloadItems();
                mFolderCollection.onDestroy();
            }
        });
    }

    /**
     * 首次使用时选择传输策略
     */
    private void initStrategyDialog() {
        // A stored value of -1, which is also the default passed here, means no strategy has been
        // chosen yet, and only then is the dialog shown.
        Object strategy = SpUtil.getUserSp(_mActivity, "TRANSFER_STRATEGY", -1);
        if (strategy != null && (int) strategy == -1) {
            CustomDialog.show(_mActivity, R.layout.dialog_user_transfer_strategy, new CustomDialog.OnBindView() {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    RadioButton rbFirst = (RadioButton) v.findViewById(R.id.rb_first);
                    RadioButton rbSecond = (RadioButton) v.findViewById(R.id.rb_second);
                    // The first option is pre-checked, so confirming without touching the radios
                    // stores 1.
                    rbFirst.setChecked(true);
                    v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.doDismiss();
                            // Cancelling still stores strategy 1, so the dialog is not offered
                            // again, but unlike confirm it does not call initTransferAddress.
                            SpUtil.putUserSp(_mActivity, "TRANSFER_STRATEGY", 1);
                        }
                    });
                    v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(view -> {
                        dialog.doDismiss();
                        if (rbFirst.isChecked()) {
                            SpUtil.putUserSp(_mActivity, "TRANSFER_STRATEGY", 1);
                        } else if (rbSecond.isChecked()) {
                            SpUtil.putUserSp(_mActivity, "TRANSFER_STRATEGY", 2);
                        }
                        // Called after the new strategy is stored.
                        TransferManager.initTransferAddress();
                    });
                }
            });
        }
    }

    /**
     * 更新底部上传路径
     */
    private void updateUploadPath() {
        // Root-level destinations (none, "/" or exactly the My Space root) get a fixed string
        // label, and any other path is shown by its resolved display name.
        if (mPath == null ||
                mPath.mPath.equals("/") ||
                mPath.mPath.equals(App.getInstance().getMySpaceRootPath())) {
            // A missing path, or a path that is "/" or contains the My Space root, is labelled My
            // Space, and anything else is labelled Public.
            if (mPath == null || mPath.mPath.contains(App.getInstance().getMySpaceRootPath()) || "/".equals(mPath.mPath)) {
                text_path.setText(R.string.DL_Home_Myspace);
            } else {
                text_path.setText(R.string.DL_Home_Public);
            }
        } else {

            // getDisplayPath runs on the io scheduler and its result is applied on the main
            // thread, because text_path is a view.
            Observable.create(new Observable.OnSubscribe<String>() {

                @Override
                public void call(Subscriber<? super String> subscriber) {

                    subscriber.onNext(FileOperationHelper.getInstance().getDisplayPath(_mActivity, mPath.mPath));

                }

            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String path) {
                            // An empty display name falls back to the raw remote path, for example
                            // showing "/a/b" as is.
                            text_path.setText(TextUtils.isEmpty(path) ? mPath.mPath : path);
                        }
                    });
        }
    }

    /**
     * 更新底部上传的文本
     */
    private void updateBottomBar() {
        // The label carries the selection count, so 3 selected files give "确认上传(3)", and the
        // button is enabled only when at least one file is selected.
        String text = "确认上传";
        if (mSelectedFiles.size() == 0) {
            btn_upload_confirm.setEnabled(false);
            text = "确认上传";
        } else {
            text = "确认上传(" + mSelectedFiles.size() + ")";
            btn_upload_confirm.setEnabled(true);
        }

        btn_upload_confirm.setText(text);
        // The total is taken from whichever grid is visible: picView if it is showing, otherwise
        // itemView.
        int allFileSize = 0;
        if (picView.getVisibility() == View.VISIBLE && null != picView.getAllFiles())
            allFileSize = picView.getAllFiles().size();
        if (!(picView.getVisibility() == View.VISIBLE) && null != itemView.getAllFiles())
            allFileSize = itemView.getAllFiles().size();

        // Select-all shows as ticked only when every file is selected and there is at least one
        // file: 12 of 12 ticks it, while 0 of 0 or 11 of 12 do not.
        if (mSelectedFiles.size() == allFileSize && 0 != allFileSize)
            titleBar.getSelectAllImageView().setSelected(true);
        else {
            titleBar.getSelectAllImageView().setSelected(false);
        }
    }

    /**
     * Photos and videos use separate guide labels, so each guide is tracked on its own; alwaysShow
     * is off for both.
     */
    public void showUserGuide() {

        if (mType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()) {
            NewbieGuide.with(this)
                    .setLabel("uploadvideo")
                    .alwaysShow(false)
                    .addGuidePage(initGuidePage(true))
                    .show();
        } else {
            NewbieGuide.with(this)
                    .setLabel("uploadpicguide")
                    .alwaysShow(false)
                    .addGuidePage(initGuidePage(false))
                    .show();
        }
    }


    private GuidePage initGuidePage(boolean isvideo) {
        // Fade-in and fade-out of 600 ms each, with fillAfter so the final alpha is kept after
        // each animation.
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);

        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(600);
        exitAnimation.setFillAfter(true);
        GuidePage guidePage = null;

        // The hint layout sits below the highlight and is pushed 5 dp further down; for videos its
        // message text is replaced.
        RelativeGuide guide = new RelativeGuide(R.layout.user_guide_upload, Gravity.BOTTOM) {
            @Override
            protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View component) {
                marginInfo.topMargin += Kits.Dimens.dpToPxInt(_mActivity, 5);
                TextView tv = (TextView) component.findViewById(R.id.tv_message);
                if (isvideo)
                    tv.setText("滑动选择视频");
            }
        };
        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(guide)
                .build();

        // The highlight rectangle is measured from picView's on-screen position: 40 dp to 142 dp
        // below its top and 500 dp wide. If 1 dp were 2 px and picView sat at (0, 200), that gives
        // left 0, top 280, right 1000, bottom 484.
        RectF rectF = new RectF();
        if (null != picView) {
            int[] location = new int[2];
            picView.getLocationOnScreen(location);
            rectF.left = location[0];
            rectF.top = location[1] + Kits.Dimens.dpToPxInt(_mActivity, 40);
            rectF.right = location[0] + Kits.Dimens.dpToPxInt(_mActivity, 500);
            rectF.bottom = location[1] + Kits.Dimens.dpToPxInt(_mActivity, 142);
        }

        guidePage = GuidePage.newInstance().
                setEverywhereCancelable(true)
                .addHighLightWithOptions(rectF, options)
                .setEnterAnimation(enterAnimation)
                .setExitAnimation(exitAnimation);

        return guidePage;
    }


    /**
     * Both the description and the path row open the folder picker with the current destination
     * and mode 2; the choice returns under request code 1000.
     */
    @OnClick({R.id.upload_des, R.id.upload_path})
    public void selectPath() {
        MobclickAgent.onEvent(_mActivity, "event_rerouting");

        startForResult(PathSelectFragment.newInstance(mPath, 2), 1000);
    }

    @OnClick({R.id.btn_upload_confirm})
    public void startUpload() {
        MobclickAgent.onEvent(_mActivity, "event_upload");

        // An empty selection only shows a prompt; otherwise the network check decides whether the
        // task is added.
        if (mSelectedFiles.size() == 0) {
            ToastUtil.showToast(_mActivity, R.string.DL_Operated_Afile_Selected_Prompt);
            return;
        }

        showNetWorkDialog();
    }

    /**
     * Closes the wait dialog, starts the transfer service, announces the new task count on the
     * event bus and leaves the screen.
     */
    public void onAddTaskSuccess() {
        WaitDialog.dismiss();
        FileTransferService.startService();
        ToastUtil.showSuccessToast(_mActivity, R.string.DM_Toast_Add_Uploadlist);
        //刷新数据
        BusProvider.getBus().post(new TaskCountChangeEvent(-1, 1));
        _mActivity.onBackPressedSupport();
    }

    /**
     * Closes the wait dialog, shows an error toast and leaves the screen.
     */
    public void onAddTaskFailed() {
        WaitDialog.dismiss();
        ToastUtil.showErrorToast(_mActivity, "添加任务失败");
        _mActivity.onBackPressedSupport();
    }

    private List<String> getTags() {
        List<String> tags = new ArrayList<>();

        return tags;
    }

    /**
     * 隐藏输入法
     */
    protected void hideKeyboard() {
        // With a focused view, the keyboard is hidden from that view's window; with no focus,
        // toggleSoftInput is called instead.
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im == null) return;
        if (getActivity().getCurrentFocus() != null) {
            im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A new destination is only accepted when the path picker returns RESULT_OK, and the label
        // is then refreshed.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                mPath = (DMFile) data.getSerializable("PATH");
                updateUploadPath();
            }
        } else if (requestCode == 1001) {
            // For preview results the destination and the selection are re-read whatever the
            // result code, so the preview must always return a bundle with "PATH"; a null bundle
            // would fail here.
            mPath = (DMFile) data.getSerializable("PATH");
            updateUploadPath();
            mSelectedFiles = picView.getSelectedFiles();
            // RESULT_OK from the preview means upload now, while any other result just redraws the
            // grid so selection changes made in the preview show up.
            if (resultCode == Activity.RESULT_OK) {
                showNetWorkDialog();
            } else {
                if (null != mSelectedFiles && mSelectedFiles.size() > 0) {
                    picView.notifyDataSetChanged();
                    updateBottomBar();
                }
            }
        } else if (requestCode == 1002) {
            mPath = (DMFile) data.getSerializable("PATH");
            updateUploadPath();
            mSelectedFiles = itemView.getSelectedFiles();
            if (resultCode == Activity.RESULT_OK) {
                showNetWorkDialog();
            } else {
                if (null != mSelectedFiles && mSelectedFiles.size() > 0) {
                    itemView.notifyDataSetChanged();
                    updateBottomBar();
                }
            }
        } else {
            // For any other request code, a RESULT_OK result also closes this screen.
            if (resultCode == Activity.RESULT_OK)
                _mActivity.onBackPressedSupport();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // While itemView is showing, back returns to picView, titled "最近项目", with the selection
        // cleared, and the event is consumed. Otherwise the default back handling runs.
        if (itemView.getVisibility() == View.VISIBLE) {
            mSelectedFiles.clear();
            updateBottomBar();
            itemView.setVisibility(View.GONE);
            picView.setVisibility(View.VISIBLE);
            picView.notifyDataSetChanged();
            titleBar.setTitle("最近项目");
            Drawable drawablle = ResourcesCompat.getDrawable(_mActivity.getResources(), R.drawable.icon_title_bar_index_down, null);
            if (drawablle != null)
                drawablle.setBounds(0, 0, drawablle.getMinimumWidth(), drawablle.getMinimumHeight());

            titleBar.setTitileDrawable(drawablle);
            return true;
        } else
            return super.onBackPressedSupport();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upload_pic;
    }

    @Override
    public UploadPicPresent newP() {
        return new UploadPicPresent();
    }

    @Override
    public void onDestroyView() {
        // Puts the title bar back into normal mode and releases the folder collection and
        // picView's loader.
        super.onDestroyView();
        titleBar.switchMode(EditState.STATE_NORMAL);
        mFolderCollection.onDestroy();
        picView.destoryLoader();
    }

    /**
     * Acts only on the visible grid and refills mSelectedFiles with all of that grid's files, so
     * the button count matches the grid total.
     */
    public void selectAll() {
        if (picView.getVisibility() == View.VISIBLE) {
            picView.selectAll();
            mSelectedFiles.clear();
            mSelectedFiles.addAll(picView.getAllFiles());
        } else if (itemView.getVisibility() == View.VISIBLE) {
            itemView.selectAll();
            mSelectedFiles.clear();
            mSelectedFiles.addAll(itemView.getAllFiles());
        }
        updateBottomBar();
    }

    /**
     * The selection list is cleared even when neither grid is visible.
     */
    public void unselectAll() {
        if (picView.getVisibility() == View.VISIBLE) {
            picView.unselectAll();
        } else if (itemView.getVisibility() == View.VISIBLE) {
            itemView.unselectAll();
        }
        mSelectedFiles.clear();
        updateBottomBar();
    }

    private void showNetWorkDialog() {
        // With the Wi-Fi-only preference on, the task is added only when the active connected
        // network's type name is "WIFI". Another connected network shows a dialog that offers the
        // task settings screen, and no connected network does nothing at all.
        if (SpUtil.getBoolean("DEFAULT", "TRANSFER_WIFI_ONLY")) {
            //仅wifi上传下载
            ConnectivityManager connManager = (ConnectivityManager) _mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isAvailable() && NetworkInfo.State.CONNECTED == activeNetInfo.getState()) {
                if (!activeNetInfo.getTypeName().equals("WIFI")) {

                    CustomDialog.show(_mActivity, R.layout.dialog_delete, new CustomDialog.OnBindView() {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            ((TextView) v.findViewById(R.id.tv_oper_cpntent)).setText("您正在使用非Wi-Fi网络，您可以去设置打开“使用流量上传/下载”");
                            ((TextView) v.findViewById(R.id.tv_btn_cancel)).setText(R.string.DL_Set_Button_Cancel);
                            ((TextView) v.findViewById(R.id.tv_btn_cancel)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.doDismiss();
                                }
                            });
                            ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setText(R.string.DL_Set_Button_Go_Settings);
                            ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.doDismiss();
                                    start(TaskSettingsFragment.newInstance());
                                }
                            });
                        }
                    });
                } else {
                    WaitDialog.show(_mActivity, getString(R.string.DM_Upload_Scan_Tasks));
                    getP().addTask(mSelectedFiles, mPath);
                }
            }
        } else {

            // Without the Wi-Fi-only preference, the task is added straight away, as long as the
            // fragment is still attached.
            if (isAdded()) {
                WaitDialog.show(_mActivity, getString(R.string.DM_Upload_Scan_Tasks));
                getP().addTask(mSelectedFiles, mPath);
            }
        }

    }

    public void getVideoFiles() {
        mFolderCollection.load(QueryOptions.SCAN_VIDEO);
    }

    /**
     * Turns media-store video rows into PicFile entries and closes the cursor. A null or empty
     * cursor yields an empty list.
     */
    private List<PicFile> readVideoCursor(Cursor cursor) {
        List<PicFile> subFiles = new ArrayList<PicFile>();
        String videoName;
        String videoPath;
        boolean isFolder = false;
        long videoSize;
        long videoAdd;
        long videoLong;
        long lfid;
        PicFile subFile;

        Log.d("readVideo", " start : 1111111");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                videoName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                videoSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                // DATE_MODIFIED is stored in seconds, so it is multiplied by 1000 to give
                // milliseconds.
                videoAdd = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED)) * 1000;
                videoLong = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                lfid = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
                // Files of 1024 bytes or less are skipped. DURATION is divided by 1000, so a 5400
                // ms clip is stored as 5.
                if (videoSize > 1024) {
                    subFile = new PicFile(true, videoName, videoPath, isFolder, videoSize, videoAdd, videoLong / 1000);
                    subFile.setParentID(lfid);
                    subFiles.add(subFile);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.d("readVideo", " end : 1111111");
        return subFiles;
    }


    public void getPictrueFiles() {
        mFolderCollection.load(QueryOptions.SCAN_IAMGE);
    }

    /**
     * Turns media-store image rows into PicFile entries, taking the size and modification time
     * from the file on disk, and closes the cursor afterwards.
     */
    private List<PicFile> readPictrueCursor(Cursor cursor) {
        List<PicFile> subFiles = new ArrayList<PicFile>();
        String picName;
        String picPath;
        File picFile;
        long lfid;
        long sizer;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                picName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                picPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

                // In a do-while loop, continue still jumps to the moveToNext condition, so rows
                // with a missing name or path are skipped without ending the scan.
                if (picName == null || picPath == null) {
                    continue;
                }

                // When the display name equals the full path, only the last path segment is kept,
                // so "/sdcard/DCIM/a.jpg" becomes "a.jpg".
                if (picName.equals(picPath)) {
                    picName = picPath.substring(picPath.lastIndexOf("/") + 1);
                }
                lfid = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                PicFile subFile = null;
                if (null != picPath) {
                    picFile = new File(picPath);
                    // File.length returns 0 for a file that is missing on disk, so such entries
                    // fall under the 1024-byte threshold and are skipped.
                    sizer = picFile.length();
                    if (sizer > 1024) {
                        subFile = new PicFile(picName, picPath, picFile.isDirectory(), sizer, picFile.lastModified());
                        subFile.setParentID(lfid);
                        subFiles.add(subFile);
                    }
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return subFiles;
    }
}
