/*
 * Lets the user pick members from a list and either create a new share group with them or add them
 * to an existing group. The arguments choose the mode: a nonzero group id means add mode,
 * otherwise create mode using the group name. getUsers loads candidates on an io thread into
 * userInfoList, which backs the adapter. Checking a row adds a DMMemInfo to memInfoList and an
 * avatar, tagged with the row position, to the horizontal strip. The confirm button runs
 * createShareGroup, which sends memInfoList to the native API and closes the fragment.
 * userInfoList, memInfoList and the strip must stay in step, since they are matched by row
 * position or user id.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMMemInfo;
import com.zenribex.dmcsdk.model.DMUserInfo;
import com.zenribex.dmcsdk.model.DMUserInfoResult;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.MemberAdapter;
import com.elnolix.cloud.event.MeUpdateEvent;
import com.elnolix.cloud.event.ShareGroupChangeEvent;
import com.elnolix.cloud.ui.widget.CustomLoadMoreFooter;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddMem2ShareGroupFragment extends SupportFragment {
    @BindView(R.id.title_back)
    ImageView tvTitleBack;
    @BindView(R.id.title_text)
    TextView tvTitleText;
    @BindView(R.id.fw_edit_btn_select_all)
    TextView tvSelectBtn;
    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;
    @BindView(R.id.emptyTextView)
    TextView emptyTextView;
    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.layout_loading)
    LinearLayout layoutLoading;
    @BindView(R.id.dirView)
    XRecyclerView dirView;
    @BindView(R.id.sv_img_container)
    LinearLayout svImgContainer;
    @BindView(R.id.hs_img_container)
    HorizontalScrollView hsImgContainer;
    @BindView(R.id.bt_add_mem)
    Button btAddMem;
    @BindView(R.id.layout_content)
    FrameLayout layoutContent;
    @BindView(R.id.bottomBar)
    RelativeLayout bottomBar;
    @BindView(R.id.tv_add_mem_tip)
    TextView tv_add_mem_tip;

    private CustomLoadMoreFooter loadMoreView;
    /**
     * Receives userInfoList through setData, and the positions its click listener reports are used
     * directly as indexes into userInfoList.
     */
    MemberAdapter mAdapter;
    private CircularProgressDialog dialog;
    /**
     * Candidates shown in the list, with the client's own user removed; each successful load
     * clears and refills it.
     */
    List<DMUserInfo> userInfoList = new ArrayList<>();
    /**
     * Argument keys read in initData; newInstance(String) sets only NAME and newInstance(int) sets
     * only DM_SHARE_GROUP_ID.
     */
    public final static String NAME = "name";
    public final static String DM_SHARE_GROUP_ID = "shareGroupId";
    String groupName;
    int shareGroupId;
    /**
     * Selected members with their authority values; its size decides whether the confirm button is
     * clickable, and createShareGroup sends its contents as an array.
     */
    List<DMMemInfo> memInfoList = new ArrayList<>();
    /**
     * Kept so onDestroyView can cancel a load that is still running.
     */
    private Subscription usersSubscription;

    public static AddMem2ShareGroupFragment newInstance(String name) {
        Bundle args = new Bundle();
        args.putString(AddMem2ShareGroupFragment.NAME, name);
        AddMem2ShareGroupFragment fragment = new AddMem2ShareGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static AddMem2ShareGroupFragment newInstance(int shareGroupId) {
        Bundle args = new Bundle();
        args.putInt(DM_SHARE_GROUP_ID, shareGroupId);
        AddMem2ShareGroupFragment fragment = new AddMem2ShareGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_addmem2_share_group;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getInt returns 0 when the key is absent, so an instance from newInstance(String) gets
        // shareGroupId 0 and runs in create mode, while one from newInstance(int) has a null
        // groupName and runs in add mode.
        groupName = getArguments().getString(NAME);
        shareGroupId = getArguments().getInt(DM_SHARE_GROUP_ID);
        tvTitleBack.setVisibility(View.GONE);
        tvTitleText.setText(R.string.DM_shareGroup_addMembers);
        // The top-right button is reused as Cancel and only pops back, without sending anything.
        tvSelectBtn.setText(R.string.DM_Control_Cancel);
        tvSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });
        btAddMem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createShareGroup();
            }
        });
        // Stays unclickable until at least one member is selected; memberClick switches it on and
        // off.
        btAddMem.setClickable(false);
        dialog = new CircularProgressDialog(_mActivity);
        dialog.setTitle(AddMem2ShareGroupFragment.this.getString(R.string.DM_SetUI_Watting));
        // Not cancelable, so the user cannot dismiss it while the native call in createShareGroup
        // is still running.
        dialog.setCancelable(false);
        mAdapter = new MemberAdapter(_mActivity);
        mAdapter.setMemberClickLister(new MemberAdapter.MemberClickLister() {
            @Override
            public void memberClick(int position, boolean isChecked) {
                // Unchecking drops the first entry with this row's user id and removes the avatar
                // tagged with this position.
                if (!isChecked) {
                    for (DMMemInfo memInfo : memInfoList) {
                        if (memInfo.getUserId() == userInfoList.get(position).getUserId()) {
                            // Breaking right after remove matters, because continuing the for-each
                            // over the modified list would normally throw
                            // ConcurrentModificationException.
                            memInfoList.remove(memInfo);
                            break;
                        }
                    }
                    removeIcon(position);
                } else {
                    // new members start with authority 3; modifyClick switches between 2 and 3
                    DMMemInfo memberInfo = new DMMemInfo(userInfoList.get(position).getUserId(), 3);
                    memInfoList.add(memberInfo);
                    addIcon(position);
                }
                // Example: select two users, so the size is 2 and the button is clickable; uncheck
                // one and the size is 1, so it stays clickable; uncheck the last and the size is
                // 0, so it is disabled.
                if(memInfoList.size()>0){
                    btAddMem.setClickable(true);
                }else{
                    btAddMem.setClickable(false);
                }
            }
            @Override
            public void modifyClick(int position, boolean isChecked) {
                // Only changes an entry already in memInfoList, so toggling this on a row that is
                // not selected has no effect; checked sets authority 2 and unchecked restores 3.
                if (isChecked) {
                    for (DMMemInfo memInfo : memInfoList) {
                        if (memInfo.getUserId() == userInfoList.get(position).getUserId()) {
                            memInfo.setAuthority(2);
                            break;
                        }
                    }
                } else {
                    for (DMMemInfo memInfo : memInfoList) {
                        if (memInfo.getUserId() == userInfoList.get(position).getUserId()) {
                            memInfo.setAuthority(3);
                            break;
                        }
                    }
                }
            }
        });

        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reruns the whole load, but the layout is only enabled after a
                // failed or empty load.
                getUsers();
            }
        });
        loadMoreView = new CustomLoadMoreFooter(_mActivity);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(_mActivity);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        dirView.setLayoutManager(linearLayoutManager1);
        dirView.setAdapter(mAdapter);
        dirView.setLoadMoreView(loadMoreView);
        getUsers();
    }
    /**
     * Appends an avatar for the selected row to the horizontal strip and updates the count on the
     * confirm button.
     */
    private void addIcon(int position) {
        CircleImageView circleImageView = new CircleImageView(_mActivity);
        // With a null URL Glide is never called, so the avatar gets no image, not even the
        // placeholder.
        if (userInfoList.get(position).getIconUrl() != null) {
            Glide.with(App.getContext())
                    .load(userInfoList.get(position).getIconUrl())
                    .fitCenter()
                    .dontAnimate()
                    .placeholder(R.drawable.img_user)
                    .error(R.drawable.img_user)
                    .into(circleImageView);
        }
        // Size and margin are raw pixels, so on-screen size varies with screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(110, 110);
        layoutParams.setMargins(10, 0, 0, 0);
        circleImageView.setLayoutParams(layoutParams);
        // The row position is the only link back to this row; removeIcon finds the view by
        // comparing this tag.
        circleImageView.setTag(position);
        svImgContainer.addView(circleImageView);
        // Posted so the scroll runs after the new child has been laid out and reaches the real
        // right edge.
        hsImgContainer.post(new Runnable() {
            @Override
            public void run() {
                hsImgContainer.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
        // Example: after a third avatar is added, the label reads the confirm text followed by
        // "(3)".
        btAddMem.setText(getString(R.string.DM_Control_Definite) + "(" + svImgContainer.getChildCount() + ")");
    }

    /**
     * Removes the first avatar whose tag equals position, then rescrolls and updates the count; if
     * no avatar matches, only the label is refreshed.
     */
    private void removeIcon(int position) {
        int childCount = svImgContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CircleImageView circularImage = (CircleImageView) svImgContainer.getChildAt(i);
            if ((Integer) circularImage.getTag() == position) {
                svImgContainer.removeView(circularImage);
                break;
            }
        }
        hsImgContainer.post(new Runnable() {
            @Override
            public void run() {
                hsImgContainer.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
        btAddMem.setText(getString(R.string.DM_Control_Definite) + "(" + svImgContainer.getChildCount() + ")");
    }

    /**
     * Hides the list, bottom bar and tip behind the loading view, fetches candidates off the main
     * thread, and shows either the list or the empty state.
     */
    public void getUsers() {
        layoutLoading.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        tv_add_mem_tip.setVisibility(View.GONE);
        dirView.setVisibility(View.GONE);
        // Disabled during loading; only the failure branch below enables it again.
        mRefreshLayout.setEnabled(false);
        usersSubscription = Observable.create(new Observable.OnSubscribe<DMUserInfoResult>() {
            @Override
            public void call(Subscriber<? super DMUserInfoResult> subscriber) {
                DMUserInfoResult userInfoResult = null;
                // With no device user nothing is fetched and null is emitted, which ends in the
                // empty state.
                if (App.getInstance().getDeviceUser() != null) {
                    if (shareGroupId != 0) {
                        userInfoResult = DMNativeAPIs.getInstance().nativeGetNonShareGroupMemberList(shareGroupId);
                    } else {
                        userInfoResult = App.getInstance().getDeviceUser().getRecentService().getDeviceUserInfos();
                    }
                }
                subscriber.onNext(userInfoResult);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMUserInfoResult>() {
                    @Override
                    public void call(DMUserInfoResult userInfoResult) {
                        Logger.d("recent getUserList end-->" + new Date(System.currentTimeMillis()));
                        mRefreshLayout.setRefreshing(false);
                        layoutLoading.setVisibility(View.GONE);
                        // Success needs a non-null result, error code 0 and at least one user;
                        // anything else shows the empty message.
                        if (userInfoResult != null && userInfoResult.getErrorCode() == 0 && userInfoResult.getUserInfoList().size() > 0) {
                            userInfoList.clear();
                            for (DMUserInfo userInfo : userInfoResult.getUserInfoList()) {
                                // The client's own user is left out so it cannot add itself to the
                                // group.
                                if (userInfo.getUserId() != App.getInstance().getClientUserId())
                                    userInfoList.add(userInfo);
                            }
                            dirView.setVisibility(View.VISIBLE);
                            mAdapter.setData(userInfoList);
                            bottomBar.setVisibility(View.VISIBLE);
                            tv_add_mem_tip.setVisibility(View.VISIBLE);
                            emptyRl.setVisibility(View.GONE);
                            // The load-more footer is reused as a static hint line, with its
                            // spinner hidden.
                            loadMoreView.setMemFooterView();
                            loadMoreView.setVisibility(View.VISIBLE);
                            loadMoreView.progressBar.setVisibility(View.GONE);
                            loadMoreView.tvMsg.setText(getString(R.string.DM_shareGroup_selectedMemberTip));
                        } else {
                            mRefreshLayout.setEnabled(true);
                            emptyRl.setVisibility(View.VISIBLE);
                            emptyTextView.setText(R.string.DM_shareGroup_noMemberTip);
                        }
                    }
                });
    }


    @Override
    public void onDestroyView() {
        // Cancels a pending load so its callback does not update views that go away with this
        // view.
        if (usersSubscription != null) {
            usersSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * Sends the selected members to the native API, either creating the group named groupName or
     * adding to shareGroupId, then closes the fragment on either outcome.
     */
    private void createShareGroup() {
        dialog.show();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int ret;
                if (shareGroupId != 0) {
                    // The array is built on the io thread from memInfoList as it is when the call
                    // runs.
                    ret = DMNativeAPIs.getInstance().nativeAddShareGroupMember(shareGroupId, memInfoList.toArray(new DMMemInfo[memInfoList.size()]));
                } else {
                    ret = DMNativeAPIs.getInstance().nativeCreateShareGroup(groupName, memInfoList.toArray(new DMMemInfo[memInfoList.size()]));
                }
                subscriber.onNext(ret);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer error) {
                        // MeUpdateEvent is posted on every outcome, before the dialog is
                        // dismissed.
                        BusProvider.getBus().post(new MeUpdateEvent());
                        dialog.dismiss();
                        if (error == 0) {
                            Toast.makeText(_mActivity, R.string.DM_SetUI_Success_Operation, Toast.LENGTH_SHORT).show();
                            // Create mode announces the new group through ShareGroupChangeEvent.
                            // Add mode returns RESULT_OK to the calling fragment.
                            if (shareGroupId == 0) {
                                BusProvider.getBus().post(new ShareGroupChangeEvent());
                            } else {
                                setFragmentResult(RESULT_OK, null);
                            }
                            _mActivity.onBackPressedSupport();
                        } else {
                            Toast.makeText(_mActivity, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                            // A failure also closes the fragment, so the selection is lost and the
                            // user has to start over.
                            _mActivity.onBackPressedSupport();

                        }
                    }
                });
    }
}
