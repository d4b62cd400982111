/*
 * Shows picture albums through FileAlbumView and opens a picture page for the album that is
 * tapped. Setup hides the soft keyboard and the search bar and gives the title bar a back button.
 * The loading layout is shown between the view's begin and end callbacks. Two bus subscriptions,
 * both tied to the fragment's lifecycle and delivered on the main thread, reload the albums on
 * FileAlbumChangeEvent and pop back to and including this page on EvenAlbumPoPEvent. onResume
 * reloads as well, so coming back to the page refreshes it.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.zenribex.dmcsdk.model.DMAlbumInfo;
import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.EvenAlbumPoPEvent;
import com.elnolix.cloud.event.FileAlbumChangeEvent;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.FileAlbumView;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 文件描述：文件图库
 */
public class EvenFileAlbumFragment extends SupportFragment {
    @BindView(R.id.albumView)
    FileAlbumView albumView;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;
    @BindView(R.id.layout_search)
    RelativeLayout mRlSearch;
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_file;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //隐藏输入法
        InputMethodManager manager = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != manager) {
            // The decor view's token is used so the keyboard is closed for the whole window,
            // whichever field had it open. Flag 0 sets no extra hide conditions.
            manager.hideSoftInputFromWindow(_mActivity.getWindow().getDecorView().getWindowToken(), 0);
        }
        mRlSearch.setVisibility(View.GONE);
        titleBar.setBaseTitle(R.string.DM_Pictures_Switch_Album)
                .hideEditLayout()
                .setUploadLayoutVisible(View.GONE)
                .hideTaskLayout()
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _mActivity.onBackPressed();
                    }
                });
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
            public void onItemClick(int position, DMAlbumInfo albumInfo, RecyclerView.ViewHolder holder) {
                // A new DMFile carries the album's name, path and bucket id to the picture page.
                // The bucket id is taken from the first shown file, so the album is assumed to
                // have at least one.
                DMFile dmFile = new DMFile();
                dmFile.mName = albumInfo.mName;
                dmFile.mPath = albumInfo.mPath;
                dmFile.mBucketId = albumInfo.mShowFiles.get(0).mBucketId;
                XLog.p("album user:"+dmFile.mBucketId);
                start(EvenFilePictureFragment.newInstance(dmFile));
            }


        });
        // bindToLifecycle ends the subscription with the fragment, so events sent after teardown
        // do not reach albumView.
        BusProvider.getBus().toObservable(FileAlbumChangeEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileAlbumChangeEvent>() {
            @Override
            public void call(FileAlbumChangeEvent o) {
                albumView.reloadItems();
            }
        });
        BusProvider.getBus().toObservable(EvenAlbumPoPEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EvenAlbumPoPEvent>() {
                    @Override
                    public void call(EvenAlbumPoPEvent event) {
                        // Passing true pops this fragment as well, so the album page and
                        // everything above it leave the stack.
                        popTo(EvenFileAlbumFragment.class, true);
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the albums each time the page comes back to the foreground, for example after
        // the picture page is popped.
        albumView.reloadItems();
    }
}
