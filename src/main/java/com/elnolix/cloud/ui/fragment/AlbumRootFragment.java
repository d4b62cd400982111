/*
 * Hosts an AlbumFragment as a child inside a container layout and passes it the offline flag. A
 * newly created root loads the child. A root that already holds one reuses it, so only one album
 * child exists. Back presses pop the child stack first and leave the root only when nothing sits
 * above the album child.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;

import com.elnolix.cloud.R;

import me.yokeyword.fragmentation.SupportFragment;

public class AlbumRootFragment extends SupportFragment {
    private AlbumFragment albumFragment;

    public static AlbumRootFragment newInstance(boolean notOnline) {
        Bundle args = new Bundle();
        // The "OFFLINE" key must match the one read back in initData.
        args.putBoolean("OFFLINE", notOnline);
        AlbumRootFragment fragment = new AlbumRootFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        final boolean isOffline = getArguments().getBoolean("OFFLINE");
        // Loading only when no AlbumFragment is present in the child fragment manager, such as
        // after recreation, avoids stacking a second copy. The existing instance is picked up
        // instead.
        if (findChildFragment(AlbumFragment.class) == null) {
            albumFragment = AlbumFragment.newInstance(isOffline);
            loadRootFragment(R.id.fl_home_root_container, albumFragment);
        } else {
            albumFragment = findChildFragment(AlbumFragment.class);
        }
    }

    public AlbumFragment getAlbumFragment() {
        return albumFragment;
    }

    @Override
    public boolean onBackPressedSupport() {

        // A count above one means some child sits on top of the album child, so it is popped. With
        // one entry left, default back handling applies.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            popChild();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_root;
    }
}
