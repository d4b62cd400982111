/*
 * Shows documents in a five-tab pager, one DocumentFilePager per file type, and acts as an
 * IFileExplorer by passing each interface call on to whichever page is visible. initData wires the
 * title bar, a MagicIndicator title strip bound to the ViewPager, a page-change listener and four
 * event-bus subscriptions tied to the fragment's lifecycle. Page switches take the page being left
 * out of edit mode. Sort events reload every page, search completion jumps back to the first tab,
 * and selection and edit events update the title bar and the search entry. The static mPrePos
 * carries the last selected page between these callbacks.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMSearch;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.FileSelectedEvent;
import com.elnolix.cloud.event.FileSortEvent;
import com.elnolix.cloud.event.PageScrollEvent;
import com.elnolix.cloud.event.SearchEndEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.widget.FileTitleBar;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.util.SystemUtil;

import me.yokeyword.fragmentation.base.XFragmentAdapter;
import me.yokeyword.fragmentation.event.BusProvider;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import rx.functions.Action1;

public class FileFragment extends BaseSupportFragment implements IFileExplorer {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.titleBar)
    FileTitleBar titleBar;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    private XFragmentAdapter adapter;
    /**
     * Holds the five pages in tab order, so list index equals pager position and title index;
     * initData clears and refills this same list object each time it runs.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    public static boolean hidden = false;
    /**
     * This is static, so it is shared by every FileFragment and outlives any one view. initData
     * sets it to the pager's current page.
     */
    public static int mPrePos = 0;

    public static FileFragment newInstance() {
        Bundle args = new Bundle();
        FileFragment fragment = new FileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Back defers to the activity, the backup entrance opens the task list, and the select-all
        // toggle calls selectAll or unselectAll, which only act on the page currently shown.
        titleBar.setTitle(getString(R.string.DL_Set_Label_Document)).setBackListener(v -> _mActivity.onBackPressed())
                .setBackupEntranceBtnListener(v -> _mActivity.start(TaskListFragment.newInstance(false)))
                .showTaskStatusBtn()
                .setSelectAllListener(selectAll -> {
                    if (selectAll) {
                        selectAll();
                    } else {
                        unselectAll();
                    }
                });
        layout_sort.setVisibility(View.VISIBLE);
        layout_show_mode.setVisibility(View.VISIBLE);
        // The search screen gets the visible page's current path plus the ordinal of the document
        // search type, so it searches from where the user is.
        tv_search.setOnClickListener(v -> _mActivity.start(HttpSearchFragment.newInstance(getCurrentPath(), DMSearch.DMSearchType.TYPE_DOCUMENT.ordinal())));
        final String[] titles = new String[]{getString(R.string.DL_Set_Document_Label_All), getString(R.string.DL_Set_Document_Label_Doc), getString(R.string.DL_Set_Document_Label_Xls),
                getString(R.string.DL_Set_Document_Label_Ppt), getString(R.string.DL_Set_Document_Label_Pdf)};
        // Clearing first keeps a repeated initData from appending a second set of five pages.
        fragmentList.clear();
        // Each page here pairs with the title at the same index, e.g. position 2 gets ".xls" and
        // the Xls label, so the order of these adds must match the titles array.
        fragmentList.add(DocumentFilePager.newInstance(DMFileCategoryType.E_BOOK_CATEGORY, "all"));
        fragmentList.add(DocumentFilePager.newInstance(DMFileCategoryType.E_BOOK_CATEGORY, ".doc"));
        fragmentList.add(DocumentFilePager.newInstance(DMFileCategoryType.E_BOOK_CATEGORY, ".xls"));
        fragmentList.add(DocumentFilePager.newInstance(DMFileCategoryType.E_BOOK_CATEGORY, ".ppt"));
        fragmentList.add(DocumentFilePager.newInstance(DMFileCategoryType.E_BOOK_CATEGORY, ".pdf"));
        // The adapter is built only the first time; later runs reuse it together with the titles
        // it was given then.
        if (adapter == null) {
            adapter = new XFragmentAdapter((getChildFragmentManager()), fragmentList, titles);
        }
        viewPager.setAdapter(adapter);
        // Records the starting page so the first onPageSelected has a real previous position to
        // compare against.
        mPrePos = viewPager.getCurrentItem();
        // With five pages, keeping up to four off-screen means the ViewPager keeps every page
        // alive once it has been created.
        viewPager.setOffscreenPageLimit(4);
        CommonNavigator commonNavigator = new CommonNavigator(_mActivity);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab is the pager_title_layout view, whose text colour is switched by the
                // selection callbacks below: the red resource when selected, a fixed literal
                // colour otherwise.
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.pager_title_layout, null);
                final TextView titleText = customLayout.findViewById(R.id.tv_title);
                titleText.setText(titles[index]);
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(FileFragment.this.getResources().getColor(R.color.red_da291c));
                        titleText.setSelected(true);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(Color.parseColor("#909399"));
                        titleText.setSelected(false);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                // Tapping a title moves the pager to that tab's index, which then fires
                // onPageSelected below.
                commonPagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the titles; only the text colour and selected state
                // mark the current tab.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection changes to the navigator, which is
        // what calls onSelected and onDeselected on the titles.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs only on a real change of page. Example: leaving page 1 while it is in edit
                // mode for page 3 switches page 1 back to normal, posts EditStateEvent(false),
                // sets mPrePos to 3 and posts PageScrollEvent(0, 3).
                if (mPrePos != position) {
                    IFileExplorer fragment = (IFileExplorer) adapter.getItem(mPrePos);
                    if (fragment != null) {
                        if (fragment.getMode() == EditState.STATE_EDIT) {//编辑模式滑动时切换回不编辑模式
                            fragment.switchMode(EditState.STATE_NORMAL);
                            BusProvider.getBus().post(new EditStateEvent(false));
                        }
                    }
                    mPrePos = position;
                    BusProvider.getBus().post(new PageScrollEvent(0, position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // bindToLifecycle ends this and the following subscriptions with the fragment, so a second
        // initData does not leave the earlier handlers running. A sort event re-reads the app-wide
        // view setting: 1 shows the list icon, any other value shows the grid icon.
        BusProvider.getBus().toObservable(FileSortEvent.class).compose(bindToLifecycle()).subscribe(new Action1<FileSortEvent>() {
            @Override
            public void call(FileSortEvent fileSortEvent) {
                mSortView = App.getInstance().getSortView();
                if (mSortView == 1) {
                    iv_show_mode.setImageResource(R.drawable.icon_file_list);
                } else {
                    iv_show_mode.setImageResource(R.drawable.icon_file_view);
                }
                // The fixed bound of 5 matches the five pages added above, so every tab is
                // reloaded, not just the visible one.
                for (int i = 0; i < 5; i++) {
                    IFileExplorer fragment = (IFileExplorer) adapter.getItem(i);
                    if (fragment != null) {
                        fragment.reloadItems();
                    }
                }
            }
        });
        BusProvider.getBus().toObservable(SearchEndEvent.class).compose(bindToLifecycle()).subscribe(new Action1<SearchEndEvent>() {
            @Override
            public void call(SearchEndEvent searchEndEvent) {
                // After a search ends the pager returns to the first tab, the one that lists all
                // documents.
                viewPager.setCurrentItem(0);
            }
        });
        BusProvider.getBus().toObservable(FileSelectedEvent.class).compose(bindToLifecycle()).subscribe(fileSelectedEvent -> {
            int selectedSize = fileSelectedEvent.selectedSize;
            int totalSize = fileSelectedEvent.totalSize;
            // The title shows the selected count, and the select-all icon is marked only when
            // every item is selected; e.g. 3 of 5 leaves it unmarked, 5 of 5 marks it, and 0 of 0
            // also marks it.
            titleBar.setTitle(String.format(_mActivity.getString(R.string.DL_File_Selection_Selected), "" + selectedSize));
            titleBar.getSelectAllImageView().setSelected(selectedSize == totalSize);
        });
        BusProvider.getBus().toObservable(EditStateEvent.class).compose(bindToLifecycle()).subscribe(editStateEvent -> {
            if (editStateEvent.isEdit()) {
                // Checking the title bar's current mode makes repeated events harmless: entering
                // edit disables search and vibrates only once, and leaving restores search and the
                // document title only if edit mode was actually on.
                if (titleBar.getEditMode() == EditState.STATE_NORMAL) {
                    tv_search.setEnabled(false);
                    titleBar.switchMode(EditState.STATE_EDIT);
                    SystemUtil.vibrate(_mActivity);
                }
            } else {
                if (titleBar.getEditMode() == EditState.STATE_EDIT) {
                    tv_search.setEnabled(true);
                    titleBar.switchMode(EditState.STATE_NORMAL);
                    titleBar.setTitle(getString(R.string.DL_Set_Label_Document));
                }
            }
        });
    }

    @Override
    public int getMode() {
        // Returns the visible page's mode, or 0 if that page is not an IFileExplorer.
        int selectedPosition = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(selectedPosition);
        if (fragment instanceof IFileExplorer)
            return ((IFileExplorer) fragment).getMode();
        return 0;
    }

    @Override
    public void switchMode(int mode) {
        // The visible page changes mode first, then the title bar follows and an EditStateEvent
        // lets the subscription above update search and title.
        int selectedPosition = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(selectedPosition);
        if (fragment instanceof IFileExplorer)
            ((IFileExplorer) fragment).switchMode(mode);
        if (mode == EditState.STATE_EDIT) {
            titleBar.switchMode(EditState.STATE_EDIT);
            BusProvider.getBus().post(new EditStateEvent(true));
        } else {
            BusProvider.getBus().post(new EditStateEvent(false));
            titleBar.switchMode(EditState.STATE_NORMAL);
        }
    }

    @Override
    public void selectAll() {
        // Only the visible page is affected; other tabs keep their own selection.
        int selectedPosition = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(selectedPosition);
        if (fragment instanceof IFileExplorer)
            ((IFileExplorer) fragment).selectAll();
    }

    @Override
    public void unselectAll() {
        int selectedPosition = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(selectedPosition);
        if (fragment instanceof IFileExplorer)
            ((IFileExplorer) fragment).unselectAll();
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        // Falls back to a new empty list, never null, when the visible page is not an
        // IFileExplorer.
        int selectedPosition = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(selectedPosition);
        if (fragment instanceof IFileExplorer)
            return ((IFileExplorer) fragment).getSelectedFiles();
        return new ArrayList<>();
    }

    @Override
    public void reloadItems() {
        // Reloads only the visible page, unlike a sort event, which reloads all five.
        int selectedPosition = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(selectedPosition);
        if (fragment instanceof IFileExplorer)
            ((IFileExplorer) fragment).reloadItems();
    }

    @Override
    public DMFile getCurrentPath() {
        // Yields null when the visible page is not an IFileExplorer; the search button passes this
        // value straight on.
        int selectedPosition = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(selectedPosition);
        if (fragment instanceof IFileExplorer)
            return ((IFileExplorer) fragment).getCurrentPath();
        return null;
    }

    @Override
    public void reloadItemsSilently() {
        // Same forwarding as reloadItems, but calls the visible page's silent reload.
        int selectedPosition = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(selectedPosition);
        if (fragment instanceof IFileExplorer)
            ((IFileExplorer) fragment).reloadItemsSilently();
    }
}
