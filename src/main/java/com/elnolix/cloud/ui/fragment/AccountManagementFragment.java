/*
 * Lists the users of a device: the logged-in cloud user is shown apart as administrator, and the
 * other bound and local unbound users appear in a recycler list. Each time the fragment becomes
 * visible, and on pull-to-refresh, mUserList is cleared and the presenter is asked for users. Its
 * answer arrives in onGetUserList, which fills the list and then asks for local unbound users.
 * That answer arrives in onGetLocalUserList, which appends them, ends the refresh and switches
 * between list and empty view. A user removed in the detail screen comes back through
 * onFragmentResult.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.AccountListAdapter;
import com.elnolix.cloud.filemanager.ShareDeviceTask;
import com.elnolix.cloud.present.AccountManagementPresent;
import com.elnolix.cloud.ui.widget.SpaceItemBottomMarginDecoration;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.TransUtil;
import com.elnolix.network.beans.login.AccountUsersResponse;
import com.elnolix.network.beans.usermanage.LocalUnbindUsersResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.kit.Kits;

public class AccountManagementFragment extends SupportFragment<AccountManagementPresent> {
    @BindView(R.id.titlebar)
    TitleBar mTitlebar;
    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.civ_device_management_avatar)
    CircleImageView mCivAdminAvatar;
    @BindView(R.id.tv_user_nickname)
    TextView mTvUserNickName;
    @BindView(R.id.tv_user_account)
    TextView mTvUserAccount;
    @BindView(R.id.tv_client_count)
    TextView tv_client_count;
    @BindView(R.id.emptyRl)
    RelativeLayout emptyRl;
    @BindView(R.id.rl_count)
    RelativeLayout rl_count;

    /**
     * The entry whose id matches the logged-in user; opened from the info header instead of
     * appearing in the list.
     */
    private AccountUsersResponse.DataBean.UsersBean mAdminUser;
    /**
     * Handed to the adapter through setData; cleared and refilled on each load.
     */
    private ArrayList<AccountUsersResponse.DataBean.UsersBean> mUserList;
    private AccountListAdapter adapter;
    /**
     * True from the start of a load until onGetLocalUserList runs, whatever error code that reply
     * carries.
     */
    private boolean mLoading;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_management;
    }

    public static AccountManagementFragment newInstance() {
        Bundle args = new Bundle();
        AccountManagementFragment fragment = new AccountManagementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitlebar.setBaseTitle(R.string.DL_Device_Users_Settings_Title).hideEditLayout();
        mTitlebar.setBackListener(v -> onBackPressedSupport());
        initRecycler();

        // The wait dialog is closed in onGetUserList; pressing back dismisses it early if it is
        // still showing.
        TipDialog tipDialog = WaitDialog.show(_mActivity, R.string.DM_Remind_Loading);
        tipDialog.setOnBackClickListener(new OnBackClickListener() {
            @Override
            public boolean onBackClick() {
                if (tipDialog.isShow) {
                    tipDialog.doDismiss();
                }
                return false;
            }
        });

        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
        if (cloudUserInfo != null) {
            // The masked account text is set only when an area is present; otherwise the layout's
            // text stays.
            if (cloudUserInfo.getArea() != null && !cloudUserInfo.getArea().isEmpty()) {
                mTvUserAccount.setText(TransUtil.getSecretPhoneNumber(cloudUserInfo.getUser()));
            }

            if (cloudUserInfo.getUserNickName() != null) {
                mTvUserNickName.setText(cloudUserInfo.getUserNickName());
            }

            Glide.with(_mActivity)
                    .load(cloudUserInfo.getUserImage())
                    .asBitmap()
                    .placeholder(R.drawable.icon_default_avatar)
                    .error(R.drawable.icon_avatar_error)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mCivAdminAvatar);
        }

        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // Ignored while a load is running, which keeps two loads from appending to the same list.
        mRefreshLayout.setOnRefreshListener(() -> {
            if (mLoading) {
                return;
            }
            mLoading = true;
            mUserList.clear();
            getP().getUserList();
        });
    }

    @OnClick({R.id.layout_info, R.id.btn_invite})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_info:
                // Does nothing until a user list reply has found the administrator.
                if (null != mAdminUser)
                    start(AdministerUserInfoFragment.newInstance(mAdminUser));
                break;
            case R.id.btn_invite:
                new ShareDeviceTask(_mActivity).execute();
                break;
        }
    }

    @Override
    public AccountManagementPresent newP() {
        return new AccountManagementPresent();
    }

    /**
     * Pops this fragment on both title bar back and system back, and reports the press as handled.
     */
    @Override
    public boolean onBackPressedSupport() {
        pop();
        return true;
    }

    /**
     * Reloads from scratch each time the screen becomes visible, creating the list first if it
     * does not exist yet.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (null == mUserList) {
            mUserList = new ArrayList<>();
        } else {
            mUserList.clear();
        }

        mLoading = true;
        getP().getUserList();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Removal depends on the returned "user" being equal to the entry in mUserList.
        if (resultCode == RESULT_OK) {
            // Got result from the child fragment
            AccountUsersResponse.DataBean.UsersBean user = (AccountUsersResponse.DataBean.UsersBean) data.getSerializable("user");
            // If no equal entry is found, remove changes nothing and the count shown stays the
            // same.
            mUserList.remove(user);
            tv_client_count.setText(String.format("(%d)", mUserList.size()));
            adapter.setData(mUserList);
            adapter.notifyDataSetChanged();
        }
    }

    private void initRecycler() {
        adapter = new AccountListAdapter(_mActivity);
        adapter.setRecItemClick(new RecyclerItemCallback<AccountUsersResponse.DataBean.UsersBean, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, AccountUsersResponse.DataBean.UsersBean model, int tag,
                                    RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);

                // Taps are ignored while refreshing, when the list is being cleared and refilled.
                if (!mRefreshLayout.isRefreshing()) {
                    // Entries the adapter tags TYPE_INVITE_BIND start an invite share for that
                    // user name; others open the detail screen with request code 1, answered in
                    // onFragmentResult.
                    if (tag == AccountListAdapter.TYPE_INVITE_BIND) {
                        new ShareDeviceTask(_mActivity, model.getUserName()).execute();
                    } else {
                        AccountManagementFragment.this.startForResult(AdministerUserInfoFragment.newInstance(model), 1);
                    }
                }
            }
        });
        xRecyclerView.setAdapter(adapter);

        // The adapter gets this list; onSupportVisible reuses it instead of making a new one.
        mUserList = new ArrayList<>();
        adapter.setData(mUserList);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        xRecyclerView.setHasFixedSize(true);
        xRecyclerView.setNestedScrollingEnabled(false);

        // Sizes are given in dp and converted to pixels for the screen density.
        xRecyclerView.addItemDecoration(new SpaceItemBottomMarginDecoration(2,
                Kits.Dimens.dpToPxInt(_mActivity, 15), Kits.Dimens.dpToPxInt(_mActivity, 10)));

        xRecyclerView.setLayoutManager(manager);
    }

    /**
     * Called by the presenter with the bound users. On errCode 0 each user gets a capacity request
     * and is either kept as administrator or appended; on any code the local user request still
     * follows, so the load goes on to onGetLocalUserList.
     */
    public void onGetUserList(int errCode, AccountUsersResponse.DataBean dataBean) {
        WaitDialog.dismiss();

        if (errCode == 0) {
            CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();

            for (AccountUsersResponse.DataBean.UsersBean bean : dataBean.getUsers()) {
                getP().getCapacityOfUser(bean);

                // Example: with three users where one id matches the logged-in user, the list gets
                // two entries and the count shows (2).
                if (null != cloudUserInfo && bean.getUserId().equals(cloudUserInfo.getUserID())) {
                    // The logged-in user is kept apart as the administrator
                    mAdminUser = bean;
                    mAdminUser.setHost(true);
                } else {
                    mUserList.add(bean);
                }
            }
            tv_client_count.setText(String.format("(%d)", mUserList.size()));
            adapter.setData(mUserList);
        }

        getP().getLocalUserList();
    }

    /**
     * Turns each local unbound user into the same bean type the adapter shows, using the user name
     * when the nickname is empty, and appends it after the bound users.
     */
    public void onGetLocalUserList(int errCode, LocalUnbindUsersResponse.DataBean dataBean) {
        mRefreshLayout.setRefreshing(false);
        mLoading = false;

        if (null != dataBean) {
            if (dataBean.getTotal_count() > 0) {
                for (LocalUnbindUsersResponse.DataBean.UserListBean bean : dataBean.getUser_list()) {
                    AccountUsersResponse.DataBean.UsersBean usersBean = new AccountUsersResponse.DataBean.UsersBean();
                    usersBean.setUserImage(bean.getImage_path());
                    usersBean.setUserName(bean.getUsername());
                    usersBean.setNickName(TextUtils.isEmpty(bean.getNickname()) ? bean.getUsername() : bean.getNickname());
                    usersBean.setBindTime(bean.getCreate_time());
                    usersBean.setCapacity(bean.getUsed_capacity());
                    mUserList.add(usersBean);
                }
            }
        }

        // With a non-zero errCode, beans from a non-null dataBean have already been appended; only
        // the count label and the adapter update are skipped.
        if (errCode == 0) {
            tv_client_count.setText(String.format("(%d)", mUserList.size()));
            adapter.setData(mUserList);
        }

        // The count header is hidden together with the list, so an empty result shows only the
        // empty view.
        if (mUserList.size() == 0) {
            xRecyclerView.setVisibility(View.GONE);
            rl_count.setVisibility(View.GONE);
            emptyRl.setVisibility(View.VISIBLE);
        } else {
            xRecyclerView.setVisibility(View.VISIBLE);
            rl_count.setVisibility(View.VISIBLE);
            emptyRl.setVisibility(View.GONE);
        }
    }

    /**
     * Capacity replies arrive one per user; each successful one redraws the whole list.
     */
    public void onGetCapacityOfUser(boolean result) {
        if (result && null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }
}
