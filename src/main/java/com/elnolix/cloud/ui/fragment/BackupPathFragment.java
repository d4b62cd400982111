/*
 * Shows the stored remote backup destinations for either albums or files and lets the user pick
 * one or add another folder. initData reads the type argument and loads the saved settings oldest
 * first into the adapter; when none exist, it shows a single default folder under the user's space
 * root. Confirm saves every listed setting and returns the selected one. Choosing another folder
 * opens a picker for a result, and the returned path goes through doNewPathAnalysis, which selects
 * a matching stored setting or adds one, reusing the oldest once five or more are stored. When the
 * space root is unknown, manualGetRootPath fetches it from the server first.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.BackupPathAdapter;
import com.elnolix.cloud.model.AlbumBackupPathSetting;
import com.elnolix.cloud.model.BackupPathSetting;
import com.elnolix.cloud.model.FileBackupPathSetting;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.network.beans.filemanage.SpaceResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.kit.Kits;

import org.litepal.crud.DataSupport;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BackupPathFragment extends SupportFragment {

    /**
     * Values for the "TYPE" argument. TYPE_ALBUM reads album path settings; any other value takes
     * the file branch.
     */
    public static int TYPE_ALBUM = 0;
    public static int TYPE_FILE = 1;

    @BindView(R.id.tb_path_current_select)
    TitleBar mTitleBar;
    @BindView(R.id.xrv_backup_path)
    XRecyclerView xRecyclerView;
    @BindView(R.id.tv_select_other)
    TextView mTvSelectOther;

    private BackupPathAdapter mAdapter;
    /**
     * Chooses which table is read and which path field is compared throughout.
     */
    private int mBackupType;

    public static BackupPathFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        BackupPathFragment fragment = new BackupPathFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Reads the type that newInstance put into the arguments.
        mBackupType = getArguments().getInt("TYPE");
        mAdapter = new BackupPathAdapter(_mActivity, mBackupType);
        // Confirm saves every listed setting, including its selection flag. It then returns the
        // adapter's current selection under "PATH" with RESULT_OK.
        mTitleBar.hideEditLayout().showCustomRightText().setCustomRightListener(R.string.DL_Set_Button_Confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BackupPathSetting> pathSettings = mAdapter.getDataSource();
                for (BackupPathSetting setting : pathSettings) {
                    setting.save();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("PATH", mAdapter.getCurrentSelectedPath());
                setFragmentResult(RESULT_OK, bundle);
                _mActivity.onBackPressedSupport();
            }
        }).setBackListener(v -> _mActivity.onBackPressedSupport());
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.addItemDecoration(new SpaceItemDecoration(2, Kits.Dimens.dpToPxInt(_mActivity, 14), Kits.Dimens.dpToPxInt(_mActivity, 10)));
        if (mBackupType == TYPE_ALBUM) {
            // Settings are loaded oldest first by date. doNewPathAnalysis relies on this order
            // when it overwrites index 0.
            List<AlbumBackupPathSetting> pathSettings = DataSupport.order("date asc").find(AlbumBackupPathSetting.class);
            List<BackupPathSetting> pathSettingList = new ArrayList<>(pathSettings);

            if (pathSettingList.size() > 0) {
                mAdapter.setData(pathSettingList);
                xRecyclerView.setAdapter(mAdapter);
            } else {
                //第一次打开该项目
                List<BackupPathSetting> settings = new ArrayList<>();
                // The default is one selected folder under the space root, named from the phone
                // model. It is not saved here; it reaches the database only when Confirm saves the
                // listed settings.
                settings.add(new BackupPathSetting(App.getInstance().getMySpaceRootPath() + File.separator + "来自" + AndroidConfig.getPhoneModel() + "的备份", System.currentTimeMillis(), true));
                mAdapter.setData(settings);
                xRecyclerView.setAdapter(mAdapter);
            }
        } else {
            // The file branch mirrors the album branch but uses FileBackupPathSetting.
            List<FileBackupPathSetting> pathSettings = DataSupport.order("date asc").find(FileBackupPathSetting.class);
            List<BackupPathSetting> pathSettingList = new ArrayList<>(pathSettings);
            if (pathSettingList.size() > 0) {
                mAdapter.setData(pathSettingList);
                xRecyclerView.setAdapter(mAdapter);
            } else {
                List<BackupPathSetting> settings = new ArrayList<>();
                settings.add(new BackupPathSetting(App.getInstance().getMySpaceRootPath() + File.separator + "来自" + AndroidConfig.getPhoneModel() + "的备份", System.currentTimeMillis(), true));
                mAdapter.setData(settings);
                xRecyclerView.setAdapter(mAdapter);
            }
        }
    }

    @OnClick(R.id.tv_select_other)
    void onItemClick(View view) {
        if (view.getId() == R.id.tv_select_other) {
            // A root that is null or "/" is treated as unknown. It is fetched first, and the null
            // argument makes manualGetRootPath open the picker afterwards. Otherwise the picker
            // opens at the root with request code 1000.
            if (App.getInstance().getMySpaceRootPath() == null || App.getInstance().getMySpaceRootPath().equals("/")) {
                manualGetRootPath(null);
            } else {
                PathSelectFragment fragment = PathSelectFragment.newInstance(new DMFile(App.getInstance().getMySpaceRootPath(), App.getInstance().getClientUid()), PathSelectFragment.TYPE_BACKUP);
                startForResult(fragment, 1000);
            }
        }
    }

    /**
     * Fetches the space list and records the non-public space path as the root. With a null
     * argument it then opens the picker; otherwise it applies the given path. A null response, a
     * non-zero error code or a failed request only dismisses the dialog.
     */
    public void manualGetRootPath(DMFile currentSelectedPath) {
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        HttpServiceApi.getInstance()
                .getFileManagerModule()
                .getFileBase()
                .getSpaceList(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SpaceResponse>() {
                    @Override
                    public void call(SpaceResponse spaceResponse) {
                        WaitDialog.dismiss();
                        if (null != spaceResponse && spaceResponse.getError_code() == 0) {
                            for (SpaceResponse.DataBean.SpaceListBean space : spaceResponse.getData().getSpace_list()) {
                                // If several spaces are non-public, the last one in the list
                                // becomes the root.
                                if (space.getIs_public() == 0) {
                                    XLog.d("backuppath result.mySpacePath:" + space.getPath());
                                    App.getInstance().setMySpaceRootPath(space.getPath());
                                }
                            }

                            if (currentSelectedPath == null) {
                                PathSelectFragment fragment = PathSelectFragment.newInstance(new DMFile(App.getInstance().getMySpaceRootPath(), App.getInstance().getClientUid()), PathSelectFragment.TYPE_BACKUP);
                                startForResult(fragment, 1000);
                            } else {
                                doNewPathAnalysis(currentSelectedPath);
                            }

                        }
                    }
                }, throwable -> WaitDialog.dismiss());
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. The root is resolved first when it is still unknown, as
        // when opening the picker.
        if (resultCode == RESULT_OK) {
            // "PATH" holds the DMFile chosen in the picker.
            DMFile path = (DMFile) data.getSerializable("PATH");
            if (App.getInstance().getMySpaceRootPath() == null || App.getInstance().getMySpaceRootPath().equals("/")) {
                manualGetRootPath(path);
            } else {
                doNewPathAnalysis(path);
            }
        }
    }

    /**
     * Compares the picked path with the root-relative path of each entry and acts on the first
     * entry that differs, then stops. If every entry already equals the picked path, nothing
     * changes. Otherwise the settings are reloaded from the database, and the one matching the
     * picked path is selected; if none matches, one is added or the oldest is reused, and the
     * adapter shows the reloaded list.
     */
    private void doNewPathAnalysis(DMFile path) {
        List<BackupPathSetting> datas = mAdapter.getDataSource();
        if (path != null) {
            for (BackupPathSetting setting : datas) {
                String folderPath;
                if (mBackupType == TYPE_ALBUM) {
                    folderPath = setting.getPath();
                } else {
                    folderPath = setting.getWechatPath();
                }
                // Removes the root plus "/" so the stored path compares with the picker's path.
                // For example, root /r and stored /r/Backup give Backup.
                folderPath = folderPath.replace(App.getInstance().getMySpaceRootPath() + "/", "");
                if (!folderPath.equals(path.getPath())) {
                    // Clears the flag on the adapter's current selection before its list is
                    // replaced.
                    mAdapter.getCurrentSelectedPath().setSelected(false);
                    List<BackupPathSetting> settingList;
                    if (mBackupType == TYPE_ALBUM) {
                        List<AlbumBackupPathSetting> pathSettings = DataSupport.order("date asc").find(AlbumBackupPathSetting.class);
                        boolean isFind = false;
                        for (AlbumBackupPathSetting setting1 : pathSettings) {
                            // Selects the stored setting whose root-relative path equals the
                            // picked path and deselects every other one.
                            if (setting1.getPath().replace(App.getInstance().getMySpaceRootPath() + "/", "").equals(path.getPath())) {
                                setting1.setSelected(true);
                                isFind = true;

                            } else {
                                setting1.setSelected(false);
                            }
                        }
                        if (!isFind) {
                            // With five or more stored, the first, oldest by date, is overwritten
                            // with the picked path and a new timestamp. This keeps the count from
                            // growing, and the reused setting later sorts last.
                            if (pathSettings.size() >= 5) {
                                //超过五个，替换最久未使用的
                                pathSettings.get(0).setDate(System.currentTimeMillis());
                                pathSettings.get(0).setPath(path.getPath());
                                pathSettings.get(0).save();
                                // The flag is set after save, so it reaches the database only when
                                // Confirm saves the listed settings.
                                pathSettings.get(0).setSelected(true);
                            } else {
                                //直接插入
                                AlbumBackupPathSetting pathSetting = new AlbumBackupPathSetting(path.getPath(), System.currentTimeMillis());
                                pathSetting.save();
                                pathSetting.setSelected(true);
                                pathSettings.add(pathSetting);
                            }
                        }

                        settingList = new ArrayList<>(pathSettings);
                    } else {
                        List<FileBackupPathSetting> pathSettings = DataSupport.order("date asc").find(FileBackupPathSetting.class);
                        boolean isFind = false;
                        for (FileBackupPathSetting setting1 : pathSettings) {
                            String pathString = setting1.getWechatPath();
                            pathString = pathString.replace(App.getInstance().getMySpaceRootPath() + "/", "");
                            String parentPath;
                            // File settings match on the parent folder of their root-relative
                            // WeChat path. For example, Backup/WeChat gives Backup.
                            parentPath = pathString.substring(0, pathString.lastIndexOf("/"));
                            if (parentPath.equals(path.getPath())) {
                                isFind = true;
                                setting1.setSelected(true);
                            } else {
                                setting1.setSelected(false);
                            }
                        }
                        if (!isFind) {
                            if (pathSettings.size() >= 5) {
                                //超过五个，替换最久未使用的
                                pathSettings.get(0).setDate(System.currentTimeMillis());
                                // The reused setting takes the picked path for both its WeChat and
                                // its QQ path.
                                pathSettings.get(0).setWechatPath(path.getPath());
                                pathSettings.get(0).setQqPath(path.getPath());
                                pathSettings.get(0).save();
                                pathSettings.get(0).setSelected(true);
                            } else {
                                //直接插入
                                String testPath = path.getPath();
                                // New file setting built from the picked path for both path fields
                                // and the current time.
                                FileBackupPathSetting pathSetting = new FileBackupPathSetting(testPath, path.getPath(), System.currentTimeMillis(), false);
                                pathSetting.save();
                                pathSetting.setSelected(true);
                                pathSettings.add(pathSetting);
                            }
                        }
                        settingList = new ArrayList<>(pathSettings);
                    }

                    // Replaces the adapter's list with the reloaded settings. The break below
                    // ensures this happens once per picked path.
                    mAdapter.setData(settingList);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_backup_path;
    }

    @Override
    public Object newP() {
        // No presenter; this fragment calls the database and the HTTP API directly.
        return null;
    }

}
