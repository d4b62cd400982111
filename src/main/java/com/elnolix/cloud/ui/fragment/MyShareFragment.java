/*
 * Hosts the My Share screen as a pager of three child pages: two MyShareFilesFragment pages and
 * one MyShareLinkFragment, the file pages created with the offline flag passed to newInstance. The
 * link page opens first. The tab strip and indicator are hidden, so page changes come from code,
 * such as the search-end event. IFileExplorer calls from outside go to the child on the current
 * page when that child implements the interface, with fixed fallbacks otherwise. Search-end and
 * edit-state bus events arrive through subscriptions tied to this fragment's lifecycle.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;

import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.SearchEndEvent;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.widget.MyViewPager;
import com.elnolix.cloud.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.base.XFragmentAdapter;
import me.yokeyword.fragmentation.event.BusProvider;

import net.lucode.hackware.magicindicator.MagicIndicator;

import rx.functions.Action1;

/**
 * 我的分享
 */
public class MyShareFragment extends SupportFragment implements IFileExplorer {


    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    MyViewPager viewPager;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;

    private XFragmentAdapter adapter;
    private int mPrePos;
    private boolean mOffLine;
    /**
     * Filled by setupView in page order, and the adapter is built from it. getFragmentList returns
     * this same list.
     */
    public List<Fragment> fragmentList = new ArrayList<>();
    public static boolean hidden = false;

    public static MyShareFragment newInstance(boolean offline) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("OFFLINE", offline);
        MyShareFragment fragment = new MyShareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_share;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mOffLine = getArguments().getBoolean("OFFLINE");
        setupView();
        magicIndicator.setVisibility(View.GONE);
        // bindToLifecycle ties each subscription to this fragment's lifecycle, so events stop
        // arriving once that lifecycle ends.
        BusProvider.getBus().toObservable(SearchEndEvent.class).compose(bindToLifecycle())
                .subscribe(new Action1<SearchEndEvent>() {
                    @Override
                    public void call(SearchEndEvent searchEndEvent) {
                        // After a search ends, the pager returns to page 0, the first file-share
                        // page.
                        viewPager.setCurrentItem(0);
                    }
                });
        BusProvider.getBus().toObservable(EditStateEvent.class).compose(bindToLifecycle())
                .subscribe(new Action1<EditStateEvent>() {
                    @Override
                    public void call(EditStateEvent event) {
                        // Maps the event's boolean to the pager's edit state: STATE_EDIT when
                        // editing, STATE_NORMAL otherwise.
                        if (event.isEdit()) {
                            viewPager.setEditMode(EditState.STATE_EDIT);
                        } else {
                            viewPager.setEditMode(EditState.STATE_NORMAL);
                        }
                    }
                });
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupView() {
        titleBar.setBaseTitle(R.string.DM_Me_List_My_Share)
                .hideEditLayout().setBackListener(v->onBackPressedSupport());
        // Three titles, one per page, in the order the pages are added below; they are handed to
        // the adapter together with the page list.
        String[] titles= {"发出的分享","收到的分享","链接分享"};
        // Clearing the list and the pager's views first means a repeated setupView call does not
        // stack a second set of pages.
        fragmentList.clear();
        viewPager.removeAllViewsInLayout();
        mPrePos = 0;
        fragmentList.add(MyShareFilesFragment.newInstance(mOffLine));
        fragmentList.add(MyShareFilesFragment.newInstance(mOffLine));
        fragmentList.add(MyShareLinkFragment.newInstance());
        adapter = new XFragmentAdapter(getChildFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(adapter);

        // A limit of 3 covers every other page from any current page, so all three pages stay
        // created while switching between them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // Opens on page 2, the link-share page. With the tab strip hidden, this page stays shown
        // until code switches it.
        viewPager.setCurrentItem(2);
        mPrePos = 2;
        tabLayout.setVisibility(View.GONE);
    }

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    @Override
    public int getMode() {
        // Returns the current page's mode, or 0 when that page is not an IFileExplorer.
        int pos = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(pos);
        if (fragment instanceof IFileExplorer) {
            return ((IFileExplorer) fragment).getMode();
        }
        return 0;
    }

    @Override
    public void switchMode(int mode) {
        int pos = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(pos);
        if (fragment instanceof IFileExplorer) {
            ((IFileExplorer) fragment).switchMode(mode);
        }
        // Only on page 0 is the pager's own edit mode also set. On other pages, only the child's
        // mode changes.
        if (pos == 0) {
            viewPager.setEditMode(mode);
        }
    }

    @Override
    public void selectAll() {
        int pos = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(pos);
        if (fragment instanceof IFileExplorer) {
            ((IFileExplorer) fragment).selectAll();
        }
    }

    @Override
    public void unselectAll() {
        int pos = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(pos);
        if (fragment instanceof IFileExplorer) {
            ((IFileExplorer) fragment).unselectAll();
        }
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        int pos = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(pos);
        if (fragment instanceof IFileExplorer) {
            return ((IFileExplorer) fragment).getSelectedFiles();
        }
        // A page that is not a file explorer yields a new empty list rather than null.
        return new ArrayList<>();
    }

    @Override
    public void reloadItems() {
        int pos = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(pos);
        if (fragment instanceof IFileExplorer) {
            ((IFileExplorer) fragment).reloadItems();
        }
    }

    @Override
    public DMFile getCurrentPath() {
        // The result does not depend on the page: it is a root directory "/" in the bucket of the
        // current client uid.
        DMFile dmFile = new DMFile();
        dmFile.isDir = true;
        dmFile.mPath = "/";
        dmFile.mBucketId = App.getInstance().getClientUid();
        return dmFile;
    }

    @Override
    public void reloadItemsSilently() {
        int pos = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(pos);
        if (fragment instanceof IFileExplorer) {
            ((IFileExplorer) fragment).reloadItemsSilently();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Also reached from the title bar's back listener. It forwards to the activity and returns
        // true to mark the press as handled.
        _mActivity.onBackPressedSupport();
        return true;
    }
}
