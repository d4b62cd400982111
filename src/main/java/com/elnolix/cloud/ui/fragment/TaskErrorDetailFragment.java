/*
 * Shows a list of failed cloud transfer tasks passed in through the fragment arguments and lets
 * the user delete them on the connected device. newInstance packs the list and a display mode into
 * the arguments, and initData reads them back, sets up the title bar for that mode and fills the
 * recycler view. Tapping an item deletes that one task, while the mode-1 clear action deletes
 * every task the adapter holds. Both paths run the native deletes on an io thread, restart
 * FileTransferService and wait one second. On the main thread they then post an
 * ErrorTaskDeleteCallBackEvent carrying the mode and close the fragment.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.event.ErrorTaskDeleteCallBackEvent;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.ErrorTaskAdapter;
import com.elnolix.cloud.filemanager.upload.FileTransferService;
import com.elnolix.cloud.model.ErrorTaskList;
import com.elnolix.cloud.ui.widget.TitleBar;

import java.util.List;
import java.util.concurrent.TimeUnit;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TaskErrorDetailFragment extends SupportFragment {

    @BindView(R.id.tb_task_error_detail)
    TitleBar mTilteBar;

    @BindView(R.id.xrv_task_error_detail)
    XRecyclerView xRecyclerView;

    ErrorTaskAdapter adapter;

    /**
     * Display mode read from the TYPE argument: 1 adds the clear action and a fixed title, and 2
     * sets the details title. It is also sent in the delete event, so listeners can tell which
     * screen finished.
     */
    private int mDataType;

    /**
     * Stores the list under DATA, which needs ErrorTaskList to be Serializable, and the mode under
     * TYPE; initData expects both keys, so the fragment has to be built through this factory.
     */
    public static TaskErrorDetailFragment newInstance(int type,ErrorTaskList errorTaskList){
        Bundle args = new Bundle();
        args.putSerializable("DATA", errorTaskList);
        args.putInt("TYPE", type);
        TaskErrorDetailFragment fragment = new TaskErrorDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_error_detail;
    }

    @Override
    public Object newP() {
        // No presenter is used; all work is done inside this fragment.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mDataType = getArguments().getInt("TYPE");
        mTilteBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });
        if(mDataType == 1 ){
            mTilteBar.setTitle("\u5f02\u5e38\u4efb\u52a1");
            // The clear action passes the adapter's current data source to the batch delete, so it
            // targets the items on screen.
            mTilteBar.hideEditLayout().setCustomRightListener(R.string.DL_Set_Button_Clear, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDelete(adapter.getDataSource());
                }
            });
        }else if(mDataType == 2 ){
            mTilteBar.hideEditLayout().setBaseTitle(R.string.DL_My_Account_Message_Details);
        }

        // DATA must be present and hold an ErrorTaskList for the cast and the getFiles call to
        // succeed.
        ErrorTaskList data = (ErrorTaskList) getArguments().getSerializable("DATA");
        List<CloudFileTaskInfo> files = data.getFiles();
        initRecyclerView(files);
    }

    private void initRecyclerView(List<CloudFileTaskInfo> files) {
        LinearLayoutManager layout = new LinearLayoutManager(_mActivity);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layout);
        xRecyclerView.setItemAnimator(null);
        adapter = new ErrorTaskAdapter(_mActivity);
        // A tap on any item deletes just that task, and on success the fragment closes instead of
        // refreshing the list.
        adapter.setRecItemClick(new RecyclerItemCallback<CloudFileTaskInfo, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, CloudFileTaskInfo model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                startDelete(model);
            }

        });
        adapter.setData(files);
        xRecyclerView.setAdapter(adapter);
    }


    /**
     * The native status code only reaches the first flatMap, which ignores it, starts the transfer
     * service and waits one second. The second flatMap then replaces the timer tick with 0, so the
     * success branch runs whenever no exception is thrown.
     */
    public void startDelete(final CloudFileTaskInfo model) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Runs on the io scheduler set later in the chain. It sends the local user name,
                // the uuid of the device being connected to, and the task's id and type.
                int code = DMNativeAPIs.getInstance().nativeDeleteCloudTask(App.getInstance().getLocalUser().getLocalUserName(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(), model.getTaskId(), model.getType());
                subscriber.onNext(code);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<Integer, Observable<Long>>() {
            @Override
            public Observable<Long> call(Integer integer) {
                FileTransferService.startService();
                // Emits a single tick after one second, so the event and the back navigation
                // follow the service start by about a second.
                return Observable.timer(1, TimeUnit.SECONDS);
            }
        }).flatMap(new Func1<Long, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(Long aLong) {
                return Observable.just(0);
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<Integer>bindToLifecycle())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // The value is always 0 because of the just(0) mapping, so this posts the
                        // event and pops the fragment once the timer fires.
                        if(integer == 0){
                            BusProvider.getBus().post(new ErrorTaskDeleteCallBackEvent(mDataType));
                            _mActivity.onBackPressedSupport();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged; this path shows no wait dialog, so nothing
                        // needs dismissing.
                        Log.e("startDelete", "delete task failed", throwable);
                    }
                });

    }

    /**
     * Shows a wait dialog, deletes every task in the list, then notifies listeners and leaves the
     * screen once all delayed steps finish.
     */
    public void startDelete(final List<CloudFileTaskInfo> list){

        WaitDialog.show(_mActivity,R.string.DL_Remind_Waiting);
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The deletes run one after another on the io thread, and each emits its task id,
                // which downstream ignores. With three tasks the service is started three times
                // and three one-second timers run side by side through flatMap.
                for (CloudFileTaskInfo cloudFileTaskInfo : list) {
                    int code = DMNativeAPIs.getInstance().nativeDeleteCloudTask(App.getInstance().getLocalUser().getLocalUserName(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(), cloudFileTaskInfo.getTaskId(), cloudFileTaskInfo.getType());
                    // The status code is only logged; a failing code neither stops the loop nor
                    // prevents completion.
                    Log.d("startDelete","code : "+code);
                    subscriber.onNext(cloudFileTaskInfo.getTaskId());
                }
                // flatMap forwards completion only after every inner timer has fired. With an
                // empty list, completion arrives at once, so the dialog closes and the screen
                // still pops.
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<Integer, Observable<Long>>() {
            @Override
            public Observable<Long> call(Integer integer) {
                FileTransferService.startService();
                return Observable.timer(1, TimeUnit.SECONDS);
            }
        }).flatMap(new Func1<Long, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(Long aLong) {
                return Observable.just(0);
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<Integer>bindToLifecycle())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    // Runs once after all timers: closes the dialog, posts the event with the mode
                    // and navigates back.
                    @Override
                    public void onCompleted() {
                        WaitDialog.dismiss();
                        BusProvider.getBus().post(new ErrorTaskDeleteCallBackEvent(mDataType));
                        _mActivity.onBackPressedSupport();
                    }

                    // On error only the dialog is closed; no event is posted and the fragment
                    // stays open.
                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                    }

                    // Per-item values carry nothing useful here; only completion drives the
                    // outcome.
                    @Override
                    public void onNext(Integer integer) {

                    }
                });

    }


}
