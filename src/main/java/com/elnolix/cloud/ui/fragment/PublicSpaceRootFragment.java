/*
 * Hosts PublicSpaceFragment as the child in fl_home_root_container and exposes it through
 * getPublicSpaceFragment.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;

import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;

import me.yokeyword.fragmentation.SupportFragment;

public class PublicSpaceRootFragment extends SupportFragment {

    private SupportFragment publicSpaceFragment;

    public static PublicSpaceRootFragment newInstance() {
        Bundle args = new Bundle();
        PublicSpaceRootFragment fragment = new PublicSpaceRootFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_root;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // On recreation the existing child is reused instead of loading a second
        // PublicSpaceFragment into the container.
        if (findChildFragment(PublicSpaceFragment.class) == null) {
            publicSpaceFragment = PublicSpaceFragment.newInstance();
            loadRootFragment(R.id.fl_home_root_container, publicSpaceFragment);
        } else {
            publicSpaceFragment = findChildFragment(PublicSpaceFragment.class);
        }
    }

    public PublicSpaceFragment getPublicSpaceFragment() {
        return (PublicSpaceFragment) publicSpaceFragment;
    }

    @Override
    public boolean onBackPressedSupport() {
        XLog.d("bbbb ppp :" + getChildFragmentManager().getBackStackEntryCount());
        // Back pops one child level while the child back stack has two or more entries, so the
        // root PublicSpaceFragment is never popped here; with one entry the press goes to the
        // superclass.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {//如果fragment是2层或更多层
            popChild();//弹出一层Fragment
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public Object newP() {
        return null;
    }
}
