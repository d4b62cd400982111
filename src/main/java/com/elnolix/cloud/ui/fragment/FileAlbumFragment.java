/*
 * Shows the device's album list in a FileAlbumView with a loading overlay, and pushes a picture
 * fragment for an album when one is tapped. initData subscribes to bus events tied to the
 * fragment's lifecycle: album changes, recycle-bin refreshes and a successful device login reload
 * the list, while login and logout events set mOffLine. The album listener and first load wait
 * until onLazyInitView, so the list is fetched only once the fragment's view is lazily set up.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.model.DMAlbumInfo;
import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DeviceLoginedEvent;
import com.elnolix.cloud.event.FileAlbumChangeEvent;
import com.elnolix.cloud.event.LocalLoginEvent;
import com.elnolix.cloud.event.LocalLogoutEvent;
import com.elnolix.cloud.event.RecycleFileFreshEvent;
import com.elnolix.cloud.ui.widget.FileAlbumView;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FileAlbumFragment extends SupportFragment {

    @BindView(R.id.albumView)
    FileAlbumView albumView;

    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;

    /**
     * Set true by a failed device login, local logout or a device preparing to log in; set false
     * by a successful device or local login.
     */
    private boolean mOffLine = false;

    public static FileAlbumFragment newInstance() {
        Bundle bundle = new Bundle();
        FileAlbumFragment fileAlbumFragment = new FileAlbumFragment();
        fileAlbumFragment.setArguments(bundle);
        return fileAlbumFragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initObservable();
    }

    /**
     * Every subscription uses bindToLifecycle so handlers stop firing once the fragment's
     * lifecycle ends.
     */
    private void initObservable() {
        //收到广播 切换了文件分组 刷新当前显示的Content
        BusProvider.getBus()
                .toObservable(FileAlbumChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FileAlbumChangeEvent>bindToLifecycle())
                .subscribe(new Action1<FileAlbumChangeEvent>() {
                    // Runs on the main thread because of observeOn, so it can touch albumView
                    // directly.
                    @Override
                    public void call(FileAlbumChangeEvent event) {
                        albumView.reloadItems();
                    }
                });

        BusProvider.getBus()
                .toObservable(DeviceLoginedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DeviceLoginedEvent>bindToLifecycle())
                .subscribe(new Action1<DeviceLoginedEvent>() {
                    @Override
                    public void call(DeviceLoginedEvent event) {
                        // Only code 0 reloads; any other code marks the fragment offline and
                        // leaves the list as it is.
                        if (event.getCode() == 0) {
                            //重新登录上
                            albumView.reloadItems();
                            mOffLine = false;
                        } else {
                            mOffLine = true;
                        }
                    }
                });
        // These handlers only write the flag, so they have no observeOn and run on the thread that
        // posts the event.
        BusProvider.getBus().toObservable(LocalLogoutEvent.class)
                .compose(this.<LocalLogoutEvent>bindToLifecycle())
                .subscribe(new Action1<LocalLogoutEvent>() {
                    @Override
                    public void call(LocalLogoutEvent localLogoutEvent) {
                        mOffLine = true;
                    }
                });

        BusProvider.getBus().toObservable(DevicePrepared2LoginEvent.class)
                .compose(this.<DevicePrepared2LoginEvent>bindToLifecycle())
                .subscribe(new Action1<DevicePrepared2LoginEvent>() {
                    @Override
                    public void call(DevicePrepared2LoginEvent devicePrepared2LoginEvent) {
                        mOffLine = true;
                    }
                });

        BusProvider.getBus().toObservable(LocalLoginEvent.class)
                .compose(this.<LocalLoginEvent>bindToLifecycle())
                .subscribe(new Action1<LocalLoginEvent>() {
                    @Override
                    public void call(LocalLoginEvent localLoginEvent) {
                        // A failed local login leaves the flag as it was.
                        if (localLoginEvent.loginSuccess) {
                            mOffLine = false;
                        }
                    }
                });

        BusProvider.getBus().toObservable(RecycleFileFreshEvent.class)
                .compose(this.<RecycleFileFreshEvent>bindToLifecycle())
                .subscribe(new Action1<RecycleFileFreshEvent>() {
                    @Override
                    public void call(RecycleFileFreshEvent event) {
                        //收到清空回收站广播 刷新列表
                        albumView.reloadItems();
                    }
                });
    }

    /**
     * The listener is set before the first reloadItems so that load's begin and end already show
     * and hide the overlay.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        XLog.d("tali Album onLazyInitView");
        albumView.setAlbumListener(new FileAlbumView.OnAlbumListener() {
            @Override
            public void begin() {
                layout_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                layout_loading.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(int position, DMAlbumInfo dmAlbumInfo, RecyclerView.ViewHolder viewHolder) {
                // Passes a DMFile that carries only the album's name and path to
                // FilePictureFragment.newInstance.
                DMFile dmFile = new DMFile();
                dmFile.mName = dmAlbumInfo.mName;
                dmFile.mPath = dmAlbumInfo.mPath;
                _mActivity.start(FilePictureFragment.newInstance(dmFile));
            }
        });
        albumView.reloadItems();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    /**
     * Layout holding the album view and the loading overlay.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_file;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
