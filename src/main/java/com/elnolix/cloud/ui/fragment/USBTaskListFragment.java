/*
 * Shows the USB tasks for the path passed in the fragment arguments and keeps the list current
 * while the screen is open. getTaskData is the only loader: it calls the native task query on the
 * IO scheduler, stores the rows in usbTaskInfos and emits only their count to a main-thread
 * subscriber, which switches between the list and the empty view. Reloads come from five places:
 * the first load, swipe-to-refresh, ShareGroupChangeEvent on the bus, a 2-second Timer, and an OK
 * result from the detail screen. Leaving by the back arrow or the back key posts USBTaskNumEvent,
 * and onBackPressedSupport and onDestroy both cancel the timer.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.USBTaskInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.USBTaskAdapter;
import com.elnolix.cloud.event.ShareGroupChangeEvent;
import com.elnolix.cloud.event.USBTaskNumEvent;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class USBTaskListFragment extends SupportFragment {

    /**
     * Both are read from the arguments in initData: path is passed to the native task query, and
     * name is passed to the adapter and the detail fragment.
     */
    String path;
    String name;
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.dirView)
    XRecyclerView mList;

    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;
    @BindView(R.id.emptyTextView)
    TextView emptyTextView;

    private USBTaskAdapter mAdapter;

    private Timer timer;

    /**
     * Written by the background step of getTaskData and read by its main-thread subscriber. Each
     * non-null fetch replaces it with a new list, and a null fetch leaves the previous list in
     * place.
     */
    List<USBTaskInfo> usbTaskInfos;

    public USBTaskListFragment() {
    }

    /**
     * Storing the values in the arguments Bundle lets initData read them back; a fragment created
     * without this factory has no arguments.
     */
    public static USBTaskListFragment newInstance(String path, String name) {
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("name", name);
        USBTaskListFragment fragment = new USBTaskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_usb_task_list;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Assumes the fragment came from newInstance, because getArguments() is null otherwise and
        // this call would throw a NullPointerException.
        path = getArguments().getString("path");
        name = getArguments().getString("name");

        titleBar.hideEditLayout().hideTaskLayout().hidePlusBtn().showBackLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow posts the same event as onBackPressedSupport before leaving, but
                // only the back-key path cancels the timer here; onDestroy cancels it later.
                BusProvider.getBus().post(new USBTaskNumEvent());
                _mActivity.onBackPressed();
            }
        });
        titleBar.setBaseTitle(R.string.DM_USB_Title_Task);

        mAdapter = new USBTaskAdapter(_mActivity, name);

        mAdapter.setRecItemClick(new RecyclerItemCallback<USBTaskInfo, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, USBTaskInfo model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Request code 1000 opens the detail screen, but onFragmentResult reloads on any
                // RESULT_OK without checking the code.
                startForResult(USBTaskDetailFragment.newInstance(model,name), 1000);
            }

            @Override
            public void onItemLongClick(int position, USBTaskInfo model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemLongClick(position, model, tag, holder);
            }
        });

        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTaskData();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(layoutManager);

        mList.setAdapter(mAdapter);

        // The loading overlay stays visible until the first result reaches the subscriber in
        // getTaskData, which hides it.
        layout_loading.setVisibility(View.VISIBLE);
        getTaskData();

         BusProvider.getBus().toObservable(ShareGroupChangeEvent.class)
                 .compose(this.bindToLifecycle())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Action1<ShareGroupChangeEvent>() {
                     @Override
                     public void call(ShareGroupChangeEvent shareGroupChangeEvent) {
                         getTaskData();
                     }
                 });

        // refresh the task list every 2 seconds
        timer = new Timer();
        // The TimerTask runs on the Timer's own thread, first after 2000 ms and then every 2000
        // ms. getTaskData only subscribes, moving the native call to IO and the view update to the
        // main thread, so it can be called from here.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getTaskData();
            }
        },2000,2000);
    }

    /**
     * Each call starts an independent load: the native array is counted, so null or empty gives 0
     * and three tasks give 3. The subscriber uses that count to choose between the list and the
     * empty view.
     */
    public void getTaskData() {

        Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                USBTaskInfo[] usbTasks = DMNativeAPIs.getInstance().nativeGetUsbTaskList(path);
                if (usbTasks != null) {
                    // Arrays.asList returns a fixed-size view of the array, so it is copied into
                    // an ArrayList before being kept and handed to the adapter.
                    usbTaskInfos = new ArrayList<>(Arrays.asList(usbTasks));
                    subscriber.onNext(usbTaskInfos.size());
                }else {
                    // A null array is reported as zero tasks, which shows the empty view and
                    // leaves usbTaskInfos and the adapter data unchanged.
                    subscriber.onNext(0);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // A result can arrive after the fragment is detached, for example from a
                        // timer tick just before leaving; the guard skips touching the views then.
                        if (isAdded()) {
                            layout_loading.setVisibility(View.GONE);
                            // The refresh spinner is cleared on every result, whichever source
                            // started the load.
                            mRefreshLayout.setRefreshing(false);

                            // For example, a count of 3 passes the rows to the adapter and shows
                            // the list, while 0 hides the list and shows the empty text instead.
                            if (integer != 0) {
                                mAdapter.setData(usbTaskInfos);
                                mList.setVisibility(View.VISIBLE);
                                emptyRl.setVisibility(View.GONE);
                            } else {
                                emptyRl.setVisibility(View.VISIBLE);
                                emptyTextView.setText("无任务");
                                mList.setVisibility(View.GONE);
                            }

                        }
                    }
                });
    }

    @Override
    public boolean onBackPressedSupport() {
        // Stops the polling before navigation so no further ticks start loads for a screen that is
        // closing.
        if(timer != null){
            timer.cancel();
        }
        BusProvider.getBus().post(new USBTaskNumEvent());
        return super.onBackPressedSupport();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cancelled here as well because the fragment can be destroyed without a back press.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The loading overlay is shown again until the reload triggered by the detail screen
        // finishes.
        if (resultCode == RESULT_OK) {
            layout_loading.setVisibility(View.VISIBLE);
            getTaskData();
        }
    }
}
