/*
 * Shows the share groups returned by the native API in a pull-to-refresh list, and sends taps
 * either to that group's file screen or to group creation. getGroupData loads the group array on
 * an RxJava I/O thread and keeps it in shareGroupInfos. It then switches between the list and the
 * empty view on the main thread. getUserInfo runs alongside it to fill userInfo, which the create
 * button needs to build a suggested name. The first initData call, swipe-to-refresh, and
 * share-group change or rename events on the bus all trigger the same full reload.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMShareGroupInfo;
import com.zenribex.dmcsdk.model.DMShareGroupUserInfo;
import longsys.commonlibrary.bean.UserInfo;
import com.zenribex.dmcsdk.service.UserService;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.ShareGroupAdapter;
import com.elnolix.cloud.event.MeUpdateEvent;
import com.elnolix.cloud.event.ShareGroupChangeEvent;
import com.elnolix.cloud.event.ShareGroupNameEvent;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.util.TimeTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BrowseShareGoupFragment extends SupportFragment {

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
    /**
     * Backs mList and receives the whole list from getGroupData after each load that returns a
     * non-zero count.
     */
    private ShareGroupAdapter mAdapter;

    /**
     * Latest group list. It is null until a load returns a non-null array, is replaced on the I/O
     * thread in getGroupData, and is read on the main thread by the adapter and the create button.
     */
    List<DMShareGroupInfo> shareGroupInfos;

    /**
     * Null until getUserInfo succeeds; while it is null the create button opens the creation
     * screen with an empty name.
     */
    UserInfo userInfo;

    /**
     * Creates the fragment with an empty argument bundle; nothing is read back from it.
     */
    public static BrowseShareGoupFragment newInstance() {
        Bundle args = new Bundle();
        BrowseShareGoupFragment fragment = new BrowseShareGoupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_group;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.hideEditLayout().hideTaskLayout().hidePlusBtn()
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        _mActivity.onBackPressed();
                    }
                }).setRightListener(R.string.DM_shareGroup_createNew, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A suggested name needs both the nickname and the current list. If either load
                // has not finished, the creation screen gets an empty name and no list of existing
                // names.
                if (userInfo != null && shareGroupInfos != null) {
                    String nowTime = TimeTool.formatDate(System.currentTimeMillis());
                    String shareGroupNamePrefix = _mActivity.getString(R.string.DM_shareGroup_createShare) + nowTime;
                    // The string resource followed by the formatted current time forms the
                    // pattern, and String.format fills its specifier with the user's nickname.
                    String shareGroupName = String.format(shareGroupNamePrefix, userInfo.getNickName());
                    // Existing group names are passed along with the suggested name; for groups
                    // named A, B and C the list is [A, B, C].
                    ArrayList<String> nameList = new ArrayList<String>();
                    for (int i = 0; i < shareGroupInfos.size(); i++) {
                        nameList.add(shareGroupInfos.get(i).getName());
                    }
                    start(CreateShareGroupFragment.newInstance(shareGroupName, nameList));
                } else {
                    start(CreateShareGroupFragment.newInstance(""));
                }
            }
        });

        titleBar.setBaseTitle(R.string.DM_shareGoup);

        // With no offscreen view cache, items scrolled back into view are rebound from the
        // adapter, so status changes made by notifyDataSetChanged show up on them.
        mList.setItemViewCacheSize(0);
        mAdapter = new ShareGroupAdapter(_mActivity, false);
        mAdapter.setRecItemClick(new RecyclerItemCallback<DMShareGroupInfo, RecyclerView.ViewHolder>() {

            @Override
            public void onItemClick(int position, DMShareGroupInfo model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                List<DMShareGroupUserInfo> dmShareGroupUserInfos = model.getUserInfos();
                for (DMShareGroupUserInfo dmShareGroupUserInfo : dmShareGroupUserInfos) {
                    if (dmShareGroupUserInfo.getUserId() == App.getInstance().getClientUserId()) {
                        start(ShareGroupFilesFragment.newInstance(model.getName(),
                                dmShareGroupUserInfo.getAuthority(), dmShareGroupUserInfos.size(), model.getShareGroupId()));
                    }
                }
                // Status 1 is set to 0 remotely and in the local model at once, without waiting
                // for the remote result, so the adapter redraws the item immediately.
                if (model.getStatus() == 1) {
                    modifyShareGroupStatus(model.getShareGroupId());
                    model.setStatus(0);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(int position, DMShareGroupInfo model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemLongClick(position, model, tag, holder);
            }
        });

        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);

        // Pulling down reloads the whole list; getGroupData turns the spinner off when its result
        // arrives.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getGroupData();
            }
        });

        LinearLayoutManager layoutParams = new LinearLayoutManager(_mActivity);
        layoutParams.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(layoutParams);
        mList.setAdapter(mAdapter);


        // The two loads run independently, so the create button can be tapped before either of
        // them has finished.
        getGroupData();
        getUserInfo();


        // Both subscriptions are tied to the fragment lifecycle through bindToLifecycle and
        // delivered on the main thread. A group change or a rename reloads the full list instead
        // of editing one item.
        BusProvider.getBus().toObservable(ShareGroupChangeEvent.class).compose(this.<ShareGroupChangeEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShareGroupChangeEvent>() {
                    @Override
                    public void call(ShareGroupChangeEvent shareGroupChangeEvent) {
                        getGroupData();
                    }
                });

        BusProvider.getBus().toObservable(ShareGroupNameEvent.class).compose(this.<ShareGroupNameEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShareGroupNameEvent>() {
                    @Override
                    public void call(ShareGroupNameEvent shareGroupNameEvent) {
                        getGroupData();
                    }
                });

    }

    /**
     * Shows the loading overlay, fetches the group array on an I/O thread, and updates the views
     * on the main thread; the observable emits a single count.
     */
    public void getGroupData() {
        layout_loading.setVisibility(View.VISIBLE);

        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMShareGroupInfo[] dmShareGroupInfoArray = DMNativeAPIs.getInstance().nativeGetShareGroupList();
                if (dmShareGroupInfoArray != null) {
                    // A mutable copy of the array replaces the field. When the API returns null,
                    // the previous list is kept in the field but 0 is emitted.
                    shareGroupInfos = new ArrayList<>(Arrays.asList(dmShareGroupInfoArray));
                    subscriber.onNext(shareGroupInfos.size());
                } else {
                    subscriber.onNext(0);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                mRefreshLayout.setRefreshing(false);
                layout_loading.setVisibility(View.GONE);
                // Example: three groups give count 3, so the adapter gets the list and the empty
                // view hides. A null or zero-length array gives 0 and shows the empty view
                // instead.
                if (count != 0) {
                    mAdapter.setData(shareGroupInfos);
                    mList.setVisibility(View.VISIBLE);
                    emptyRl.setVisibility(View.GONE);
                } else {
                    emptyRl.setVisibility(View.VISIBLE);
                    // The empty message is a literal string, not a string resource like the other
                    // texts.
                    emptyTextView.setText("无共享组");
                    mList.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Sets the group's status to 0 through the native API on an I/O thread. Only a return value of
     * 0 posts a MeUpdateEvent on the bus; any other value is ignored.
     */
    public void modifyShareGroupStatus(int shareGroupId) {
        // The anonymous class reads this copy, because a captured parameter must be final or
        // effectively final.
        final int shareGroupIdFinal = shareGroupId;
        Observable
                .create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        int ret = DMNativeAPIs.getInstance().nativeModifyShareGroupStatus(shareGroupIdFinal, 0);
                        subscriber.onNext(ret);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer result) {
                        if (result == 0) {
                            BusProvider.getBus().post((new MeUpdateEvent()));
                        }
                    }
                });
    }

    /**
     * Fetches the profile asynchronously through the app's user service. Success stores it, a
     * failure shows a short Snackbar anchored to the title bar, and an exception is only printed.
     */
    public void getUserInfo() {
        App.getInstance().getUserService().getUserInfo(new UserService.GetUserInfoListener() {
            @Override
            public void onGetFail(int i, String s) {
                Snackbar.make(titleBar, R.string.DM_Remind_Operate_Open_By_Fail, Snackbar.LENGTH_SHORT)
                        .show();
            }


            @Override
            public void onGetSuccess(UserInfo userInfo) {
                BrowseShareGoupFragment.this.userInfo = userInfo;
            }

            @Override
            public void onGetError(Exception e) {
                e.printStackTrace();
            }
        });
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
