/*
 * Hosts the home screen as a child fragment and manages back presses for its child stack.
 * newInstance stores the offline flag in the arguments. initData reads the flag back and loads a
 * HomeV3Fragment into the container only if one is not already attached. The back handler pops
 * child fragments until one is left, then defers to the base class.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;

import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;

import me.yokeyword.fragmentation.SupportFragment;

public class HomeRootFragment extends SupportFragment {
    /**
     * The flag goes into the arguments Bundle, which Android restores when the fragment is
     * recreated. A fragment built without this factory has null arguments, and initData would fail
     * on them.
     */
    public static HomeRootFragment newInstance(boolean isOffline) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", isOffline);
        HomeRootFragment fragment = new HomeRootFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_root;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        boolean isOffline = getArguments().getBoolean("OFFLINE");
        // After recreation the child may already be restored. Checking first avoids stacking a
        // second HomeV3Fragment over it.
        HomeV3Fragment homeFragment = findChildFragment(HomeV3Fragment.class);
        if (homeFragment == null) {
            loadRootFragment(R.id.fl_home_root_container, HomeV3Fragment.newInstance(isOffline));
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        XLog.d("bbbb home :" + getChildFragmentManager().getBackStackEntryCount());
        // Example: with two child entries, back pops the top one and is consumed (true). With one
        // entry, the root child is kept and the base class handles back.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {// 子Fragment回退栈不止一个时,弹出栈顶的子Fragment
            popChild();
            return true;
        }
        return super.onBackPressedSupport();
    }

}
