/*
 * Shows a two-pane date picker with a list of years and a list of months, both fetched from the
 * native API on an IO thread and rendered on the main thread. The month list gets a year-0
 * placeholder entry between runs of different years, and clicks and scroll syncing ignore those
 * placeholders. Picking a year jumps the month list to that year's first month, and scrolling the
 * month list highlights and scrolls the year list to match, with currentYear and pos as shared
 * state. Tapping a month posts a browse event carrying the whole month list and closes the screen.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.event.CacheCallBackEvent;
import com.zenribex.dmcsdk.impl.CheckCache;
import com.zenribex.dmcsdk.model.DateInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.MonthAdapter;
import com.elnolix.cloud.adapter.YearAdapter;
import com.elnolix.cloud.event.BrowseAlbumByMonthEvent;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlbumCalendarActivity extends SupportActivity {
    private ListView year;
    private ListView month;
    private View dismiss;

    /**
     * Both lists start empty, so an initial load whose native call returns null still emits a
     * usable, empty list.
     */
    List<DateInfo> yearList = new ArrayList<>();
    List<DateInfo> monthList = new ArrayList<>();
    MonthAdapter monthAdapter;
    YearAdapter yearAdapter;
    /**
     * Year highlighted in both adapters; it is set from the first loaded entry, then changed by
     * year clicks and month scrolling.
     */
    int currentYear;
    /**
     * Index in monthList of the first month of the year last clicked; onScroll uses it once and
     * then resets it to 0.
     */
    int pos;
    /**
     * Flipped by whichever initial load finishes first, so the second one to finish hides the
     * loading layout and the spinner stays until both lists are in.
     */
    boolean loaded = false;
    private LinearLayout layout_loading;

    @Override
    public void initData(Bundle savedInstanceState) {
        year = findViewById(R.id.lv_year);
        month = findViewById(R.id.lv_month);
        dismiss = findViewById(R.id.view_finish);
        layout_loading = findViewById(R.id.layout_loading);
        monthAdapter = new MonthAdapter(this);
        yearAdapter = new YearAdapter(this);


        // The subscription is dropped when the activity pauses, so cache callbacks that arrive
        // after that are ignored.
        BusProvider.getBus().toObservable(CacheCallBackEvent.class)
                .compose(this.<CacheCallBackEvent>bindUntilEvent(ActivityEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CacheCallBackEvent>() {
                    @Override
                    public void call(CacheCallBackEvent cacheCallBackEvent) {
                        Log.i("onCacheCallBack", cacheCallBackEvent.getType() + "===" + cacheCallBackEvent.getFlag());
                        // Only type 0 matters: flag 1 asks CheckCache for the date file list, and
                        // flag 2 reloads both lists through the cache variants, which leave
                        // currentYear and the loading state alone.
                        if (cacheCallBackEvent.getType() == 0) {
                            if (cacheCallBackEvent.getFlag() == 1) {
                                CheckCache.hasDateFileList();
                            } else if (cacheCallBackEvent.getFlag() == 2) {
                                getCacheYearList();
                                getCacheDateList();

                            }
                        }

                    }
                });

        // Both loads run concurrently, and their main-thread steps share currentYear and loaded.
        getYearList();
        getDateList();
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DateInfo item = monthList.get(i);
                // Separator rows have year 0 and stand for no month, so tapping one does nothing.
                if (item.getYear() == 0) return;
                // The index i counts separator rows, and the same list is sent along, so the
                // receiver can index it consistently.
                BusProvider.getBus().post(new BrowseAlbumByMonthEvent(item.getMonth(), item.getYear(), i, monthList));
                finish();
            }
        });
        year.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DateInfo item = yearList.get(i);
                // A year click updates the highlight in both adapters before moving the month
                // list.
                currentYear = item.getYear();
                monthAdapter.setCurrentYear(currentYear);
                yearAdapter.setCurrentYear(currentYear);
                monthAdapter.notifyDataSetChanged();
                yearAdapter.notifyDataSetChanged();

                // Finds that year's first month. setSelection cannot bring rows near the end of
                // the list to the top, so pos is stored to let onScroll keep the clicked year. For
                // example, with 20 rows and a target at 18, the top row might be 14, which could
                // belong to an earlier year.
                for (int j = 0; j < monthList.size(); j++) {
                    if (currentYear == monthList.get(j).getYear()) {
                        month.setSelection(j);
                        pos = j;
                        break;
                    }
                }

            }
        });
        AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skips scroll callbacks whose top index has no data, such as an empty list giving
                // index 0 with size 0.
                if(firstVisibleItem >= monthList.size()){
                    return;
                }
                // Handles the case where a year click could not bring its first month to the top:
                // the clicked year stays highlighted, and pos drops to 0 so later scrolls follow
                // the top row again.
                if(pos > firstVisibleItem){
                    DateInfo item = monthList.get(pos);
                    currentYear = item.getYear();
                    monthAdapter.setCurrentYear(currentYear);
                    monthAdapter.notifyDataSetChanged();
                    pos = 0;
                    return;
                }
                DateInfo item = monthList.get(firstVisibleItem);
                // While a separator is the top row, the current year is kept until a real month
                // reaches the top.
                if (item.getYear() == 0) return;
                // The adapters are refreshed only when the top row's year actually changes, not on
                // every scroll callback.
                if (item.getYear() != currentYear) {
                    currentYear = item.getYear();
                    monthAdapter.setCurrentYear(currentYear);
                    yearAdapter.setCurrentYear(currentYear);
                    monthAdapter.notifyDataSetChanged();
                    yearAdapter.notifyDataSetChanged();

                    for (int j = 0; j < yearList.size(); j++) {
                        if (currentYear == yearList.get(j).getYear()) {
                            final int finalI = j;
                            // The year scroll is queued on the year view, so it runs after this
                            // scroll callback returns.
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
        };
        month.setOnScrollListener(listener);
    }

    /**
     * Initial month load. The IO thread replaces monthList, or keeps the previous list on a null
     * result. The main thread then sets currentYear, inserts separators, updates the loading state
     * and attaches the adapter.
     */
    private void getDateList() {
        Observable<List<DateInfo>> observable = Observable.create(new Observable.OnSubscribe<List<DateInfo>>() {

            @Override
            public void call(Subscriber<? super List<DateInfo>> subscriber) {
                DateInfo[] dateInfos = DMNativeAPIs.getInstance().nativeGetFileDateList();
                if (dateInfos != null) {
                    // The field is replaced here on the IO thread, and the main-thread step below
                    // reads the field rather than its argument, which is the same object.
                    monthList = new ArrayList<DateInfo>(Arrays.asList(dateInfos));
                }
                subscriber.onNext(monthList);
                subscriber.onCompleted();
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DateInfo>>() {
                    @Override
                    public void call(List<DateInfo> d) {
                        // Both initial loads set currentYear from their own first entry, so
                        // whichever finishes last decides it.
                        if (monthList.size() > 0) {
                            currentYear = monthList.get(0).getYear();
                        }
                        // insert an empty separator item where the year changes
                        for (int i = 1; i < monthList.size(); i++) {
                            // The list grows as items are inserted, and the check skips a
                            // separator that is the previous item. For example, years 7, 7, 6
                            // become 7, 7, 0, 6, and at the next index the previous item is 0, so
                            // each year boundary gets exactly one separator.
                            if (monthList.get(i - 1).getYear() == 0) continue;
                            if (monthList.get(i - 1).getYear() != monthList.get(i).getYear()) {
                                DateInfo info = new DateInfo(0, 0);
                                monthList.add(i, info);
                            }
                        }
                        // The first of the two initial loads to finish only sets the flag, and the
                        // second hides the loading layout.
                        if (loaded) {
                            layout_loading.setVisibility(View.GONE);
                        } else {
                            loaded = true;
                        }
                        monthAdapter.setData(monthList);
                        monthAdapter.setCurrentYear(currentYear);
                        month.setAdapter(monthAdapter);
                    }
                });
    }


    /**
     * Cache reload of the months. On a null native result nothing is emitted and the old list
     * remains. monthList is swapped only on the main thread, after separators are inserted, and
     * currentYear and the loading flag are left untouched.
     */
    private void getCacheDateList() {
        Observable<List<DateInfo>> observable = Observable.create(new Observable.OnSubscribe<List<DateInfo>>() {

            @Override
            public void call(Subscriber<? super List<DateInfo>> subscriber) {
                DateInfo[] dateInfos = DMNativeAPIs.getInstance().nativeGetFileDateList();
                if (dateInfos != null) {
                    subscriber.onNext(new ArrayList<DateInfo>(Arrays.asList(dateInfos)));
                }
                subscriber.onCompleted();
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DateInfo>>() {
                    @Override
                    public void call(List<DateInfo> d) {
                        for (int i = 1; i < d.size(); i++) {
                            if (d.get(i - 1).getYear() == 0) continue;
                            if (d.get(i - 1).getYear() != d.get(i).getYear()) {
                                DateInfo info = new DateInfo(0, 0);
                                d.add(i, info);
                            }
                        }
                        // The field is replaced only once separators are in, so the click and
                        // scroll handlers index the same list the adapter shows.
                        monthList = d;
                        monthAdapter.setData(monthList);
                        monthAdapter.setCurrentYear(currentYear);
                        month.setAdapter(monthAdapter);
                    }
                });
    }


    /**
     * Initial year load. It mirrors getDateList without separators: a null result keeps the
     * previous yearList, and the main thread sets currentYear, handles the loading flag and
     * attaches the adapter.
     */
    private void getYearList() {
        Observable<List<DateInfo>> observable = Observable.create(new Observable.OnSubscribe<List<DateInfo>>() {

            @Override
            public void call(Subscriber<? super List<DateInfo>> subscriber) {
                DateInfo[] yearDateInfos = DMNativeAPIs.getInstance().nativeGetFileYearList();
                if (yearDateInfos != null) {
                    yearList = new ArrayList<DateInfo>(Arrays.asList(yearDateInfos));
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

                        // An empty year list leaves currentYear at whatever value it already had.
                        if (yearList.size() > 0) {
                            currentYear = yearList.get(0).getYear();
                        }

                        if (loaded) {
                            layout_loading.setVisibility(View.GONE);
                        } else {
                            loaded = true;
                        }
                        yearAdapter.setData(yearList);
                        yearAdapter.setCurrentYear(currentYear);
                        year.setAdapter(yearAdapter);

                    }
                });
    }


    /**
     * Cache reload of the years. It emits nothing on a null native result and keeps the current
     * highlight year instead of resetting it to the first entry.
     */
    private void getCacheYearList() {
        Observable<List<DateInfo>> observable = Observable.create(new Observable.OnSubscribe<List<DateInfo>>() {

            @Override
            public void call(Subscriber<? super List<DateInfo>> subscriber) {
                DateInfo[] yearDateInfos = DMNativeAPIs.getInstance().nativeGetFileYearList();
                if (yearDateInfos != null) {
                    subscriber.onNext(new ArrayList<DateInfo>(Arrays.asList(yearDateInfos)));
                }
                subscriber.onCompleted();
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DateInfo>>() {
                    @Override
                    public void call(List<DateInfo> d) {
                        // Replaces the field so that later year clicks index into the new data.
                        yearList = d;
                        yearAdapter.setCurrentYear(currentYear);
                        yearAdapter.setData(yearList);

                    }
                });
    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations shows the close without a transition.
        overridePendingTransition(0, 0);
    }


    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_calendar;
    }
}
