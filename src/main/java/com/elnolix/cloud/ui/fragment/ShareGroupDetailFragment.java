/*
 * Shows the details of one share group and lets a member with authority 1 rename it, add or remove
 * members, change a member's authority, or dismiss the group. initData reads the group id, wires
 * the handlers and the adapter, then calls getGroupDetail. That method fetches the group on an io
 * thread and, on the main thread, fills the header, the member list and the fields myselfInfo,
 * mycreatorInfo and userInfoList. Each change action shows the progress dialog, calls the native
 * API off the main thread, and treats a result of 0 as success. Successful changes post bus
 * events, and the child screens report back through onFragmentResult.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMShareGroupInfo;
import com.zenribex.dmcsdk.model.DMShareGroupUserInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.MemberofDetailAdapter;
import com.elnolix.cloud.event.MemberNumEvent;
import com.elnolix.cloud.event.ShareGroupChangeEvent;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.dialog.MessageDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShareGroupDetailFragment extends SupportFragment {


    @BindView(R.id.title_back)
    ImageView tvTitleBack;
    @BindView(R.id.fw_edit_btn_select_all)
    TextView tvSelectBtn;
    @BindView(R.id.title_text)
    TextView tvTitleText;
    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;
    @BindView(R.id.emptyTextView)
    TextView emptyTextView;
    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;
    @BindView(R.id.layout_loading)
    LinearLayout layoutLoading;
    @BindView(R.id.dirView)
    XRecyclerView dirView;
    @BindView(R.id.layout_content)
    FrameLayout layoutContent;
    //共享群组名
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    //头像
    @BindView(R.id.img_user)
    CircleImageView imgUser;
    //共享群组创建者名字
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.img_modify_name)
    ImageView imgModifyName;
    @BindView(R.id.rl_modify_name)
    View rlModifyName;
    @BindView(R.id.btn_cancel_share_group)
    Button btnCancelShareGroup;
    @BindView(R.id.tv_add_mem)
    TextView addMem;
    /**
     * One progress dialog shared by the three change actions; it is not cancelable, so the user
     * waits until the call's subscriber dismisses it.
     */
    private CircularProgressDialog dialog;
    MemberofDetailAdapter mAdapter;
    /**
     * Read from the arguments in initData; every native call targets this group.
     */
    int groupId;

    /**
     * Written on the io thread inside getGroupDetail, so the rename handler can only read its name
     * after the first fetch has run.
     */
    DMShareGroupInfo groupInfo;

    /**
     * Entry whose user id matches the signed-in client; its authority decides which editing
     * controls appear. It stays null if the client is not in the group, and then the rename tap
     * does nothing.
     */
    DMShareGroupUserInfo myselfInfo;

    /**
     * Entry whose user id matches the group's own user id; it is taken out of userInfoList, so the
     * list holds only the other members.
     */
    DMShareGroupUserInfo mycreatorInfo;

    /**
     * Members shown by the adapter. The click callbacks index into it by adapter position, so it
     * must stay in the adapter's order. Each fetch replaces it.
     */
    List<DMShareGroupUserInfo> userInfoList = new ArrayList<>();

    public static ShareGroupDetailFragment newInstance(int groupId) {

        Bundle args = new Bundle();
        // Stored under "groupId", the key initData reads back.
        args.putInt("groupId", groupId);
        ShareGroupDetailFragment fragment = new ShareGroupDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        groupId = getArguments().getInt("groupId");
        // The select button is hidden, although it still gets a label below.
        tvSelectBtn.setVisibility(View.GONE);
        tvTitleText.setText(R.string.DM_shareGorup_details);
        tvSelectBtn.setText(R.string.DM_Control_Cancel);
        tvTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();

            }
        });
        dialog = new CircularProgressDialog(_mActivity);
        dialog.setTitle(getString(R.string.DM_SetUI_Watting));
        dialog.setCancelable(false);
        mAdapter = new MemberofDetailAdapter(_mActivity);
        mAdapter.setMemberClickLister(new MemberofDetailAdapter.MemberOfDetailClickLister() {
            @Override
            public void memberClick(int pos) {
                // Tapping a member asks for confirmation before removing that member's user id.
                showDelGroupMessageDialog(userInfoList.get(pos).getUserId());
            }

            @Override
            public void modifyClick(int pos, boolean isAdmin) {
                // The adapter's flag picks the value sent: true sends authority 2, false sends 3.
                if (isAdmin)
                    changeShareGroupAuthority(userInfoList.get(pos).getUserId(), 2);
                else
                    changeShareGroupAuthority(userInfoList.get(pos).getUserId(), 3);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dirView.setLayoutManager(layoutManager);
        dirView.setAdapter(mAdapter);

        rlModifyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a fetch has found the client in the group. Only authority 1 opens
                // the rename screen, under request code 1001 so that onFragmentResult can pick up
                // the new name.
                if (myselfInfo == null)
                    return;
                if (myselfInfo.getAuthority() == 1) {
                    startForResult(ModifyShareGroupNameFragment.newInstance(groupInfo.getName(), groupId), 1001);

                }
            }
        });

        btnCancelShareGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelGroupMessageDialog();
            }
        });

        addMem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1000 makes onFragmentResult reload the whole group when the add
                // screen returns RESULT_OK.
                startForResult(AddMem2ShareGroupFragment.newInstance(groupId), 1000);

            }
        });
        getGroupDetail();

    }


    /**
     * Shows the loading panel, runs nativeGetShareGroupdetail on the io scheduler and applies the
     * result on the main thread. A null result shows the empty panel with an error text, and hides
     * both the list and the add button.
     */
    public void getGroupDetail() {
        layoutLoading.setVisibility(View.VISIBLE);
        Observable.create(new Observable.OnSubscribe<DMShareGroupInfo>() {
            @Override
            public void call(Subscriber<? super DMShareGroupInfo> sub) {
                // Also stored in the field, so groupInfo is already set when the main-thread
                // callback runs.
                groupInfo = DMNativeAPIs.getInstance().nativeGetShareGroupdetail(groupId);
                sub.onNext(groupInfo);
                sub.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMShareGroupInfo>() {
                    @Override
                    public void call(DMShareGroupInfo groupInfo) {
                        layoutLoading.setVisibility(View.GONE);
                        if (groupInfo != null) {
                            tvGroupName.setText(groupInfo.getName());
                            tvUserName.setText(groupInfo.getNickName());
                            if (groupInfo.getPictrueUrl() != null) {
                                Glide.with(App.getContext()).load(groupInfo.getPictrueUrl()).fitCenter().dontAnimate().placeholder(R.drawable.img_user).error(R.drawable.img_user).into(imgUser);
                            }

                            // A group named "Public" gets "Public" as its user name and a fixed
                            // icon, replacing the avatar loaded just above. Any other group has
                            // its nickname and picture URL applied again.
                            if (groupInfo.getName().equals("Public")) {
                                tvUserName.setText("Public");
                                Glide.with(App.getContext()).load(R.drawable.icon_public_share_group).fitCenter().dontAnimate().into(imgUser);


                            } else {
                                tvUserName.setText(groupInfo.getNickName());
                                Glide.with(App.getContext()).load(groupInfo.getPictrueUrl()).fitCenter().dontAnimate().placeholder(R.drawable.img_user).error(R.drawable.img_user).into(imgUser);
                            }

                            userInfoList = groupInfo.getUserInfos();
                            // A single pass finds both the client's entry and the creator's entry
                            // by user id. If one user is both, the two fields point to the same
                            // object.
                            for (DMShareGroupUserInfo info : userInfoList) {
                                if (info.getUserId() == App.getInstance().getClientUserId())
                                    myselfInfo = info;
                                if (info.getUserId() == groupInfo.getUserId())
                                    mycreatorInfo = info;
                            }
                            // the creator is shown in the header, so it is kept out of the member list
                            if (mycreatorInfo != null)
                                userInfoList.remove(mycreatorInfo);

                            // Only authority 1 sees the rename icon, the dismiss button and the
                            // add-member entry; everyone else has all three hidden.
                            if (myselfInfo != null && myselfInfo.getAuthority() == 1) {
                                imgModifyName.setVisibility(View.VISIBLE);
                                btnCancelShareGroup.setVisibility(View.VISIBLE);
                                addMem.setVisibility(View.VISIBLE);
                            } else {
                                imgModifyName.setVisibility(View.GONE);
                                btnCancelShareGroup.setVisibility(View.GONE);
                                addMem.setVisibility(View.GONE);
                            }
                            // The creator was removed from the list, so the +1 counts them back.
                            // For example, a fetch of 4 users that includes the creator leaves 3
                            // in the list and posts 4.
                            BusProvider.getBus().post(new MemberNumEvent(userInfoList.size() + 1));

                            // setAuthority is skipped when the client is not in the group.
                            if (myselfInfo != null) mAdapter.setAuthority(myselfInfo.getAuthority());
                            mAdapter.setData(userInfoList);
                            dirView.setVisibility(View.VISIBLE);
                            emptyRl.setVisibility(View.GONE);
                        } else {
                            addMem.setVisibility(View.GONE);
                            emptyRl.setVisibility(View.VISIBLE);
                            emptyTextView.setText("出错了");
                            dirView.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * Asks before dismissing the group. Only the right button acts, and the left button's listener
     * is empty.
     */
    private void showCancelGroupMessageDialog() {
        MessageDialog dialog = new MessageDialog(_mActivity);
        dialog.setTitleContent(_mActivity.getString(R.string.DM_Remind_Tips));
        dialog.setMessage(_mActivity.getString(R.string.DM_shareGroup_dismissTip));
        dialog.setLeftBtn(_mActivity.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setRightBtn(_mActivity.getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelShareGroup();
            }
        });
        dialog.show();
    }

    /**
     * Same confirmation pattern, but for removing one member; userId is final so the listener can
     * capture it.
     */
    private void showDelGroupMessageDialog(final int userId) {
        MessageDialog dialog = new MessageDialog(_mActivity);
        dialog.setTitleContent(_mActivity.getString(R.string.DM_Remind_Tips));
        dialog.setMessage(_mActivity.getString(R.string.DM_shareGroup_deleteMemberTip));
        dialog.setLeftBtn(_mActivity.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setRightBtn(_mActivity.getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                delShareGroupMem(userId);
            }
        });
        dialog.show();
    }

    /**
     * Dismisses the group. On 0 it posts ShareGroupChangeEvent, reports RESULT_OK to the opener
     * and leaves the screen. Any other code shows an error toast and stays on the screen.
     */
    public void cancelShareGroup() {
        dialog.show();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> sub) {
                int id = DMNativeAPIs.getInstance().nativeCancelShareGroup(groupId);

                sub.onNext(id);
                sub.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        dialog.dismiss();
                        if (integer == 0) {
                            BusProvider.getBus().post(new ShareGroupChangeEvent());
                            Toast.makeText(_mActivity, R.string.DM_shareGroup_didDismiss, Toast.LENGTH_SHORT).show();
                            setFragmentResult(RESULT_OK, null);
                            _mActivity.onBackPressedSupport();
                        } else
                            Toast.makeText(_mActivity, R.string.DM_shareGroup_error, Toast.LENGTH_SHORT).show();

                    }
                });
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Code 1000 comes from the add-member screen and reloads everything. Code 1001 comes from
        // the rename screen and only swaps the name text, using "groupName" from the result
        // bundle.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            getGroupDetail();
        } else if (resultCode == RESULT_OK && requestCode == 1001) {
            tvGroupName.setText(data.getString("groupName"));
        }
    }

    /**
     * Removes one member. On 0 it drops the entries with that user id from userInfoList, hands the
     * list to the adapter again, and posts the new count (+1 for the creator) and a change event.
     */
    public void delShareGroupMem(final int userId) {
        dialog.show();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> sub) {
                int id = DMNativeAPIs.getInstance().nativeDelShareGroupMember(groupId, userId);

                sub.onNext(id);
                sub.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        dialog.dismiss();
                        if (integer == 0) {
                            Toast.makeText(_mActivity, R.string.DM_SetUI_Success_Operation, Toast.LENGTH_SHORT).show();
                            for (int i = 0; i < userInfoList.size(); i++) {
                                if (userInfoList.get(i).getUserId() == userId)
                                    userInfoList.remove(userInfoList.get(i));
                            }
                            mAdapter.setData(userInfoList);
                            mAdapter.notifyDataSetChanged();
                            BusProvider.getBus().post(new MemberNumEvent(userInfoList.size() + 1));
                            BusProvider.getBus().post(new ShareGroupChangeEvent());
                        } else
                            Toast.makeText(_mActivity, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the new authority for userId. The subscriber only dismisses the progress dialog, so
     * the list on screen is not updated here.
     */
    public void changeShareGroupAuthority(final int userId, final int authority) {
        dialog.show();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> sub) {
                int id = DMNativeAPIs.getInstance().nativeChangeShareGroupAuthority(groupId, userId, authority);

                sub.onNext(id);
                sub.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        // The layout whose ids the view binding class looks up.
        return R.layout.fragment_share_group_detail;
    }
}
