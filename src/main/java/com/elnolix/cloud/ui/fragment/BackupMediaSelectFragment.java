/*
 * Lets the user choose which local photo folders are backed up, saving the chosen folder list into
 * the backup task setting each time an album is toggled. initData loads that setting and builds
 * the album list. onEnterAnimationEnd seeds a default folder when none is stored, snapshots the
 * starting list and asks the presenter for all files. The presenter's results come back through
 * onGetPictureFiles and then onGetPictureAlbums, which fills the adapter. On back, the list is
 * compared with the snapshot, and an album backup to the selected destination is started only when
 * it changed and a destination exists.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.CloudFileTaskInfo;
import com.zenribex.dmcsdk.model.PicAlbum;
import com.zenribex.dmcsdk.model.PicFile;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.BackupMediaSectedAdapter;
import com.elnolix.cloud.event.BackupAddFinishEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.backup.BackupManager;
import com.elnolix.cloud.filemanager.backup.FileBackupService;
import com.elnolix.cloud.model.AlbumBackupPathSetting;
import com.elnolix.cloud.model.BackupTaskSetting;
import com.elnolix.cloud.present.BackupMediaSelectPresent;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import org.litepal.crud.DataSupport;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BackupMediaSelectFragment extends SupportFragment<BackupMediaSelectPresent> {

    @BindView(R.id.tb_backup_setting)
    TitleBar mTitleBar;
    @BindView(R.id.albumView)
    RecyclerView albumView;

    private int mSelectType;

    /**
     * Folder paths chosen for backup, each normally ending in "/". It is replaced in
     * onEnterAnimationEnd by the list read from the setting and is written back into the setting
     * on every toggle.
     */
    private List<String> mFolders = new ArrayList<>();
    /**
     * Copy of the folder list taken once the default is applied; isSelectedChange compares against
     * it to decide whether leaving the page needs a new backup.
     */
    private List<String> defaultFolders = new ArrayList<>();

    private BackupMediaSectedAdapter mediaAdapter;
    private BackupTaskSetting setting;

    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;

    public static BackupMediaSelectFragment newInstance() {
        Bundle args = new Bundle();
        BackupMediaSelectFragment fragment = new BackupMediaSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitleBar.hideEditLayout().setBackListener(v -> onBackPressedSupport());
        // The setting must be loaded here because onEnterAnimationEnd, the click handler and
        // onBackPressedSupport all read it.
        setting = BackupManager.getBackupTaskSetting();
        // The loading view stays visible until onGetPictureAlbums hides it.
        layout_loading.setVisibility(View.VISIBLE);
        initRecycler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // WaitDialog is shown and dismissed statically, so this clears a dialog left open by a
        // backup request still running when the view goes away.
        WaitDialog.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_backupmedia_setting;
    }

    @Override
    public BackupMediaSelectPresent newP() {
        return new BackupMediaSelectPresent();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        mTitleBar.setTitle("备份相册设置");
        mFolders = setting.getMediaDirPaths();
        if (mFolders == null) {
            mFolders = new ArrayList<>();
        }

        // With nothing stored, the camera folder becomes the only default and is saved at once, so
        // the snapshot below and later comparisons include it.
        if (mFolders.size() == 0) {
            mFolders.add("/storage/emulated/0/DCIM/Camera/");
            setting.setMediaDirPaths(mFolders);
            setting.save();
        }
        // Snapshot of the starting folders, taken after the default is applied.
        defaultFolders.addAll(mFolders);
        // Starts the presenter chain that ends in onGetPictureFiles and onGetPictureAlbums.
        getP().getAllFiles(_mActivity);
        if (mFolders == null) {
            mFolders = new ArrayList<>();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Pushes the current folder list to the SDK's setting before any early return, so it is
        // updated whether or not a backup starts.
        DMCSDK.getInstance().getBackupTaskSetting().setMediaDirPaths(setting.getMediaDirPaths());
        // The destination is the first stored album path setting flagged as selected. With none,
        // the page just closes without starting a backup.
        AlbumBackupPathSetting pathSetting = DataSupport.where("isSelected = ?", "1").findFirst(AlbumBackupPathSetting.class);
        if (pathSetting == null) {
            _mActivity.onBackPressedSupport();
            return true;
        }
        if (!isSelectedChange()) {
            //没有新的改变
            _mActivity.onBackPressedSupport();
            return true;
        }
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        // Backup mode 3 when media backup start flag is 1, otherwise 0
        boolean isLimit = setting.getStartBackupMedia() == 1;
        int backupMode = isLimit ? CloudFileTaskInfo.TYPE_BACKUP_SWITCH_IMAGE_VIDEO : CloudFileTaskInfo.TYPE_BACKUP_SWITCH_ALL;
        // Runs the album backup request off the main thread. On success it starts the backup
        // service, posts a completion event on the bus and closes the page. On failure only the
        // dialog is dismissed, so the user stays here.
        BackupManager.getManager().startBackupFile(CloudFileTaskInfo.TYPE_BACKUP_ALBUM, backupMode, pathSetting.getPath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        WaitDialog.dismiss();
                        FileBackupService.startService(false);
                        BusProvider.getBus().post(new BackupAddFinishEvent(true));
                        _mActivity.onBackPressedSupport();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        WaitDialog.dismiss();
                        Log.e("BACKUP", "startBackupFile failed", throwable);
                    }
                });
        // Every branch returns true, so the fragment consumes the back press and closes itself
        // through the activity.
        return true;

    }

    public void onAddTaskSuccess() {
        WaitDialog.dismiss();
    }

    /**
     * The raw file list goes back to the presenter to be grouped into albums, which return through
     * onGetPictureAlbums.
     */
    public void onGetPictureFiles(List<PicFile> files) {
        getP().getPictureAlbum(files);
    }

    public void onGetPictureAlbums(List<PicAlbum> albums) {
        layout_loading.setVisibility(View.GONE);
        mediaAdapter.setData(albums);
    }


    private void initRecycler() {
        mediaAdapter = new BackupMediaSectedAdapter(_mActivity);
        mediaAdapter.setState(EditState.STATE_EDIT);
        mediaAdapter.setRecItemClick(new RecyclerItemCallback<PicAlbum, BackupMediaSectedAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, PicAlbum model, int tag, BackupMediaSectedAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Clicks only toggle albums in edit mode, the state initRecycler sets.
                if (mediaAdapter.getState() != EditState.STATE_EDIT) {
                    return;
                }
                model.selected = !model.selected;
                if (model.selected) {
                    // Entries are stored with a trailing slash, and the contains check keeps out
                    // duplicates. For example, album path /storage/emulated/0/DCIM/Camera gives
                    // /storage/emulated/0/DCIM/Camera/, which matches the seeded default.
                    if (!mFolders.contains(model.getPath() + "/")) {
                        mFolders.add(model.getPath() + "/");
                    }
                    Log.d("BACKUP", " ADD NAME   : " + model.getPath());
                } else {
                    // Both forms are removed, so an entry is cleared whether it was stored with or
                    // without the trailing slash.
                    mFolders.remove(model.getPath());
                    mFolders.remove(model.getPath() + "/");
                    Log.d("BACKUP", " remove NAME   : " + model.getPath());

                }

                // Each toggle is saved immediately, so the setting keeps the choice even if the
                // page is left without a backup.
                setting.setMediaDirPaths(mFolders);

                boolean isSave = setting.save();
                Log.d("BACKUP", " isSave : " + isSave);
                mediaAdapter.notifyDataSetChanged();

            }
        });
        albumView.setAdapter(mediaAdapter);
        albumView.addItemDecoration(new SpaceItemDecoration(2, Kits.Dimens.dpToPxInt(_mActivity, 0), Kits.Dimens.dpToPxInt(_mActivity, 10)));
        albumView.setLayoutManager(new LinearLayoutManager(_mActivity));
    }


    /**
     * Order-insensitive comparison. A size difference counts as a change; with equal sizes, any
     * current folder missing from the snapshot counts as a change. For example, [A/, B/] against
     * [B/, A/] gives false, and [A/] against [B/] gives true.
     */
    private boolean isSelectedChange() {
        if (mFolders.size() != defaultFolders.size()) {
            return true;
        } else {
            for (String folderName : mFolders) {
                if (!defaultFolders.contains(folderName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
