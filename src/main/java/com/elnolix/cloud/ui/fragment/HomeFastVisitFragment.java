/*
 * Shows a vertical list in a home-screen fragment. When initData runs, it builds a
 * FastVisitListAdapter over a fixed array of six labels and attaches it with a linear layout
 * manager to the bound XRecyclerView.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.FastVisitListAdapter;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 首页快速访问列表
 */

public class HomeFastVisitFragment extends SupportFragment {
    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    private String mTitle;

    /**
     * Creates the fragment and stores the title directly in a field, not in the arguments Bundle.
     */
    public static HomeFastVisitFragment getInstance(String title) {
        HomeFastVisitFragment sf = new HomeFastVisitFragment();
        sf.mTitle = title;
        return sf;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_fast_visit;
    }

    @Override
    public Object newP() {
        // Returns no presenter object for this fragment.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // _mActivity is the hosting activity supplied by the base fragment. The adapter gets it as
        // context, and the layout manager below uses it too.
        FastVisitListAdapter adapter = new FastVisitListAdapter(_mActivity);

        // Each of the six strings becomes one row, in array order.
        String arr[] = {"测试1", "测试2", "测试机3", "测试机4", "测试机5", "测试机6"};
        adapter.setData(arr);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        xRecyclerView.setAdapter(adapter);

    }

}
