/*
 * Shows the user's messages as a paged list loaded from the message service, opens a message on
 * tap (marking it read first when needed), and offers an edit mode for selecting and deleting
 * several at once. getMessages is the single loader. Page 1 is requested when the fragment becomes
 * visible, on pull-to-refresh and after a successful delete; later pages come from the list's
 * load-more callback. Results accumulate in mDatas, which is handed to the adapter. Selection is
 * stored on each bean's selected flag, and switchMode keeps mMode, the adapter, the title bar, the
 * bottom delete bar and the refresh gesture in step.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.DMCSDK;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.HomeMessageAdapter;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.SpaceItemBottomMarginDecoration;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.message.MessageListResponse;
import com.elnolix.network.beans.message.MessageResultResponse;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageCenterFragment extends SupportFragment {
    @BindView(R.id.titleBar)
    FileTitleBar mTitleBar;
    @BindView(R.id.layout_empty_container)
    LinearLayout mLayoutEmpty;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;
    @BindView(R.id.titleBottom)
    LinearLayout titleBottom;
    @BindView(R.id.btn_delete)
    Button btn_delete;

    private HomeMessageAdapter messageAdapter;
    /**
     * Page of the last successful response; it changes only in onNext and is sent to the list
     * together with MAX_PAGE.
     */
    private int mPageIndex = 1;
    /**
     * Total page count taken from the server's paginator on each successful response.
     */
    private int MAX_PAGE = 1;
    /**
     * Used both as the page size for each request and as the most messages one delete may carry.
     */
    private static final int PAGE_DATA_COUNT = 100;
    /**
     * Every loaded message in load order; the same list instance is passed to
     * messageAdapter.setData, and selection state lives on its beans.
     */
    private List<MessageListResponse.DataBean.MsgListBean> mDatas = new ArrayList<>();

    // 1 = normal mode, 3 = edit (multi-select) mode
    private int mMode = EditState.STATE_NORMAL;
    /**
     * onLoadMore skips loading while this is true; every response and error resets it to false.
     */
    private boolean isLoadMore;

    public static MessageCenterFragment newInstance() {
        Bundle args = new Bundle();
        MessageCenterFragment fragment = new MessageCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_center;
    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * Wires the title bar: the more button enters edit mode, and the select-all toggle marks or
     * clears every loaded message.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView.setVisibility(View.VISIBLE);
        mTitleBar.setTitle("消息中心").setBackListener((view) ->
                _mActivity.onBackPressed()).showTxtMoreLayout().setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check keeps a tap on more while already editing from re-entering edit mode.
                if (mTitleBar.getEditMode() == EditState.STATE_NORMAL) {
                    switchMode(EditState.STATE_EDIT);
                    messageAdapter.notifyDataSetChanged();
                    updateSelect();
                }
            }
        }).setSelectAllListener(isSelectAll -> {
            XLog.d("nnn 2:"+isSelectAll);
            if (isSelectAll) {
                selectAll();

            } else {
                unselectAll();
            }
        });
        mTitleBar.getTxtMoreLayout().setText(R.string.DL_Set_Button_Edit);
        initRefreshLayout();
        initRecycleView();
    }

    /**
     * Sets the flag on every loaded bean, then redraws the whole list and refreshes the delete
     * counter.
     */
    private void selectAll() {
        for (MessageListResponse.DataBean.MsgListBean bean : mDatas) {
            bean.selected=true;
        }
        messageAdapter.notifyDataSetChanged();
        updateSelect();
    }

    private void unselectAll() {
        for (MessageListResponse.DataBean.MsgListBean bean : mDatas) {
           bean.selected=false;
        }
        messageAdapter.notifyDataSetChanged();
        updateSelect();
    }

    /**
     * Shows the full-screen loading layout; getMessages(1) hides it again from onNext or onError.
     */
    private void reloadItems() {
        layout_loading.setVisibility(View.VISIBLE);
        getMessages(1);
    }

    private void initRefreshLayout() {
        mRefreshLayout.setColorSchemeColors(
                Color.parseColor("#3B97F5"),
                Color.RED,
                Color.GREEN
        );
        // Pull-to-refresh reloads page 1 without the loading layout, relying on the swipe spinner
        // instead.
        mRefreshLayout.setOnRefreshListener(() -> {
            getMessages(1);
        });

    }

    private void initRecycleView() {
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        recyclerView.setLayoutManager(manager);
        messageAdapter = new HomeMessageAdapter(_mActivity);
        recyclerView.setAdapter(messageAdapter);
        // A zero change duration lets notifyItemChanged on a selection toggle redraw the row
        // without a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.useDefLoadMoreView();
        // Only load-more is used here; refresh is driven by the SwipeRefreshLayout, so this
        // onRefresh is empty.
        recyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                XLog.d("onLoadMore:" + page);
                if (!isLoadMore) {
                    getMessages(page);
                }
            }

            @Override
            public void onRefresh() {
            }

        });

        // In edit mode a tap toggles selection. Otherwise an unread message goes through
        // setMessageRead, which opens the detail after the server call, and a read one opens the
        // detail directly.
        messageAdapter.setRecItemClick(new RecyclerItemCallback<MessageListResponse.DataBean.MsgListBean, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, MessageListResponse.DataBean.MsgListBean model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                if (mMode == EditState.STATE_EDIT) {
                    model.selected = !model.selected;
                    messageAdapter.notifyItemChanged(position);
                    updateSelect();
                } else {
                    if (!model.isIsRead()) {
                        setMessageRead(position, model);
                    } else {
                        start(MessageCenterDetailFragment.newInstance(model.getMsgTitle(),
                                model.getMsgType(), model.getMsgBody(), model.getCreateTime(), model.isIsIgnore(),
                                model.getExt(), model.getMsgId()));
                    }
                }
            }

            // A long press enters edit mode and toggles the pressed item; because it toggles
            // rather than sets, a long press on an already selected item in edit mode deselects
            // it.
            @Override
            public void onItemLongClick(int position, MessageListResponse.DataBean.MsgListBean model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemLongClick(position, model, tag, holder);
                switchMode(EditState.STATE_EDIT);
                model.selected = !model.selected;
                messageAdapter.notifyDataSetChanged();
                updateSelect();
            }
        });
        recyclerView.addItemDecoration(new SpaceItemBottomMarginDecoration(2, Kits.Dimens.dpToPxInt(_mActivity, 15), Kits.Dimens.dpToPxInt(_mActivity, 10)));
        // Configures the fast-scroll handle over recyclerView and messageAdapter and starts it
        // hidden.
        setQuickScroll();
    }


    /**
     * Builds a new list on every call by scanning mDatas in order, so callers always see the
     * current flags.
     */
    private List<MessageListResponse.DataBean.MsgListBean> getSelected() {
        List<MessageListResponse.DataBean.MsgListBean> list = new ArrayList<>();
        for (MessageListResponse.DataBean.MsgListBean bean : mDatas) {
            if (bean.selected) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Example: with 3 of 5 loaded messages selected, delete is enabled, reads "删除消息(3)", and the
     * select-all icon is off because 3 is not the adapter's 5. With 0 selected the button is
     * disabled.
     */
    private void updateSelect() {
        int selectCount = getSelected().size();
        if (selectCount == 0) {
            btn_delete.setEnabled(false);
        } else {
            btn_delete.setEnabled(true);
        }
        mTitleBar.getSelectAllImageView().setSelected(selectCount == messageAdapter.getDataSource().size());
        btn_delete.setText("删除消息(" + selectCount + ")");
    }

    /**
     * Entering edit mode shows the bottom delete bar and disables pull-to-refresh. While editing,
     * a swipe therefore cannot reload page 1, which would clear mDatas and lose the selection
     * flags.
     */
    private void switchMode(int mode) {
        this.mMode = mode;
        messageAdapter.setState(mode);
        if (mode == EditState.STATE_EDIT) {
            mTitleBar.switchMode(EditState.STATE_EDIT);
            titleBottom.setVisibility(View.VISIBLE);
            mTitleBar.setTitle("消息中心");
            btn_delete.setText("删除消息(" + getSelected().size() + ")");
            mRefreshLayout.setEnabled(false);
        } else {
            // Leaving edit mode does not clear the selected flags; callers such as
            // onBackPressedSupport clear them separately.
            mTitleBar.switchMode(EditState.STATE_NORMAL);
            mTitleBar.showTxtMoreLayout();
            titleBottom.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(true);
        }
    }

    private void setQuickScroll() {
        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(3, this._mActivity, recyclerView,
                messageAdapter, 1);
        quickScroll.setSize(0, 0);
        quickScroll.setIndicatorHandleMargin(0, 0, 0, 0);
        quickScroll.setHandleHiddenFirst();
    }

    /**
     * Reloads page 1 each time the fragment becomes visible, including when a fragment started on
     * top of it is popped, so read state is refreshed from the server.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        reloadItems();
    }

    /**
     * Returns without any request when there is no cloud user or access key. Page 1 empties mDatas
     * before the request, so the old list is gone even if the request fails.
     */
    private void getMessages(final int pageIndex) {
        if (DMCSDK.getInstance().getCloudUserInfo() == null
                || DMCSDK.getInstance().getCloudUserInfo().getAk() == null) {
            return;
        }

        if (pageIndex == 1 && mDatas.size() > 0) {
            mDatas.clear();
        }
        // The request runs on the io scheduler and its callbacks are observed on the main thread,
        // so they can touch views directly.
        HttpServiceApi.getInstance().getMessageService()
                .getMessages(DMCSDK.getInstance().getCloudUserInfo()
                        .getAk(), pageIndex, PAGE_DATA_COUNT,
                        DMCSDK.getInstance().getConnectingDevice().getUuid())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every loading indicator is cleared on failure. Only a failed page 1
                        // swaps the list for the empty layout; a failed later page keeps what is
                        // already shown.
                        layout_loading.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshing(false);
                        isLoadMore = false;
                        recyclerView.loadMoreCompleted();
                        XLog.d(e.getMessage());
                        if (pageIndex == 1) {
                            recyclerView.setVisibility(View.GONE);
                            mLayoutEmpty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNext(MessageListResponse message) {
                        layout_loading.setVisibility(View.GONE);
                        // A response counts as success only when it is non-null and its code is 0;
                        // anything else takes the else branch below.
                        if (message != null && message.getCode() == 0) {
                            mPageIndex = pageIndex;
                            isLoadMore = false;
                            mRefreshLayout.setRefreshing(false);
                            // Clearing again here makes a page-1 response replace the list even if
                            // another response was appended after the clear done before the
                            // request.
                            if (pageIndex == 1) {
                                mDatas.clear();
                            }
                            //更新当前页码
                            if (message.getData() != null
                                    && message.getData().getPaginator() != null) {
                                // Passes the current and total page counts to the list's paging
                                // state.
                                MAX_PAGE = message.getData().getPaginator().getTotalPage();
                                recyclerView.setPage(mPageIndex, MAX_PAGE);
                            }
                            // A non-empty page is appended and shown. An empty page 1 shows the
                            // empty layout, and an empty later page leaves the list unchanged.
                            if (message.getData() != null
                                    && message.getData().getMsgList().size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                mLayoutEmpty.setVisibility(View.GONE);
                                mDatas.addAll(message.getData().getMsgList());
                                messageAdapter.setData(mDatas);
                            } else if (pageIndex == 1) {
                                recyclerView.setVisibility(View.GONE);
                                mLayoutEmpty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mRefreshLayout.setRefreshing(false);
                            isLoadMore = false;
                            recyclerView.loadMoreCompleted();
                            if (pageIndex == 1) {
                                recyclerView.setVisibility(View.GONE);
                                mLayoutEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Marks one message read on the server, then opens its detail. The local isRead flag and row
     * change only when the code is 0, but the detail opens for any non-null or null response. A
     * network error only dismisses the wait dialog and opens nothing.
     */
    private void setMessageRead(int pos, MessageListResponse.DataBean.MsgListBean msg) {
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(true);
        List<String> msgIds = new ArrayList<>();
        msgIds.add(msg.getMsgId());
        HttpServiceApi.getInstance().getMessageService()
                .readMessage(DMCSDK.getInstance().getCloudUserInfo()
                        .getAk(), msgIds).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onNext(MessageResultResponse messageResult) {
                        WaitDialog.dismiss();
                        if (messageResult != null && messageResult.getCode() == 0) {
                            msg.setIsRead(true);
                            messageAdapter.notifyItemChanged(pos);
                        }
                        start(MessageCenterDetailFragment.newInstance(msg.getMsgTitle(),
                                msg.getMsgType(), msg.getMsgBody(), msg.getCreateTime(), msg.isIsIgnore(),
                                msg.getExt(), msg.getMsgId()));
                    }
                });
    }

    /**
     * Example: with 120 messages selected the count exceeds PAGE_DATA_COUNT (100), so a toast is
     * shown and no dialog opens. Otherwise a confirmation dialog runs doDelete on confirm, and
     * either button dismisses it.
     */
    @OnClick(R.id.btn_delete)
    public void onClickDelete() {
        if (getSelected().size() > PAGE_DATA_COUNT) {
            ToastUtil.showToast(_mActivity,"一次最多删除"+PAGE_DATA_COUNT+"条消息，请重新选择");
            return;
        }
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, (dialog1, view) -> {
            ((TextView) view.findViewById(R.id.tv_title)).setText("删除提示");
            ((TextView) view.findViewById(R.id.tv_warn_tip)).setText("是否删除选中的消息");
            view.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v -> {
                doDelete();
                dialog1.doDismiss();
            });
            view.findViewById(R.id.tv_btn_cancel).setOnClickListener(v -> {
                dialog1.doDismiss();
            });
        });
    }


    /**
     * Sends the ids of all selected messages in one request. On code 0 it reloads page 1, which
     * replaces mDatas with fresh beans, then leaves edit mode and shows a success toast. A
     * non-zero code is turned into a message by ErrorMessageExchange, and a null response gets the
     * generic failure text.
     */
    private void doDelete() {
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(true);
        List<String> msgIds = new ArrayList<>();
        for (MessageListResponse.DataBean.MsgListBean listBean:getSelected()){
            msgIds.add(listBean.getMsgId());
        }
        HttpServiceApi.getInstance().getMessageService()
                .deleteMessage(DMCSDK.getInstance().getCloudUserInfo()
                        .getAk(), msgIds)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, "消息删除失败");
                    }

                    @Override
                    public void onNext(MessageResultResponse messageResult) {
                        WaitDialog.dismiss();
                        if (messageResult != null && messageResult.getCode() == 0) {
                            reloadItems();
                            switchMode(EditState.STATE_NORMAL);
                            ToastUtil.showSuccessToast(_mActivity, "消息删除成功");
                        } else {
                            ToastUtil.showErrorToast(_mActivity, messageResult != null
                                    ? ErrorMessageExchange.getErrorMessage(_mActivity, messageResult.getCode())
                                    : "消息删除失败");
                        }
                    }
                });
    }

    /**
     * In edit mode back is consumed: the fragment leaves edit mode and clears every selection
     * instead of closing. Otherwise back is handled as usual.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (mTitleBar.getEditMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            unselectAll();
            return true;
        }
        return super.onBackPressedSupport();
    }
}
