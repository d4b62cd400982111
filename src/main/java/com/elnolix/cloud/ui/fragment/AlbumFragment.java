/*
 * Builds the album screen: a title bar, a three-page pager (timeline, places, albums) with a tab
 * indicator, and a calendar popup that lists years and months. initData reads the offline flag
 * from the arguments set by newInstance, wires the title bar, subscribes to bus events and then
 * builds the pages. The pager's page-change listener and the tab title callbacks both adjust the
 * title bar's right-hand button for the page shown. The calendar popup loads its year and month
 * lists either with one HTTP request or with two native calls, then fills two RecyclerViews whose
 * clicks post a month-browse event or scroll the month list. The IFileExplorer methods forward to
 * the page currently shown, so edit mode, selection and reloads act on whichever page is visible.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DateInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.MonthAdapter;
import com.elnolix.cloud.adapter.YearAdapter;
import com.elnolix.cloud.event.BrowseAlbumByMonthEvent;
import com.elnolix.cloud.event.DeviceSwitchEvent;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.FileSelectedEvent;
import com.elnolix.cloud.event.LocalLogoutEvent;
import com.elnolix.cloud.event.PageScrollEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.MyViewPager;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.filemanage.YearMonthResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.base.XFragmentAdapter;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements IFileExplorer only as a router: each interface call looks up the page at the pager's
 * current index through the adapter and forwards to it when that page also implements
 * IFileExplorer.
 */
public class AlbumFragment extends SupportFragment implements IFileExplorer {
    @BindView(R.id.titleBar)
    FileTitleBar titleBar;
    @BindView(R.id.viewPager)
    MyViewPager viewPager;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    /**
     * Pages in fixed order: index 0 is the timeline page, 1 the places page and 2 the album page.
     * The FileSelectedEvent handler casts index 0 to AlbumDateFragment, and the tab callbacks,
     * onPageSelected and switchMode branch on these indices, so reordering means changing all of
     * them together.
     */
    public List<Fragment> fragmentList;
    /**
     * Recreated on every showCalendarPop call; the month click handler dismisses whichever popup
     * was shown last.
     */
    private PopupWindow mCalendarPop;
    /**
     * Year and month lists inside the popup, looked up again on each opening by initPopViews; the
     * loaders set their layout managers and adapters only after data arrives.
     */
    private RecyclerView year, month;
    private MonthAdapter monthAdapter;
    private YearAdapter yearAdapter;
    /**
     * Year highlighted in both adapters; the loaders set it to the first year in the loaded lists.
     */
    private int currentYear;
    private boolean loaded;
    private LinearLayout layout_loading;
    /**
     * Index of the page selected before the latest page change. onPageSelected uses it to return
     * that page to normal mode and to ignore reselection of the same index. setupView resets it to
     * 0 to match the first page shown.
     */
    private int mPrePos;
    private XFragmentAdapter adapter;
    /**
     * Offline flag read from the arguments and passed to the timeline and places pages when
     * setupView creates them; LocalLogoutEvent sets it to true.
     */
    private boolean mOffLine;

    private int mShowType;

    /**
     * Creates the lists up front because yearList and monthList are declared further down, and the
     * loaders and click handlers clear or read them without null checks.
     */
    public AlbumFragment() {
        fragmentList = new ArrayList<>();
        yearList = new ArrayList<>();
        monthList = new ArrayList<>();
        loaded = false;
    }

    /**
     * Stores the offline flag under the "OFFLINE" key. initData reads it through getArguments(),
     * so the fragment must be created here rather than with the bare constructor, which sets no
     * arguments.
     */
    public static AlbumFragment newInstance(boolean offLine) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offLine);
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing key would read as false, but a null Bundle would throw here, which is why the
        // fragment needs newInstance.
        mOffLine = getArguments().getBoolean("OFFLINE");
        // Starts in normal mode: the back arrow is hidden, because it only appears in edit mode
        // through EditStateEvent, and the more button is shown.
        titleBar.setTitle(getString(R.string.DL_Set_Button_Album))
                .hideBackLayout()
                .setBackListener(view -> _mActivity.onBackPressed())
                .showImgMoreLayout();

        // The more button opens the calendar on the timeline page; onSelected and onPageSelected
        // swap its icon and listener when other pages are chosen.
        titleBar.getMoreLayout().setImageResource(R.drawable.icon_calendar);
        titleBar.setMoreListener(view -> showCalendarPop())
                .setSelectAllListener(isSelectAll -> {
                    if (isSelectAll) {
                        selectAll();
                    } else {
                        unselectAll();
                    }
                });

        initObservables();
        setupView();
    }

    private void initObservables() {
        // Shows the selection count in the title. It marks select-all as selected only when the
        // count equals the size of the timeline page's file list: 12 selected of 12 files ticks
        // it, while 11 of 12 clears it. The count is compared with page 0 whichever page is
        // current.
        BusProvider.getBus().toObservable(FileSelectedEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(event -> {
                    int selectedSize = event.selectedSize;
                    titleBar.setTitle(String.format(_mActivity.getString(R.string.DL_File_Selection_Selected), selectedSize + ""));
                    AlbumDateFragment dateFragment = (AlbumDateFragment) fragmentList.get(0);
                    // Returns early if the timeline page or its file list is null, so the toggle
                    // is not touched before that page has files.
                    if (dateFragment == null || dateFragment.getAllFiles() == null) {
                        return;
                    }
                    titleBar.getSelectAllImageView().setSelected(selectedSize == dateFragment.getAllFiles().size());
                });

        // Keeps the title bar and pager in step with edit mode. Leaving edit mode restores the
        // album title and calendar button and hides back. onPageSelected posts
        // EditStateEvent(false), so switching pages also lands here.
        BusProvider.getBus().toObservable(EditStateEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(event -> {
                    if (event.isEdit()) {
                        titleBar.showBackLayout().switchMode(EditState.STATE_EDIT);
                        viewPager.setEditMode(EditState.STATE_EDIT);
                    } else {
                        titleBar.switchMode(EditState.STATE_NORMAL);
                        titleBar.setTitle(getString(R.string.DL_Set_Button_Album))
                                .showImgMoreLayout()
                                .hideBackLayout();
                        viewPager.setEditMode(EditState.STATE_NORMAL);
                    }
                });
        // Only updates the flag; the pages already created keep the value they were given.
        BusProvider.getBus().toObservable(LocalLogoutEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(event ->
                        mOffLine = true);
        // When the device changes while the current page is in edit mode, calls
        // onBackPressedSupport, the same path as the back key.
        BusProvider.getBus().toObservable(DeviceSwitchEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(event -> {
                    if (getMode() == EditState.STATE_EDIT) {
                        onBackPressedSupport();
                    }
                });

    }

    /**
     * Rebuilds the pages from scratch: it clears the list and the pager's views and resets
     * mPrePos, so calling it again does not stack pages.
     */
    private void setupView() {
        fragmentList.clear();
        viewPager.removeAllViewsInLayout();
        mPrePos = 0;

        // Titles and fragmentList must stay index-aligned; the indicator reads a title by the same
        // index the pager uses for the page.
        final String[] titles = new String[]{getString(R.string.DL_Set_Photo_Segment_Timeline), getString(R.string.DL_Set_Photo_Segment_Places), getString(R.string.DL_Set_Photo_Places_Segment_Album)};
        fragmentList.add(AlbumDateFragment.newInstance(mOffLine));
        fragmentList.add(AlbumImgMapFragment.newInstance(mOffLine));
        fragmentList.add(new FileAlbumFragment());
        adapter = new XFragmentAdapter(getChildFragmentManager(), fragmentList, titles);
        // With three pages and the offscreen limit of 2 set next, the ViewPager keeps every page
        // alive, so switching tabs does not recreate pages or lose their state.
        viewPager.setAdapter(adapter);

        //indicator adapter
        viewPager.setOffscreenPageLimit(2);
        CommonNavigator commonNavigator = new CommonNavigator(_mActivity);
        // Adjust mode spreads the three titles across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.album_pager_title_layout, null);
                TextView titleText = customLayout.findViewById(R.id.tv_title);
                titleText.setText(titles[index]);
                commonPagerTitleView.setContentView(customLayout);
                // Colours the selected title and sets the title bar's right button for that tab:
                // the calendar for 0, hidden for 1, and album settings for 2 only when the device
                // supports hiding albums.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(getResources().getColor(R.color.white));
                        titleText.setSelected(true);
                        if (index == 0) {
                            titleBar.showImgMoreLayout().getMoreLayout().setImageResource(R.drawable.icon_calendar);
                            titleBar.setMoreListener(view -> showCalendarPop());
                        } else if (index == 1) {
                            titleBar.hideImgMoreLayout();
                        } else if (index == 2) {
                            if (DeviceSupportFetcher.isSupportHideAlbum()) {
                                titleBar.showImgMoreLayout().getMoreLayout().setImageResource(R.drawable.ic_album_setting);
                                titleBar.setMoreListener(view -> _mActivity.start(AlbumSettingFragment.newInstance()));
                            } else {
                                titleBar.hideImgMoreLayout();
                            }
                        }
                    }

                    @Override
                    public void onDeselected(int i, int i1) {
                        // Unselected titles turn grey.
                        titleText.setTextColor(Color.parseColor("#909399"));
                        titleText.setSelected(false);
                    }

                    @Override
                    public void onLeave(int i, int i1, float v, boolean b) {

                    }

                    @Override
                    public void onEnter(int i, int i1, float v, boolean b) {

                    }
                });
                // Tapping a title moves the pager, which in turn fires onPageSelected.
                commonPagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No underline indicator is drawn; selection shows only through title colour.
                return null;
            }
        });

        magicIndicator.setNavigator(commonNavigator);

        // The binding lets the pager's scrolling and selection drive the indicator, so onSelected
        // and onDeselected also run on swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Acts only when the page actually changes.
                if (mPrePos != position) {
                    // The page being left is switched back to normal mode, and
                    // EditStateEvent(false) resets the title bar, so edit mode on that page does
                    // not carry over to the next one.
                    Fragment prefragment = adapter.getItem(mPrePos);
                    if (prefragment instanceof IFileExplorer) {
                        ((IFileExplorer) prefragment).switchMode(EditState.STATE_NORMAL);
                        BusProvider.getBus().post(new EditStateEvent(false));
                    }
                    // Only the icon is set here; the tab's onSelected sets the listener. For page
                    // 2 on supporting devices the button is left as onSelected set it.
                    if (position == 0) {
                        titleBar.showImgMoreLayout().getMoreLayout().setImageResource(R.drawable.icon_calendar);
                    } else if (position == 1) {
                        titleBar.hideImgMoreLayout();
                        // Analytics events are sent only for the places and album pages.
                        MobclickAgent.onEvent(_mActivity, "event_photo_place");
                    } else if (position == 2) {
                        if (!DeviceSupportFetcher.isSupportHideAlbum()) {
                            titleBar.hideImgMoreLayout();
                        }
                        MobclickAgent.onEvent(_mActivity, "event_gather");
                    }
                    mPrePos = position;
                    // Tells other subscribers which page is now shown.
                    BusProvider.getBus().post(new PageScrollEvent(1, position));
                }
            }
        });

    }

    /**
     * monthList holds the months plus separator rows of year 0 inserted at each change of year;
     * yearList holds one entry per run of equal years.
     */
    private List<DateInfo> yearList;
    private List<DateInfo> monthList;

    //年月统计pop
    private void showCalendarPop() {
        // Each opening inflates a new layout and reloads both lists, so the popup shows data
        // fetched at that moment.
        View content = LayoutInflater.from(_mActivity).inflate(R.layout.popup_calendar_list, null);
        initPopViews(content);
        // The popup is 200 by 567 dp and drops below the more button, shifted 10 dp to the right.
        mCalendarPop = new PopupWindow(content, Kits.Dimens.dpToPxInt(_mActivity, 200), Kits.Dimens.dpToPxInt(_mActivity, 567));
        mCalendarPop.setContentView(content);
        // Focusable plus outside-touchable lets a tap outside close the popup.
        mCalendarPop.setFocusable(true);
        mCalendarPop.setOutsideTouchable(true);
        mCalendarPop.showAsDropDown(titleBar.getMoreLayout(), Kits.Dimens.dpToPxInt(_mActivity, 10), 0);
    }

    /**
     * Index in monthList of the first month of the year last tapped in the year list.
     */
    private int pos;

    private void initPopViews(View content) {
        year = content.findViewById(R.id.lv_year);
        month = content.findViewById(R.id.lv_month);
        layout_loading = content.findViewById(R.id.layout_loading);
        monthAdapter = new MonthAdapter(_mActivity);
        monthAdapter.setRecItemClick(new RecyclerItemCallback<DateInfo, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DateInfo model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Separator rows have year 0 and are ignored. A real month posts
                // BrowseAlbumByMonthEvent with its position inside monthList, separators included,
                // and the list itself, then closes the popup.
                if (model.getYear() == 0) {
                    return;
                }
                BusProvider.getBus().post(new BrowseAlbumByMonthEvent(model.getMonth(), model.getYear(), position, monthList));
                mCalendarPop.dismiss();
            }
        });
        yearAdapter = new YearAdapter(_mActivity);
        yearAdapter.setRecItemClick(new RecyclerItemCallback<DateInfo, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DateInfo model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Highlights the tapped year in both lists and scrolls the month list to that
                // year's first entry, found by a linear scan. With monthList [3/A, 1/A, separator,
                // 12/B], tapping B scrolls to index 3.
                int year = model.getYear();
                monthAdapter.setCurrentYear(year);
                yearAdapter.setCurrentYear(year);
                monthAdapter.notifyDataSetChanged();
                yearAdapter.notifyDataSetChanged();
                for (int i = 0; i < monthList.size(); i++) {
                    if (year == monthList.get(i).getYear()) {
                        month.getLayoutManager().scrollToPosition(i);
                        pos = i;
                        break;
                    }
                }
            }
        });
        // Devices with net API v1 get both lists from one HTTP request; the others use two native
        // calls whose callbacks run independently.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            getDateListNetApi();
        } else {
            getYearList();
            getDateList();
        }

        AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (firstVisibleItem >= monthList.size()) {
                    return;
                }
                if (pos > firstVisibleItem) {
                    DateInfo mFirstVisibleItem = monthList.get(pos);
                    currentYear = mFirstVisibleItem.getYear();
                    monthAdapter.setCurrentYear(currentYear);
                    monthAdapter.notifyDataSetChanged();
                    pos = 0;

                } else {
                    DateInfo mFirstVisibleItem = monthList.get(firstVisibleItem);
                    if (mFirstVisibleItem.getYear() == 0) {
                        return;
                    }
                    if (mFirstVisibleItem.getYear() != currentYear) {
                        currentYear = mFirstVisibleItem.getYear();
                        monthAdapter.setCurrentYear(currentYear);
                        yearAdapter.setCurrentYear(currentYear);
                        monthAdapter.notifyDataSetChanged();
                        yearAdapter.notifyDataSetChanged();
                        for (int i = 0; i < yearList.size(); i++) {
                            if (currentYear == yearList.get(i).getYear()) {
                                int finalI = i;
                                year.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        year.smoothScrollToPosition(finalI);
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
            }
        };
    }

    //仅支持网络API模式
    private void getDateListNetApi() {
        // Clears the shared lists before the request so a reopened popup does not append to old
        // data.
        monthList.clear();
        yearList.clear();
        HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance()
                .getDateList(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), 0, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(yearMonthResponse -> {
                    if (yearMonthResponse.getError_code() == 0 && yearMonthResponse.getData().getDataList() != null) {
                        // Reverses the server's order in place before building the lists.
                        Collections.reverse(yearMonthResponse.getData().getDataList());
                        List<DateInfo> dateInfoList = new ArrayList<>();
                        List<DateInfo> yearInfoList = new ArrayList<>();
                        for (YearMonthResponse.DataBean.DateListBean dateInfo : yearMonthResponse.getData().getDataList()) {
                            dateInfoList.add(new DateInfo(dateInfo.getMonth(), dateInfo.getYear()));
                            // Adds a year entry only when its year differs from the last one
                            // added, so each run of equal years gives one entry carrying the run's
                            // first month. [3/A, 1/A, 12/B] yields years [A with month 3, B with
                            // month 12].
                            if (yearInfoList.size() > 0) {
                                if (yearInfoList.get(yearInfoList.size() - 1).getYear() != dateInfo.getYear()) {
                                    yearInfoList.add(new DateInfo(dateInfo.getMonth(), dateInfo.getYear()));
                                }
                            } else {
                                yearInfoList.add(new DateInfo(dateInfo.getMonth(), dateInfo.getYear()));
                            }
                        }
                        // Appends to the cleared fields rather than replacing them, so the
                        // adapters keep the same list objects.
                        monthList.addAll(dateInfoList);
                        yearList.addAll(yearInfoList);
                    } else {
                        // On an error code the lists stay empty, but the code below still runs and
                        // binds empty adapters.
                        ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, yearMonthResponse.getError_code()));
                    }
                    //判断数量来添加空白item
                    if (monthList.size() > 0) {
                        // currentYear is first taken from monthList, then overwritten from
                        // yearList when that list is non-empty.
                        currentYear = monthList.get(0).getYear();
                    }
                    // Inserts a year-0 separator at each change of year. After an insert at i, the
                    // next check sees the separator as the previous entry and skips, so exactly
                    // one separator goes between two years: [3/A, 1/A, 12/B] becomes [3/A, 1/A,
                    // sep, 12/B]. The loop bound re-reads the size, so inserted rows are walked
                    // too.
                    for (int i = 1; i < monthList.size(); i++) {
                        if (monthList.get(i - 1).getYear() == 0 || monthList.get(i-1).getYear() == monthList.get(i).getYear()) {
                            continue;
                        } else {
                            DateInfo dateInfo = new DateInfo(0, 0);
                            monthList.add(i, dateInfo);
                        }
                    }
                    // The flag is set here and in the other loaders and is never cleared. This
                    // single request hides the loading view as soon as it completes. On the native
                    // path the view is hidden once both the year list and the month list have
                    // arrived.
                    layout_loading.setVisibility(View.GONE);
                    loaded = true;
                    if (yearList.size() > 0) {
                        currentYear = yearList.get(0).getYear();
                    }
                    // Layout managers and adapters are set only now, so both lists stay empty on
                    // screen until the data is ready.
                    year.setLayoutManager(new LinearLayoutManager(_mActivity));
                    yearAdapter.setData(yearList);
                    yearAdapter.setCurrentYear(currentYear);
                    year.setAdapter(yearAdapter);
                    month.setLayoutManager(new LinearLayoutManager(_mActivity));
                    monthAdapter.setData(monthList);
                    monthAdapter.setCurrentYear(currentYear);
                    month.setAdapter(monthAdapter);
                }, throwable -> {
                    layout_loading.setVisibility(View.GONE);
                    ToastUtil.showErrorToast(_mActivity, throwable.getMessage());
                });
    }

    /**
     * Native path for the month list: the native call runs on an io thread and replaces monthList
     * only when it returns an array, otherwise the previous list stays. The main-thread callback
     * reads the field, which is the same list it was handed.
     */
    private void getDateList() {
        Observable<List<DateInfo>> observable = Observable.create(new Observable.OnSubscribe<List<DateInfo>>() {
            @Override
            public void call(Subscriber<? super List<DateInfo>> subscriber) {
                DateInfo[] dateInfos = DMNativeAPIs.getInstance().nativeGetFileDateList();
                if (dateInfos != null) {
                    monthList = new ArrayList<>(Arrays.asList(dateInfos));
                }
                subscriber.onNext(monthList);
                subscriber.onCompleted();
            }
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DateInfo>>() {
                    @Override
                    public void call(List<DateInfo> dateInfos) {
                        if (monthList.size() > 0) {
                            currentYear = monthList.get(0).getYear();
                        }
                        // Same separator insertion as in getDateListNetApi, giving one year-0 row
                        // between different years.
                        for (int i = 1; i < monthList.size(); i++) {
                            if (monthList.get(i - 1).getYear() == 0 || monthList.get(i-1).getYear() == monthList.get(i).getYear()) {
                                continue;
                            } else {
                                DateInfo dateInfo = new DateInfo(0, 0);
                                monthList.add(i, dateInfo);
                            }
                        }

                        // The first of the two native callbacks marks loaded, and the second one
                        // hides the loading view.
                        if (loaded) {
                            layout_loading.setVisibility(View.GONE);
                        } else {
                            loaded = true;
                        }
                        month.setLayoutManager(new LinearLayoutManager(_mActivity));
                        monthAdapter.setData(monthList);
                        monthAdapter.setCurrentYear(currentYear);
                        month.setAdapter(monthAdapter);
                    }
                });
    }

    /**
     * Native path for the year list, run like getDateList on an io thread; yearList is replaced
     * only when the call returns an array.
     */
    private void getYearList() {
        Observable<List<DateInfo>> observable = Observable.create(new Observable.OnSubscribe<List<DateInfo>>() {
            @Override
            public void call(Subscriber<? super List<DateInfo>> subscriber) {
                DateInfo[] dateInfos = DMNativeAPIs.getInstance().nativeGetFileYearList();
                if (dateInfos != null) {
                    yearList = new ArrayList<>(Arrays.asList(dateInfos));
                }
                subscriber.onNext(yearList);
                subscriber.onCompleted();
            }
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DateInfo>>() {
                    @Override
                    public void call(List<DateInfo> dateInfos) {
                        // The first entry of the year list becomes the highlighted year.
                        if (yearList.size() > 0) {
                            currentYear = yearList.get(0).getYear();
                        }
                        if (loaded) {
                            layout_loading.setVisibility(View.GONE);
                        } else {
                            loaded = true;
                        }
                        year.setLayoutManager(new LinearLayoutManager(_mActivity));
                        yearAdapter.setData(yearList);
                        yearAdapter.setCurrentYear(currentYear);
                        year.setAdapter(yearAdapter);
                    }
                });
    }

    public MyViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Returns the field itself, not a copy.
     */
    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    //以下为IFileExploer的实现
    /*
  * 获取当前文件浏览器的模式
  * @return
  */
    @Override
    public int getMode() {
        // Asks the page currently shown; a page that doesn't implement IFileExplorer reports 0.
        int index = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(index);
        if (fragment instanceof IFileExplorer) {
            IFileExplorer explorer = (IFileExplorer) fragment;
            if (explorer != null) {
                return explorer.getMode();
            }
        }
        return 0;
    }

    /*
     * 刷新切换模式
     * @param mode
     */
    @Override
    public void switchMode(int mode) {
        // Forwards the mode to the current page. Only the timeline page (index 0) also switches
        // the pager's edit mode and the title bar, and leaving edit mode there sets the title to
        // the DL_Photos string.
        int index = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(index);
        if (fragment instanceof IFileExplorer) {
            IFileExplorer explorer = (IFileExplorer) fragment;
            explorer.switchMode(mode);
        }
        if (index == 0) {
            viewPager.setEditMode(mode);
            if (mode == EditState.STATE_EDIT) {
                titleBar.switchMode(EditState.STATE_EDIT);
            } else {
                titleBar.switchMode(EditState.STATE_NORMAL);
                titleBar.setTitle(getString(R.string.DL_Photos));
            }
        }
    }

    /*
    * 全选当前目录下的文件
    */
    @Override
    public void selectAll() {
        // Pages that don't implement IFileExplorer ignore the request.
        int index = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(index);
        if (fragment instanceof IFileExplorer) {
            IFileExplorer explorer = (IFileExplorer) fragment;
            explorer.selectAll();
        }
    }

    /*
    * 取消全选
    */
    @Override
    public void unselectAll() {
        int index = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(index);
        if (fragment instanceof IFileExplorer) {
            IFileExplorer explorer = (IFileExplorer) fragment;
            explorer.unselectAll();
        }
    }

    /*
    * 获得选中的文件
    * @return
    */
    @Override
    public List<DMFile> getSelectedFiles() {
        // Returns a fresh empty list when the current page can't supply a selection, so this
        // fallback never returns null.
        int index = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(index);
        if (fragment instanceof IFileExplorer) {
            return ((IFileExplorer) fragment).getSelectedFiles();
        }
        return new ArrayList<>();
    }

    /*
    * 刷新
    */
    @Override
    public void reloadItems() {
        // Reloads only the page currently shown.
        int index = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(index);
        if (fragment instanceof IFileExplorer) {
            ((IFileExplorer) fragment).reloadItems();
        }
    }

    @Override
    public DMFile getCurrentPath() {
        // Not tied to the current page: every call builds a new DMFile for the root directory "/"
        // with the bucket id taken from the app's client uid.
        DMFile dmFile = new DMFile();
        dmFile.isDir = true;
        dmFile.mPath = "/";
        dmFile.mBucketId = App.getInstance().getClientUid();
        return dmFile;
    }

    @Override
    public void reloadItemsSilently() {
        // Same forwarding as reloadItems, but calls the page's silent variant.
        int index = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(index);
        if (fragment instanceof IFileExplorer) {
            ((IFileExplorer) fragment).reloadItemsSilently();
        }
    }


}
