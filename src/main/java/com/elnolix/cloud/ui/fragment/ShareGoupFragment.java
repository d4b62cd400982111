/*
 * Lets the user pick a share group as the destination for a list of files passed in through the
 * fragment arguments. initData reads the files, sets up the title bar, list, pull-to-refresh and
 * two bus subscriptions, then loads groups with getGroupData. getGroupData queries the native SDK
 * on an IO thread, then shows either the list or an empty view on the main thread. Tapping a group
 * with tag 0 posts a ShareGroupFileChangeEvent naming that group's root folder. When a
 * ShareGroupFileChangeDoneEvent arrives, the fragment returns RESULT_OK and goes back, and a
 * ShareGroupChangeEvent reloads the list.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMShareGroupInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.ShareGroupAdapter;
import com.elnolix.cloud.event.ShareGroupChangeEvent;
import com.elnolix.cloud.event.ShareGroupFileChangeDoneEvent;
import com.elnolix.cloud.event.ShareGroupFileChangeEvent;
import com.elnolix.cloud.filemanager.CopyTaskAboutSG;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShareGoupFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.dirView)
    XRecyclerView mList;
    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;
    @BindView(R.id.emptyTextView)
    TextView emptyTextView;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;

    private ShareGroupAdapter mAdapter;

    /**
     * Files chosen for sharing, taken from the FILES argument in initData and passed unchanged in
     * every ShareGroupFileChangeEvent this fragment posts.
     */
    private List<DMFile> files;

    /**
     * Latest group list from the native call. It is replaced on the IO thread and read by the
     * main-thread subscriber in getGroupData, and it keeps its previous value when the call
     * returns null.
     */
    List<DMShareGroupInfo> shareGroupInfos;

    /**
     * Stores the files under key FILES, the same key initData reads. A fragment built without this
     * argument fails in initData.
     */
    public static ShareGoupFragment newInstance(PassingFileList _files) {
        Bundle args = new Bundle();
        args.putSerializable("FILES", _files);
        ShareGoupFragment fragment = new ShareGoupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // If there are no arguments or no FILES entry, this line throws a NullPointerException.
        files = ((PassingFileList) bundle.getSerializable("FILES")).getFiles();
        titleBar.hideEditLayout().hideTaskLayout().hidePlusBtn().showBackLayout(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressed();
            }
        }).setRightListener(R.string.DM_shareGroup_createNew, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new group's title is built from the first selected file, so files must hold
                // at least one entry when this button is tapped.
                String title = String.format(_mActivity.getString(R.string.DM_Open_To_AirDisk_Files), files.get(0).getName());
                start(CreateShareGroupFragment.newInstance(title));
            }
        });
        titleBar.setBaseTitle(R.string.DM_shareGoup);

        // With a view cache of zero, rows scrolled back into view are bound again by the adapter
        // instead of being reused as they were.
        mList.setItemViewCacheSize(0);
        mAdapter = new ShareGroupAdapter(_mActivity, true);
        mAdapter.setRecItemClick(new RecyclerItemCallback<DMShareGroupInfo, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMShareGroupInfo model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Only tag 0 goes ahead, and any other tag just shows the not-allowed-to-modify
                // message. The destination is the group's root in the public bucket, so a group
                // named Photos gives the path /Photos.
                if (tag == 0) {
                    DMFile dmFile = new DMFile();
                    dmFile.mPath = "/" + model.getName();
                    dmFile.mBucketId = App.getInstance().getPublicUid();
                    // The fragment does not close here. It waits for a
                    // ShareGroupFileChangeDoneEvent before going back.
                    BusProvider.getBus().post(new ShareGroupFileChangeEvent(dmFile, files));
                } else {
                    Toast.makeText(_mActivity, R.string.DM_shareGroup_notAllowModify, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onItemLongClick(int position, DMShareGroupInfo model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemLongClick(position, model, tag, holder);
            }
        });
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the same load, and the spinner is stopped in
                // getGroupData's result callback.
                getGroupData();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(layoutManager);
        mList.setAdapter(mAdapter);
        getGroupData();
        // bindToLifecycle ends this subscription with the fragment's lifecycle, so later events do
        // not reach unbound views. observeOn keeps the reload on the main thread.
        BusProvider.getBus().toObservable(ShareGroupChangeEvent.class)
                .compose(this.<ShareGroupChangeEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShareGroupChangeEvent>() {
                    @Override
                    public void call(ShareGroupChangeEvent event) {
                        getGroupData();
                    }
                });

        BusProvider.getBus().toObservable(ShareGroupFileChangeDoneEvent.class)
                .compose(this.<ShareGroupFileChangeDoneEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShareGroupFileChangeDoneEvent>() {
                    @Override
                    public void call(ShareGroupFileChangeDoneEvent shareGroupFileChangeDoneEvent) {
                        Bundle bundle = new Bundle();
                        // RESULT_OK with an empty bundle reports success to the fragment that
                        // started this one. The activity's back handling then leaves this screen.
                        setFragmentResult(RESULT_OK, bundle);
                        _mActivity.onBackPressedSupport();
                    }
                });
    }

    /**
     * Shows the loading layout, fetches the groups off the main thread and emits only their count;
     * the list itself travels through shareGroupInfos. Each call starts its own query, so
     * overlapping refreshes each update the views when they finish.
     */
    public void getGroupData() {
        layout_loading.setVisibility(View.VISIBLE);
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMShareGroupInfo[] dmShareGroupInfos = DMNativeAPIs.getInstance().nativeGetShareGroupList();
                // A null array is treated as zero groups, the same as an empty one.
                if (dmShareGroupInfos != null) {
                    shareGroupInfos = new ArrayList<>(Arrays.asList(dmShareGroupInfos));
                    subscriber.onNext(shareGroupInfos.size());
                } else {
                    subscriber.onNext(0);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // The loading layout and the refresh spinner are cleared on every result, so both
                // stop even when no groups are found.
                layout_loading.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(false);
                // A count of zero, from either a null or an empty result, shows the empty view
                // with a fixed text. Otherwise the adapter gets the whole list, so a count of 3
                // gives three rows.
                if (integer != 0) {
                    mAdapter.setData(shareGroupInfos);
                    mList.setVisibility(View.VISIBLE);
                    emptyRl.setVisibility(View.GONE);
                } else {
                    emptyRl.setVisibility(View.VISIBLE);
                    emptyTextView.setText("无共享组");
                    mList.setVisibility(View.GONE);
                }

            }
        });
    }

    private void showMessageDialog(final DMShareGroupInfo item) {

        final DMFile dmFile = new DMFile();
        dmFile.mPath = "/" + item.getName();
        dmFile.mBucketId = App.getInstance().getPublicUid();

        final MessageDialog messageDialog = new MessageDialog(_mActivity);
        messageDialog.setTitleContent(_mActivity.getString(R.string.DM_Remind_Tips));
        messageDialog.setMessage(_mActivity.getString(R.string.DM_shareGroup_whetherAddFileToGroup));
        messageDialog.setLeftBtn(_mActivity.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        messageDialog.setRightBtn(_mActivity.getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CopyTaskAboutSG copyTaskAboutSG = new CopyTaskAboutSG(_mActivity, true, files, dmFile);
                copyTaskAboutSG.execute(new CopyTaskAboutSG.OnCopyFinishListener() {
                    @Override
                    public void onCopyFinish(int result) {
                        XLog.p("copyfragment result:" + result);
                        if (result == 0) {
                            Bundle bundle = new Bundle();
                            setFragmentResult(RESULT_OK, bundle);
                            _mActivity.onBackPressedSupport();
                        }
                    }
                });
            }
        });
        messageDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_group;
    }

    /**
     * This screen uses no presenter.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }
}
