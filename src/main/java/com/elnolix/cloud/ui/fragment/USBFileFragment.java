/*
 * Shows the contents of a USB folder, starting from the DMFile given to newInstance. In normal
 * mode a tap opens a folder as a sub page or sends a file to a FileOperationHelper opener chosen
 * by its category; in edit mode a tap toggles selection. Selected files can then be copied through
 * CopyUSBToMySpaceFragment. initData wires the title bar, the explore view's callbacks and an
 * event-bus subscription, so it needs the bound views. checkTaskNum reads the USB task count on a
 * background thread and fills usbTaskNum and the title-bar badge, which the eject dialog and the
 * native unmount in uMountUsb then rely on.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.RefreshUSBStatusEvent;
import com.elnolix.cloud.event.UMountUSBEvent;
import com.elnolix.cloud.event.USBTaskNumEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.USBFileExploreView;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class USBFileFragment extends SupportFragment {
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.dirView)
    USBFileExploreView dirView;
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.btn_ok)
    Button btn_ok;
    @BindView(R.id.layout_search)
    RelativeLayout mRlSearch;
    /**
     * Opens the eject dialog; onDirStateChange sets it as the title listener only when
     * dirView.UpperNum() returns 1, and removes it otherwise.
     */
    private View.OnClickListener clickListener;
    /**
     * Latest value from nativeGetUsbTaskNum, written on the main thread by checkTaskNum; zero
     * picks the plain eject prompt, any other value the prompt that mentions running tasks.
     */
    private int usbTaskNum;
    /**
     * Created once in initData and shown only while the native unmount call runs.
     */
    private CircularProgressDialog dialog;
    /**
     * Both path fields come from the same "path" argument and are not reassigned in this class;
     * mCurPath feeds the native calls, usbPath the task list path and the eject toast.
     */
    private DMFile mCurPath;
    private DMFile usbPath;

    /**
     * The root folder travels as a serializable "path" argument, which initData reads back, so the
     * fragment has to be built here or getArguments() would lack that entry.
     */
    public static USBFileFragment newInstance(DMFile path) {
        Bundle args = new Bundle();
        args.putSerializable("path", path);
        USBFileFragment fragment = new USBFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle bundle) {
        mRlSearch.setVisibility(View.GONE);
        mCurPath = (DMFile) getArguments().getSerializable("path");
        usbPath = (DMFile) getArguments().getSerializable("path");
        // Take the badge count now, and again on every USBTaskNumEvent; bindToLifecycle ties that
        // subscription to this fragment's lifecycle.
        checkTaskNum();
        BusProvider.getBus().toObservable(USBTaskNumEvent.class).compose(this.<USBTaskNumEvent>bindToLifecycle()).subscribe(new Action1<USBTaskNumEvent>() {
            @Override
            public void call(USBTaskNumEvent usbTaskNumEvent) {
                checkTaskNum();
            }
        });
        // Back arrow checks in a fixed order: leave edit mode (restoring the normal title bar,
        // badge and hidden copy button), else climb one folder, and only at the top post
        // RefreshUSBStatusEvent and let the activity go back. onBackPressedSupport follows the
        // same order.
        titleBar.hideTaskLayout().showBackLayout(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mode 3 = choose, mode 1 = view
                if (dirView.getMode() == EditState.STATE_EDIT) {
                    dirView.switchMode(EditState.STATE_NORMAL);
                    titleBar.switchMode(EditState.STATE_NORMAL);
                    titleBar.showBackLayout().hideTaskLayout().setUploadLayoutVisible(View.VISIBLE);
                    checkTaskNum();
                    btn_ok.setVisibility(View.GONE);
                    return;
                }
                if (dirView.isCanToUpper()) {
                    dirView.toUpperPath();
                } else {
                    BusProvider.getBus().post(new RefreshUSBStatusEvent());
                    _mActivity.onBackPressed();
                }

            }
        }).setUploadLaout(R.drawable.icon_usb_task);
        titleBar.setTitileDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_title_bar_usb_up));
        titleBar.addTitleListener(new BaseTitleBar.TitleListener() {
            @Override
            public void onClickBack(View view) {
            }

            @Override
            public void onClickTitle(View view) {
            }

            @Override
            public void onClickCancel(View view) {
                // Unlike the back arrow, cancel also clears the selection, so re-entering edit
                // mode starts with nothing selected.
                dirView.switchMode(EditState.STATE_NORMAL);
                titleBar.switchMode(EditState.STATE_NORMAL);
                titleBar.showBackLayout().hideTaskLayout().setUploadLayoutVisible(View.VISIBLE);
                checkTaskNum();
                dirView.unselectAll();
                btn_ok.setVisibility(View.GONE);
            }

            @Override
            public void onClickSelectAll(View view, boolean isSelectAll) {
                if (isSelectAll)
                    dirView.selectAll();
                else
                    dirView.unselectAll();
                // Refresh the title with the new count after selecting all or none.
                updateSelect();
            }

            @Override
            public void onClickEdit(View view) {
                // Entering edit mode hides the back arrow and the task badge; checkTaskNum brings
                // the badge back when edit mode ends.
                dirView.switchMode(EditState.STATE_EDIT);
                titleBar.switchMode(EditState.STATE_EDIT);
                titleBar.hideBackLayout();
                titleBar.setCountRedDotLayoutVisible(View.GONE);
                btn_ok.setVisibility(View.VISIBLE);

            }

            @Override
            public void onClickUpload(View view) {
                // Task list opens for the device path with the current folder name; request code
                // 1000, whose result lands in onFragmentResult.
                startForResult(USBTaskListFragment.newInstance(usbPath.getPath(), mCurPath.getName()), 1000);
            }

            @Override
            public void onClickUserChange(View view) {

            }

            @Override
            public void onClickAdmin(View view) {

            }

            @Override
            public void onClickTask(View view) {
            }
        });


        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uMountUsbMessageDialog();
            }
        };
        // Reused by every uMountUsb call rather than created per ejection.
        dialog = new CircularProgressDialog(_mActivity);
        dialog.setTitle(getString(R.string.DM_SetUI_Watting));
        titleBar.setTitle(mCurPath.getName());
        dirView.setVisibleHeader();
        // The explore view starts at the same folder the fragment was given.
        dirView.setRootPath(mCurPath);
        dirView.addDirViewStateChangeListener(new USBFileExploreView.DirViewStateChangeListener() {
            @Override
            public void begin() {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            // The title always follows the folder just shown, while the eject shortcut (listener
            // and up drawable) is kept only when dirView.UpperNum() returns 1; at other depths
            // both are cleared so tapping the title does nothing.
            @Override
            public void onDirStateChange(int stateType, DMFile file, List<DMFile> files) {
                //更新当前路径名称
                String path = file.getName();
                XLog.p("onDirStateChange:" + file.mPath);
                titleBar.setTitle(path);
                if (dirView.UpperNum() == 1) {
                    titleBar.setTitleListener(clickListener);
                    titleBar.setTitileDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_title_bar_usb_up));
                } else {
                    titleBar.setTitleListener(null);
                    titleBar.setTitileDrawable(null);
                }

            }

            @Override
            public void onItemLongClick(int position, DMFile file, RecyclerView.ViewHolder holder) {
                // Long press acts only in normal mode: it switches to edit mode and toggles the
                // pressed item as the first selection.
                if (dirView.getMode() == EditState.STATE_NORMAL) {
                    dirView.switchMode(EditState.STATE_EDIT);
                    titleBar.switchMode(EditState.STATE_EDIT);
                    titleBar.setCountRedDotLayoutVisible(View.GONE);
                    titleBar.hideBackLayout();
                    btn_ok.setVisibility(View.VISIBLE);
                    file.selected = !file.selected;
                    dirView.notifyDataSetChanged();
                }


            }

            @Override
            public void onItemClick(int position, DMFile f, RecyclerView.ViewHolder holder) {
                // In edit mode, an item whose name equals the DM_All_Folder_Public string cannot
                // be toggled; every other item flips its selected flag and the title count
                // updates.
                if (dirView.getMode() == EditState.STATE_EDIT) {
                    if (!f.mName.equals(getString(R.string.DM_All_Folder_Public))) {
                        f.selected = !f.selected;
                        dirView.notifyDataSetChanged();
                        updateSelect();
                    }
                } else {
                    // Normal mode needs the loaded listing, because the category handlers below
                    // build their lists from it.
                    if (dirView.getAllFiles() != null) {
                        if (!f.isDir()) {
                            if (f.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                ArrayList<String> allSubtitles = FileOperationHelper.getInstance().getSubtilesInCurrentPath(dirView.getAllFiles());
                                FileOperationHelper.getInstance().openVideo(_mActivity, f);
                            } else if (f.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                // The viewer gets only pictures, so the tapped position is
                                // remapped: listing [folder, a.jpg, song.mp3, b.jpg] tapped at 3
                                // gives pictures [a.jpg, b.jpg] and curPosition 1; if position
                                // matches no picture, curPosition stays -1.
                                int curPosition = -1;
                                ArrayList<DMFile> realPictureFiles = new ArrayList<>();
                                for (int i = 0; i < dirView.getAllFiles().size(); i++) {
                                    DMFile dmFile = dirView.getAllFiles().get(i);
                                    if (dmFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                        realPictureFiles.add(dmFile);
                                        if (i == position) {
                                            curPosition = realPictureFiles.size() - 1;
                                        }
                                    }

                                }
                                XLog.p("index:" + curPosition);
                                FileOperationHelper.getInstance().openPicture(_mActivity, realPictureFiles, curPosition, 1);
                            } else if (f.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                                // Music opens with every music file of this folder as the
                                // playlist, in listing order.
                                List<DMFile> allMusics = getCurrentMusicFiles(dirView.getAllFiles());
                                FileOperationHelper.getInstance().openMusic(_mActivity, false, f, allMusics);
                            } else if (f.mType == DMFileCategoryType.E_BOOK_CATEGORY || f.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY || f.mType == DMFileCategoryType.E_ZIP_CATEGORY) {
                                // These three categories are split again by extension, ignoring
                                // case, so "NOTES.TXT" opens as text, "a.pdf" in the PDF viewer,
                                // anything else through openOthers.
                                String extension = Kits.File.getFileExtension(f.getName());
                                if (extension.equalsIgnoreCase("txt")) {
                                    FileOperationHelper.getInstance().openTxt(_mActivity, f);

                                } else if (extension.equalsIgnoreCase("pdf")) {
                                    FileOperationHelper.getInstance().openPDF(_mActivity, f);
                                } else {
                                    FileOperationHelper.getInstance().openOthers(_mActivity, f);
                                }
                            } else {
                                // Categories not handled above fall through to openUnknown.
                                FileOperationHelper.getInstance().openUnknown(_mActivity, false, f);
                            }
                        } else {
                            dirView.gotoSubPage(f);
                        }
                    }
                }

            }
        });
    }

    /**
     * 获取当前目录下的音频数据，为做列表播放
     *
     * @return 当前目录下的音频数据
     */
    List<DMFile> getCurrentMusicFiles(List<DMFile> files) {
        List<DMFile> mList = new ArrayList<>();
        // Returns the music files in listing order. The list is empty if the folder has no music, never
        // null.
        for (int i = 0; i < files.size(); i++) {
            // Only the category is tested, so folders and files of other types are skipped.
            if (files.get(i).mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                mList.add(files.get(i));
            }
        }
        return mList;
    }

    /**
     * 弹出usb安全弹出提示框对话框
     */
    private void uMountUsbMessageDialog() {
        // The cancel handler is empty; only the right button starts the unmount.
        MessageDialog messageDialog = new MessageDialog(_mActivity);
        messageDialog.setTitleContent(_mActivity.getString(R.string.DM_Remind_Tips));
        String msg;
        // The prompt text depends on the last count checkTaskNum stored, so a stale count picks
        // the other prompt.
        if (usbTaskNum != 0) {
            msg = "当前有传输任务正在进行，确定取消所有任务并安全弹出USB设备？";
        } else {
            msg = "确定安全弹出USB设备？";
        }
        messageDialog.setMessage(msg);
        messageDialog.setLeftBtn(_mActivity.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        messageDialog.setRightBtn("安全弹出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                uMountUsb();
            }
        });
        messageDialog.show();
    }

    /**
     * 弹出usb设备
     */
    public void uMountUsb() {
        // Progress is shown first; the native unmount on mCurPath's path, prefixed with "/", runs
        // on the io scheduler and its result comes back on the main thread, where the dialog is
        // dismissed.
        dialog.show();
        Observable
                .create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        int i = DMNativeAPIs.getInstance().nativeUmountUsb("/" + mCurPath.getPath());
                        subscriber.onNext(i);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        dialog.dismiss();
                        // A return value of 0 counts as success: UMountUSBEvent is posted, the
                        // activity steps back and a toast names usbPath; any other value keeps
                        // this screen and shows a retry toast.
                        if (integer == 0) {
                            BusProvider.getBus().post(new UMountUSBEvent());
                            _mActivity.onBackPressedSupport();
                            Toast.makeText(_mActivity, usbPath.getName() + "已安全从设备上移除", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(_mActivity, "弹出失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    private void updateSelect() {
        // The count goes into DM_Navigation_Upload_Num as a string, e.g. 3 selected files fill its
        // placeholder with "3".
        int selectNum = dirView.getSelectedFiles().size();
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DM_Navigation_Upload_Num), "" + selectNum));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen reloads the listing and the badge, since files or tasks may have
        // changed meanwhile.
        dirView.reloadItems();
        checkTaskNum();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending video-frame requests are cancelled while the fragment is paused.
        dirView.callCancelGetVideoFrame();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Every back press refreshes the badge count first, even when the press is consumed below.
        checkTaskNum();
        if (dirView.getMode() == EditState.STATE_EDIT) {
            dirView.switchMode(EditState.STATE_NORMAL);
            titleBar.switchMode(EditState.STATE_NORMAL);
            titleBar.showBackLayout().hideTaskLayout().setUploadLayoutVisible(View.VISIBLE);
            btn_ok.setVisibility(View.GONE);
            // Returning true consumes the press, so only the top folder in normal mode reaches the
            // default back handling.
            return true;
        }
        if (dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        }
        BusProvider.getBus().post(new RefreshUSBStatusEvent());
        return super.onBackPressedSupport();
    }

    @OnClick(R.id.btn_ok)
    public void onCopyClick() {
        // Selected files are wrapped in PassingFileList and passed with a false flag and "/" as
        // the last argument; request code 1004.
        startForResult(CopyUSBToMySpaceFragment.newInstance(false, new PassingFileList(dirView.getSelectedFiles()), "/"), 1004);

    }

    private void checkTaskNum() {
        // The native count is read on the io scheduler and handled on the main thread; 0 hides the
        // badge, while e.g. 2 shows it with the text "2".
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(DMNativeAPIs.getInstance().nativeGetUsbTaskNum("/" + mCurPath.getPath()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                usbTaskNum = integer;
                if (integer == 0) {
                    titleBar.setCountRedDotLayoutVisible(View.GONE);

                } else {
                    titleBar.setCountRedDotLayoutVisible(View.VISIBLE);
                    titleBar.setCountRedDotLayoutText("" + integer);
                }
            }
        });
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any child finishing with RESULT_OK triggers one back
        // step and a fresh task count.
        if (resultCode == RESULT_OK) {
            // requestCode is not checked, so results from the task list (1000) and from the copy
            // screen (1004) are handled the same way.
            onBackPressedSupport();
            checkTaskNum();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_usb_file;
    }

    @Override
    public Object newP() {
        return null;
    }

}
