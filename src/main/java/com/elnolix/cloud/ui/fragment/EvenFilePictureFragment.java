/*
 * Displays the items of one album in a FilePictureRecycleView, lets the user select items in an
 * edit mode, and runs file tasks on the selection. initData wires the title bar and picture view
 * listeners, maps the bottom bar buttons by position to download, copy, move, delete, more and
 * share, and subscribes to FileChangeEvent so that renamed or moved files are patched into the
 * view. The lookups for those patches run on an IO thread over a snapshot of the view's items, and
 * the resulting old and new items go back to the view on the main thread. Most finished tasks call
 * onBackPressedSupport, which in edit mode only returns the view and title bar to normal mode.
 */
package com.elnolix.cloud.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.EvenAlbumPoPEvent;
import com.elnolix.cloud.event.FileAlbumChangeEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.filemanager.DeleteTask;
import com.elnolix.cloud.filemanager.DetailTask;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.MoveToHideSpaceTask;
import com.elnolix.cloud.filemanager.RenameTask;
import com.elnolix.cloud.filemanager.ShareTask;
import com.elnolix.cloud.filemanager.TagTask;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.present.FilePicturePresent;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.DMPopup;
import com.elnolix.cloud.ui.widget.FilePictureRecycleView;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.elnolix.cloud.util.FileUtil;

public class EvenFilePictureFragment extends SupportFragment<FilePicturePresent> {


    /**
     * Static, so one flag is shared by every instance: newInstance sets it to true as soon as a
     * fragment is built, and onDestroyView sets it back to false when any instance's view is
     * destroyed.
     */
    public static boolean isFragmentShown = false;

    @BindView(R.id.pictureView)
    FilePictureRecycleView pictureView;

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;

    /**
     * The order of these ids fixes the positions that the click handler in initData dispatches on:
     * 0 download, 1 copy, 2 move, 3 delete, 4 more, 5 share. Reordering this list changes which
     * action each button runs.
     */
    @BindViews({R.id.task_download, R.id.task_copy, R.id.task_move, R.id.task_delete, R.id.task_more, R.id.task_share})
    List<RelativeLayout> taskList;

    /**
     * Shown just before each getP().addTask call and dismissed in onAddTaskSuccess.
     */
    private CircularProgressDialog loadingDialog;

    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;

    @BindView(R.id.bottomBar)
    View bottomBar;

    /**
     * Read only in showMoreTaskPop, where it supplies the screen width for the popup.
     */
    private WindowManager mWindowManager;

    /**
     * Replaced with a new popup each time showMoreTaskPop runs; the popup's click listener
     * dismisses whichever popup is stored here at that moment.
     */
    private DMPopup mTaskPop;

    /**
     * Looked up once in initData and possibly null. Its isSupportShare flag decides which of the
     * move and share options are shown, both in the bottom bar and in the popup.
     */
    private MainFragment main;

    /**
     * set when leaving to another app; on return the fragment goes back
     */
    private boolean backFromOtherApp = false;

    /**
     * The album is stored under the key "album", which initData reads back. A missing or
     * differently typed value there would make the cast in initData fail or the album null.
     */
    public static EvenFilePictureFragment newInstance(DMFile dmFile) {
        Bundle args = new Bundle();
        args.putSerializable("album", dmFile);
        EvenFilePictureFragment fragment = new EvenFilePictureFragment();
        isFragmentShown = true;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_even_file_picture;
    }

    /**
     * Runs the whole setup in one pass: it configures the title bar, attaches the picture view
     * listener, binds the task buttons, subscribes to file change events, adjusts the move and
     * share buttons, and finally loads the items.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        loadingDialog = new CircularProgressDialog(_mActivity);
        mWindowManager = _mActivity.getWindowManager();
        Bundle bundle = getArguments();
        DMFile dmFile = (DMFile) bundle.getSerializable("album");
        titleBar.setTitle(getString(R.string.DM_Share_Even_Album_Cover_Remind))
                .showBackLayout()
                .setUploadLayoutVisible(View.GONE)
                .hideTaskLayout()
                .hideEditLayout()
                .setUploadLayoutVisible(View.GONE);
        // Edit and cancel keep the picture view and title bar in the same mode. Cancel repeats the
        // reset that onBackPressedSupport does in edit mode, so the two paths must stay in step.
        titleBar.addTitleListener(new BaseTitleBar.TitleListener() {
            @Override
            public void onClickBack(View v) {
                _mActivity.onBackPressedSupport();
            }

            @Override
            public void onClickEdit(View v) {
                pictureView.switchMode(EditState.STATE_EDIT);
                titleBar.switchMode(EditState.STATE_EDIT);
                titleBar.hideBackLayout();
            }

            @Override
            public void onClickCancel(View v) {
                pictureView.switchMode(EditState.STATE_NORMAL);
                titleBar.switchMode(EditState.STATE_NORMAL);
                titleBar.showBackLayout()
                        .hideTaskLayout()
                        .setUploadLayoutVisible(View.GONE);
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    bottomBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClickUpload(View v) {
            }

            // The title bar reports the new select-all state; after the view changes its
            // selection, updateSelect refreshes the count and the bottom bar.
            @Override
            public void onClickSelectAll(View v, boolean isSelectedAll) {
                if (isSelectedAll) {
                    pictureView.selectAll();
                } else {
                    pictureView.unselectAll();
                }
                updateSelect();
            }

            @Override
            public void onClickTask(View v) {
            }

            @Override
            public void onClickTitle(View v) {

            }

            @Override
            public void onClickUserChange(View v) {
            }

            @Override
            public void onClickAdmin(View v) {

            }
        });

        // The album has to be set before reloadItems at the end of initData, which loads the items
        // shown.
        pictureView.setAlbumPath(dmFile);
        pictureView.setIsHadTabLayout(false);
        pictureView.setIsHadBottomBar(false);
        // Every selection change (drag, single item, whole group) goes through updateSelect. begin
        // and end only toggle the loading layout around a load.
        pictureView.setPictureViewListener(new FilePictureRecycleView.OnPictureViewListener() {
            @Override
            public void onDragSelectChange() {
                updateSelect();
            }

            @Override
            public void onItemClick(DMFile dmFile, int index, int section, List<DMFile> fileList) {
                BusProvider.getBus().post(new EvenAlbumPoPEvent(dmFile));// 发送事件，弹出popFragment
            }

            @Override
            public void onItemLongClick(DMFile dmFile, int index, int section, int position) {
            }

            @Override
            public void onItemChecked(DMFile dmFile, int index, int section, List<DMFile> dmFileList) {
                updateSelect();
            }

            @Override
            public void onGroupChecked(PicGroup picGroup) {
                updateSelect();
            }

            @Override
            public void begin() {
                layout_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                layout_loading.setVisibility(View.GONE);
            }
        });


        // Each button reads the current selection when clicked. An empty selection shows a
        // snackbar and stops before any task starts.
        for (final RelativeLayout task : taskList) {
            task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Taken once per click. Only the share branch uses this list; the other
                    // branches read the selection again from the view.
                    final List<DMFile> selectedFiles = pictureView.getSelectedFiles();
                    if (selectedFiles.size() == 0) {
                        Snackbar.make(v, R.string.DM_FileOP_Warn_Select_File, Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    // indexOf compares against the bound list, so the position, and with it the
                    // action, follows the order of the ids in @BindViews.
                    int index = taskList.indexOf(task);
                    if (index == 0) {
                        // Both storage permissions are requested together. The emitted Boolean is
                        // true only when all requested permissions are granted; otherwise a toast
                        // is shown and no task is added.
                        getRxPermissions()
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean integer) {
                                        if (integer) {
                                            // On Wi-Fi the task is added at once with true as the
                                            // last argument. On any other network the warning
                                            // dialog lets the user choose, and the choice decides
                                            // the argument passed.
                                            if (Kits.NetWork.isWifiNetWork(_mActivity)) {
                                                loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                                                loadingDialog.show();
                                                getP().addTask(_mActivity, pictureView.getSelectedFiles(), true);
                                            } else {
                                                showMobileNetworkWarnDialog();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    } else if (index == 1) {//copy
                        // Copy and move open the same target picker with request code 1000,
                        // differing only in the first flag (false for copy, true for move). Any
                        // result comes back through onFragmentResult.
                        startForResult(CopyToFragment.newInstance(false, new PassingFileList(pictureView.getSelectedFiles())), 1000);
                    } else if (index == 2) {//move
                        startForResult(CopyToFragment.newInstance(true, new PassingFileList(pictureView.getSelectedFiles())), 1000);
                    } else if (index == 3) {//delete
                        // Once the delete finishes, whatever the errno, edit mode is left, an
                        // album change event is posted, and the items are reloaded.
                        new DeleteTask(_mActivity, pictureView.getSelectedFiles())
                                .execute(new DeleteTask.OnDeleteFinishListener() {
                                    @Override
                                    public void onDeleteFinish(int errno) {
                                        onBackPressedSupport();
                                        BusProvider.getBus().post(new FileAlbumChangeEvent());
                                        pictureView.reloadItems();
                                    }
                                });
                    } else if (index == 4) {
                        // The popup repeats the empty-selection check itself, because it builds
                        // its options from the selection it receives.
                        showMoreTaskPop(v);
                    } else if (index == 5) {
                        ((MainActivity) _mActivity).setSharing(true);
                        // The cast means this fragment must be hosted by MainActivity. The share
                        // task gets the selection captured at the start of this click.
                        new ShareTask(_mActivity, selectedFiles).execute();
                    }
                }
            });
        }

        // bindToLifecycle ends the subscription with the fragment's lifecycle, and observeOn moves
        // handling to the main thread, where the view can be touched. onBackpressureBuffer keeps
        // events queued if they arrive faster than they are handled.
        BusProvider.getBus().toObservable(FileChangeEvent.class)
                .compose(EvenFilePictureFragment.this.<FileChangeEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer()
                .subscribe(new Action1<FileChangeEvent>() {
                    @Override
                    public void call(FileChangeEvent event) {
                        // Events that arrive after the fragment is detached are dropped, as are
                        // null events.
                        if (!isAdded() || event == null) {
                            return;
                        }
                        // For UPDATE, a picture or video source is patched as a single item and a
                        // folder source as every item under it. Other sources are ignored, and
                        // nothing happens before the view has items.
                        if (event.getType() == FileChangeEvent.UPDATE) {
                            if (pictureView.getAllFiles() != null) {
                                if (event.getSrcPath().mType == DMFileCategoryType.E_PICTURE_CATEGORY
                                        || event.getSrcPath().mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    updateItemInType(event.getSrcPath(), event.getDesPath());
                                } else if (event.getSrcPath().isDir) {
                                    if (pictureView.getAllFiles() != null) {
                                        updateItemsInType(event.getSrcPath(), event.getDesPath());
                                    }
                                }
                            }
                        } else if (event.getType() == FileChangeEvent.MOVE) {
                            // MOVE carries parallel source and destination lists, which are
                            // resolved together by getUpdateList.
                            if (pictureView.getAllFiles() != null) {
                                updateListInType(event.getSrcFiles(), event.getDesFiles());
                            }
                        }
                    }
                });

        // Without a MainFragment neither button is changed, so both keep the visibility set in the
        // layout.
        main = findFragment(MainFragment.class);
        if (main != null) {
            if (main.isSupportShare) {
                // With share support the move button is hidden here, and setupPopView then offers
                // move in the popup instead. Without share support, move stays in the bottom bar
                // and share is hidden.
                taskList.get(2).setVisibility(View.GONE);
                taskList.get(5).setVisibility(View.VISIBLE);
            } else {
                taskList.get(2).setVisibility(View.VISIBLE);
                taskList.get(5).setVisibility(View.GONE);
            }
        }

        // Loading starts only after all listeners are attached, so begin and end can drive the
        // loading layout.
        pictureView.reloadItems();
    }

    /**
     * Offers the choice when a download is requested without Wi-Fi. Both buttons show the loading
     * dialog and add the current selection; they differ only in the last argument to addTask.
     */
    private void showMobileNetworkWarnDialog() {
        MessageDialog dialog = new MessageDialog(_mActivity);
        dialog.setTitleContent(getString(R.string.DM_Remind_Tips));
        dialog.setMessage(getString(R.string.DM_Remind_Add_Task_UnWifi));
        // The left button passes false.
        dialog.setLeftBtn(getString(R.string.DM_Remind_Add_Task_UnWifi_Later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                loadingDialog.show();
                getP().addTask(_mActivity, pictureView.getSelectedFiles(), false);
            }
        });
        // The right button passes true, the same value the Wi-Fi path uses.
        dialog.setRightBtn(getString(R.string.DM_Remind_Add_Task_UnWifi_Now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                loadingDialog.show();
                getP().addTask(_mActivity, pictureView.getSelectedFiles(), true);
            }
        });
        dialog.show();
    }

    @Override
    public FilePicturePresent newP() {
        return new FilePicturePresent();
    }

    /**
     * Set by the popup's third-party-open and share actions. On returning, onBackPressedSupport
     * leaves edit mode, and the flag is cleared so that later resumes do nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (backFromOtherApp) {
            onBackPressedSupport();
            backFromOtherApp = false;
        }
    }



    /**
     * 更新选中数目
     */
    private void updateSelect() {
        // The title shows the count through a format string. For example, with 3 selected items
        // the text "3" is substituted into the resource string.
        int size = pictureView.getSelectedFiles().size();
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DM_Navigation_Upload_Num), size + ""));
        // The bottom bar appears only while at least one item is selected and is hidden again when
        // the count drops to 0.
        if (size > 0) {
            if (bottomBar.getVisibility() == View.GONE) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the "more" popup from the selection at the time of the click and anchors it to the
     * bottom bar.
     */
    private void showMoreTaskPop(View parent) {
        List<DMFile> selectedFiles = pictureView.getSelectedFiles();
        if (selectedFiles.size() == 0) {
            Snackbar.make(parent, R.string.DM_FileOP_Warn_Select_File, Snackbar.LENGTH_SHORT).show();
            return;
        }
        mTaskPop = new DMPopup(_mActivity, DMPopup.VERTICAL);
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.popup_content_task, null);
        setupPopView(view, selectedFiles);
        // The popup content is sized to half the display width, for example 540 on a 1080-wide
        // display, with its height following the content.
        int width = mWindowManager.getDefaultDisplay().getWidth();
        view.setLayoutParams(new ViewGroup.LayoutParams(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTaskPop.addView(view);
        mTaskPop.show(bottomBar);
    }

    /**
     * Binds a shared listener to every option and then hides options that do not fit the
     * selection: folder, single versus multiple selection, and share support.
     */
    private void setupPopView(View viewGroup, final List<DMFile> selectedFiles) {
        TextView txThird = (TextView) viewGroup.findViewById(R.id.tx_third);
        TextView txSend = (TextView) viewGroup.findViewById(R.id.tx_send);
        TextView txMove = (TextView) viewGroup.findViewById(R.id.tx_move);
        TextView txShare = (TextView) viewGroup.findViewById(R.id.tx_share);
        TextView txLike = (TextView) viewGroup.findViewById(R.id.tx_like);
        TextView txHideSpace = (TextView) viewGroup.findViewById(R.id.tx_hidespace);
        TextView txRename = (TextView) viewGroup.findViewById(R.id.tx_rename);
        TextView txTag = (TextView) viewGroup.findViewById(R.id.tx_tag);
        TextView txDetail = (TextView) viewGroup.findViewById(R.id.tx_detail);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before any action starts, so it is gone even when the chosen
                // action opens another screen.
                mTaskPop.dismiss();
                switch (v.getId()) {
                    case R.id.tx_third:
                        // The flag is raised before leaving for another app, so that onResume can
                        // leave edit mode on return. Only the first selected item is opened; this
                        // option is visible only when a single non-folder item is selected.
                        backFromOtherApp = true;
                        // Only the first selected item is used.
                        FileOperationHelper.getInstance().thirdPartOpen(_mActivity, pictureView.getSelectedFiles().get(0));
                        break;
                    case R.id.tx_send:
                        FileOperationHelper.getInstance().shareFile(_mActivity, pictureView.getSelectedFiles().get(0));
                        break;
                    case R.id.tx_move:
                        startForResult(CopyToFragment.newInstance(true, new PassingFileList(pictureView.getSelectedFiles())), 1000);
                        break;
                    case R.id.tx_share:
                        // Uses the list passed to setupPopView, not a fresh read of the selection.
                        // The share option is hidden in every branch at the end of setupPopView.
                        backFromOtherApp = true;
                        ((MainActivity) _mActivity).setSharing(true);
                        new ShareTask(_mActivity, selectedFiles).execute();
                        break;
                    // This option is wired to the listener but runs no action.
                    case R.id.tx_like:
                        break;
                    case R.id.tx_hidespace://隐藏空间
                        // Edit mode is left only when the task reports errno 0; on failure the
                        // selection stays in place.
                        new MoveToHideSpaceTask(_mActivity, pictureView.getSelectedFiles()).execute(new MoveToHideSpaceTask.OnCopyFinishListener() {
                            @Override
                            public void onCopyFinish(int errno) {
                                if (errno == 0) {
                                    onBackPressedSupport();
                                }
                            }
                        });
                        break;
                    case R.id.tx_rename:
                        // Rename works on the first item alone. Its option is hidden whenever more
                        // than one item is selected.
                        new RenameTask(_mActivity, pictureView.getSelectedFiles().get(0)).execute(new RenameTask.OnRenameFinishListener() {
                            @Override
                            public void OnRenameFinished(int errno) {
                                if (errno == 0) {
                                    onBackPressedSupport();
                                }
                            }
                        });
                        break;
                    case R.id.tx_detail:
                        // Edit mode is left immediately after the detail task is started, without
                        // waiting for any result.
                        new DetailTask(_mActivity, getChildFragmentManager(), pictureView.getSelectedFiles()).execute();
                        onBackPressedSupport();
                        break;
                    case R.id.tx_tag:
                        new TagTask(_mActivity, pictureView.getSelectedFiles()).execute(new TagTask.OnTagFinishListener() {
                            @Override
                            public void onSetTagFinished(int errno) {
                                if (errno == 0) {
                                    onBackPressedSupport();
                                }
                            }
                        });
                        break;
                }
            }
        };
        txThird.setOnClickListener(listener);
        txShare.setOnClickListener(listener);
        txLike.setOnClickListener(listener);
        txHideSpace.setOnClickListener(listener);
        txRename.setOnClickListener(listener);
        txTag.setOnClickListener(listener);
        txDetail.setOnClickListener(listener);
        txMove.setOnClickListener(listener);
        txSend.setOnClickListener(listener);

        // Single item: a folder hides third-party open, tag and send, while a file shows send.
        // Multiple items: send, rename and third-party open are hidden. For example, a file plus a
        // folder also hides tag, because the loop stops at the first folder.
        if (selectedFiles.size() == 1) {
            if (selectedFiles.get(0).isDir) {
                txThird.setVisibility(View.GONE);
                txTag.setVisibility(View.GONE);
                txSend.setVisibility(View.GONE);
            } else {
                txSend.setVisibility(View.VISIBLE);
            }
        } else if (selectedFiles.size() > 1) {
            // This branch also covers two or more plain files, where tag stays visible.
            txSend.setVisibility(View.GONE);
            txRename.setVisibility(View.GONE);
            txThird.setVisibility(View.GONE);
            for (DMFile dmFile : selectedFiles) {
                if (dmFile.isDir) {
                    txTag.setVisibility(View.GONE);
                    break;
                }
            }
        }

        // 拥有转存权限时显示移动选项，分享选项始终隐藏
        if (main != null) {
            // Move is offered in the popup only when the bottom bar's move button was hidden
            // because of share support.
            if (main.isSupportShare) {
                txShare.setVisibility(View.GONE);
                txMove.setVisibility(View.VISIBLE);
            } else {
                txShare.setVisibility(View.GONE);
                txMove.setVisibility(View.GONE);
            }
        } else {
            txShare.setVisibility(View.GONE);
            txMove.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the loading dialog shown by the download paths, leaves edit mode, and confirms with a
     * toast. It is public so that code outside this class can report completion.
     */
    public void onAddTaskSuccess() {
        loadingDialog.dismiss();
        onBackPressedSupport();
        Toast.makeText(_mActivity, R.string.DM_Toast_Add_Downloadlist, Toast.LENGTH_SHORT).show();
    }

    /**
     * 对类型单文件进行处理（图片，视频）
     *
     * @param srcFile
     * @param desFile
     */
    private void updateItemInType(final DMFile srcFile, final DMFile desFile) {
        // The search runs on an IO thread. It emits the matching item from the view, or null when
        // none matches, and the main-thread subscriber ignores null.
        Observable.create(new Observable.OnSubscribe<DMFile>() {
            @Override
            public void call(Subscriber<? super DMFile> subscriber) {
                // The copy gives a stable snapshot to iterate even if the view's list changes
                // meanwhile. It holds the same file objects, so the path fixes below change the
                // view's items themselves.
                CopyOnWriteArrayList<DMFile> dmFiles = new CopyOnWriteArrayList<DMFile>(pictureView.getAllFiles());

                // Paths are compared with a leading slash. For example, "pics/a.jpg" becomes
                // "/pics/a.jpg" so that it can equal an item already stored as "/pics/a.jpg".
                if (!srcFile.mPath.startsWith("/")) {
                    srcFile.mPath = "/" + srcFile.mPath;
                }

                DMFile file = null;
                for (DMFile dmFile : dmFiles) {
                    if (!dmFile.mPath.startsWith("/")) {
                        dmFile.mPath = "/" + dmFile.mPath;
                    }
                    // A match needs a picture or video source, the same bucket id, and an equal
                    // normalized path. The loop stops at the first match.
                    if ((srcFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY
                            || srcFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY)
                            && dmFile.mBucketId == srcFile.mBucketId && dmFile.mPath.equals(srcFile.mPath)) {
                        file = dmFile;
                        break;
                    }
                }
                subscriber.onNext(file);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(EvenFilePictureFragment.this.<DMFile>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMFile>() {
                    @Override
                    public void call(DMFile dmFile) {
                        // The found item is passed rather than srcFile, so the view receives the
                        // object it already holds, together with the destination.
                        if (dmFile != null) {
                            pictureView.updateFile(dmFile, desFile);
                        }
                    }
                });
    }

    /**
     * 对类型文件夹进行处理
     *
     * @param srcFile
     * @param desFile
     */
    private void updateItemsInType(final DMFile srcFile, final DMFile desFile) {
        // Emits a two-element list: index 0 holds the affected items in the view, and index 1
        // holds their replacements in the same order, so that the view can pair them by position.
        Observable.create(new Observable.OnSubscribe<List<List<DMFile>>>() {
            @Override
            public void call(Subscriber<? super List<List<DMFile>>> subscriber) {
                List<DMFile> oldFiles = new ArrayList<>();
                // A snapshot of the view's items, as in updateItemInType; the leading-slash fix is
                // again written into the shared file objects.
                final List<DMFile> allFiles = new CopyOnWriteArrayList<DMFile>(pictureView.getAllFiles());

                if (!srcFile.mPath.startsWith("/")) {
                    srcFile.mPath = "/" + srcFile.mPath;
                }

                for (DMFile dmFile : allFiles) {
                    if (!dmFile.mPath.startsWith("/")) {
                        dmFile.mPath = "/" + dmFile.mPath;
                    }
                    // Takes every item whose parent path is the folder path or lies under it, so
                    // items in nested subfolders are included. Example: folder "/a" matches item
                    // "/a/b/c.jpg", whose parent is "/a/b".
                    if (dmFile.mBucketId == srcFile.mBucketId && FileUtil.isInDir(dmFile.getParent(), srcFile.mPath)) {
                        oldFiles.add(dmFile);
                    }
                }

                // Each replacement is a new DMFile, so the items in the view are not changed here;
                // only the view's updateFile call swaps them in.
                List<DMFile> newFiles = new ArrayList<>();
                for (DMFile file : oldFiles) {
                    // Only the leading folder path is swapped: with source "/a" and destination
                    // "/d", "/a/b/c.jpg" becomes "/d/b/c.jpg". The new item keeps the old item's
                    // bucket id and copies its other fields.
                    String newPath = desFile.mPath + file.mPath.substring(srcFile.mPath.length());
                    XLog.p("update path:" + newPath);
                    DMFile dmFile = new DMFile(newPath, file.mBucketId);
                    dmFile.mName = file.mName;
                    dmFile.mType = file.mType;
                    dmFile.mUri = file.mUri;
                    XLog.p("update uri:" + dmFile.mUri);
                    dmFile.mLastModify = file.mLastModify;
                    dmFile.mLocation = file.mLocation;
                    dmFile.mSize = file.mSize;
                    dmFile.isDir = file.isDir;
                    newFiles.add(dmFile);
                }
                // The old list is added at index 0 and the new list after it. The subscriber reads
                // them back by those positions.
                List<List<DMFile>> list = new ArrayList<>();
                list.add(0, oldFiles);
                list.add(newFiles);
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(EvenFilePictureFragment.this.<List<List<DMFile>>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<List<DMFile>>>() {
                    @Override
                    public void call(List<List<DMFile>> files) {
                        // Both lists are passed to the view on the main thread, even when no item
                        // was under the folder and both are empty.
                        pictureView.updateFile(files.get(0), files.get(1));
                    }
                });
    }

    /**
     * 对多文件进行处理
     *
     * @param srcFiles
     * @param desFiles
     */
    private void updateListInType(final List<DMFile> srcFiles, final List<DMFile> desFiles) {
        // Same threading as the single-item update. The search itself is in getUpdateList, which
        // returns the old and new lists in that order.
        Observable.create(new Observable.OnSubscribe<List<List<DMFile>>>() {
            @Override
            public void call(Subscriber<? super List<List<DMFile>>> subscriber) {
                XLog.p("updateListInType");
                subscriber.onNext(getUpdateList(srcFiles, desFiles));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(EvenFilePictureFragment.this.<List<List<DMFile>>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<List<DMFile>>>() {
                    @Override
                    public void call(List<List<DMFile>> files) {
                        pictureView.updateFile(files.get(0), files.get(1));
                    }
                });
    }

    /**
     * srcFiles and desFiles must be parallel, since each destination is taken at the index of its
     * source. A picture or video source yields at most one pair. A folder source yields one pair
     * for every item under it, and sources of any other type add nothing.
     */
    private List<List<DMFile>> getUpdateList(final List<DMFile> srcFiles, final List<DMFile> desFiles) {
        final List<List<DMFile>> updateList = new ArrayList<>();
        List<DMFile> oldFiles = new ArrayList<>();
        List<DMFile> newFiles = new ArrayList<>();
        // A snapshot of the view's items shared by all sources. Items matched by more than one
        // source are added once per match.
        List<DMFile> allFiles = new CopyOnWriteArrayList<DMFile>(pictureView.getAllFiles());
        // The leading slash is added to each source path before comparing. This changes the
        // objects in srcFiles as well.
        for (DMFile file : srcFiles) {
            if (!file.mPath.startsWith("/")) {
                file.mPath = "/" + file.mPath;
            }
            // A file replacement is the destination object itself, taken from desFiles, and not a
            // copy built from the old item.
            if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY
                    || file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                for (DMFile allFile : allFiles) {
                    if (!allFile.mPath.startsWith("/")) {
                        allFile.mPath = "/" + allFile.mPath;
                    }
                    // The first item with the same bucket id and path ends the search for this
                    // source.
                    if (allFile.mBucketId == file.mBucketId && allFile.mPath.equals(file.mPath)) {
                        oldFiles.add(allFile);
                        newFiles.add(desFiles.get(srcFiles.indexOf(file)));
                        break;
                    }
                }
            } else if (file.isDir) {
                // For a folder, every item whose parent lies in the folder's path is moved.
                // Example: moving "/a" to "/x/a" turns "/a/b/c.jpg" into "/x/a/b/c.jpg".
                for (DMFile dmFile : allFiles) {
                    if (!dmFile.mPath.startsWith("/")) {
                        dmFile.mPath = "/" + dmFile.mPath;
                    }
                    if (dmFile.mBucketId == file.mBucketId && FileUtil.isInDir(dmFile.getParent(), file.mPath)) {
                        oldFiles.add(dmFile);
                        // indexOf finds the source's position in srcFiles, so its destination must
                        // sit at that same position.
                        DMFile desFile = desFiles.get(srcFiles.indexOf(file));
                        String newPath = desFile.mPath + dmFile.mPath.substring(file.mPath.length());
                        XLog.p("update path:" + newPath);
                        // Unlike updateItemsInType, the new item takes the destination's bucket
                        // id, because a move may change buckets. The other fields are copied from
                        // the old item.
                        DMFile newFile = new DMFile(newPath, desFile.mBucketId);
                        newFile.mName = dmFile.mName;
                        newFile.mType = dmFile.mType;
                        newFile.mUri = dmFile.mUri;
                        XLog.p("update uri:" + newFile.mUri);
                        newFile.mLastModify = dmFile.mLastModify;
                        newFile.mLocation = dmFile.mLocation;
                        newFile.mSize = dmFile.mSize;
                        newFile.isDir = dmFile.isDir;
                        newFiles.add(newFile);
                    }
                }
            }
        }
        // Index 0 holds the old items and index 1 the new ones, as updateListInType expects.
        updateList.add(0, oldFiles);
        XLog.p("pic getupdatelist:" + oldFiles.size());
        updateList.add(newFiles);
        return updateList;
    }

    /**
     * Any result from the copy or move picker, whatever its codes, just leaves edit mode.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        onBackPressedSupport();
    }

    /**
     * In edit mode, back only restores normal mode, hides the bottom bar and consumes the press.
     * Only in normal mode does it go to the default back handling.
     */
    @Override
    public boolean onBackPressedSupport() {
        // Many task callbacks call this to leave edit mode. In normal mode the same call goes on
        // to the super class.
        if (pictureView.getMode() == EditState.STATE_EDIT) {
            pictureView.switchMode(EditState.STATE_NORMAL);
            titleBar.switchMode(EditState.STATE_NORMAL);
            titleBar.showBackLayout()
                    .hideTaskLayout()
                    .setUploadLayoutVisible(View.GONE);
            if (bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.setVisibility(View.GONE);
            }
            return true;
        }
        return super.onBackPressedSupport();
    }

    /**
     * The static flag is cleared here, whichever instance is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFragmentShown = false;
    }
}
