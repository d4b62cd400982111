/*
 * Shows the share-device screen as a swipeable pager with two sub-pages, the invite type first and
 * the download type second, and a dot indicator that follows the pager. The back button on the
 * title bar returns through the activity's back handling.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.base.XFragmentAdapter;

public class ShareDeviceFragment extends SupportFragment {

    @BindView(R.id.titlebar)
    TitleBar mTitlebar;
    @BindView(R.id.vp_share_device)
    ViewPager mViewPager;
    @BindView(R.id.ci_vp)
    CircleIndicator mCiVP;

    /**
     * Filled in initData; the order of the list is the order of the pages.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();


    public static ShareDeviceFragment newInstance() {
        Bundle args = new Bundle();

        ShareDeviceFragment fragment = new ShareDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // hideEditLayout returns the title bar, so setBackListener can be chained onto the same
        // call.
        mTitlebar.hideEditLayout().setBackListener(view -> _mActivity.onBackPressedSupport());

        ShareDeviceSubFragment enableFragment = ShareDeviceSubFragment.newInstance(ShareDeviceSubFragment.TYPE_INVITE);
        ShareDeviceSubFragment disableFragment = ShareDeviceSubFragment.newInstance(ShareDeviceSubFragment.TYPE_DOWNLOAD);

        fragmentList.add(enableFragment);
        fragmentList.add(disableFragment);

        // The child fragment manager is used because the pages live inside this fragment.
        XFragmentAdapter adapter = new XFragmentAdapter(getChildFragmentManager(), fragmentList, null);

        mViewPager.setAdapter(adapter);
        // The indicator is attached after the adapter is set, because it reads the page count from
        // the pager's adapter.
        mCiVP.setViewPager(mViewPager);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_device;
    }
}
