/*
 * Lists the local user's login history. initData sets up the title bar, creates a
 * DeviceLogListAdapter and asks App's local user for the history. The adapter is filled on
 * success, and a toast is shown on failure. The same adapter is attached to the recycler with a
 * vertical LinearLayoutManager and a spacing decoration.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.model.UserLoginHistoryInfoList;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.DeviceLogListAdapter;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;

import me.yokeyword.fragmentation.SupportFragment;

public class DeviceLogFragment extends SupportFragment {

    @BindView(R.id.titlebar)
    TitleBar mTitlebar;

    @BindView(R.id.xrv_log_list)
    XRecyclerView xRecyclerView;

    public static DeviceLogFragment newInstance() {
        Bundle args = new Bundle();
        DeviceLogFragment fragment = new DeviceLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitlebar.setBaseTitle(R.string.DL_Device_Seurity_Log)
                .hideEditLayout()
                .setBackListener(v -> _mActivity.onBackPressedSupport());

        DeviceLogListAdapter deviceLogListAdapter = new DeviceLogListAdapter(_mActivity);

        // The listener captures the same adapter that is attached below, so setData reaches the
        // list whether the callback comes before or after setAdapter.
        App.getInstance().getLocalUser().getLoginUserHistory(
                new ILocalUser.GetLoginUserHistoryListener() {
                    @Override
                    public void onGetSuccess(UserLoginHistoryInfoList userLoginHistoryInfoList) {
                        deviceLogListAdapter.setData(userLoginHistoryInfoList.getInfos());
                    }

                    @Override
                    public void onGetFailed(int i) {
                        ToastUtil.showErrorToast(_mActivity, "获取失败");
                    }
                });

        xRecyclerView.setAdapter(deviceLogListAdapter);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        xRecyclerView.addItemDecoration(new MyItemDecoration());

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_log;
    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * Adds a 10-pixel gap above every item except the first and paints each gap with a transparent
     * colour.
     */
    static class MyItemDecoration extends RecyclerView.ItemDecoration {

        private Paint mPaint = new Paint();

        public MyItemDecoration() {
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.TRANSPARENT);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adapter position 0 gets no top offset, so positions 1, 2 and so on each get
            // outRect.top = 10.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = 10;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            Rect rect = new Rect();
            rect.left = parent.getPaddingLeft();
            rect.right = parent.getWidth() - parent.getPaddingRight();
            // The loop counts visible children, not adapter positions, starting at child index 1.
            // It paints the 10-pixel band that ends at each child's top, and with the transparent
            // paint the bands leave the background visible.
            for (int i = 1; i < childCount; i++) {
                View childAt = parent.getChildAt(i);
                rect.bottom = childAt.getTop();
                rect.top = rect.bottom - 10;
                c.drawRect(rect, mPaint);
            }
        }
    }

}
