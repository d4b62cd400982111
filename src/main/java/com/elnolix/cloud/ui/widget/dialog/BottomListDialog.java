/*
 * Shows a full-width bottom sheet whose rows come from a caller-supplied list, with an optional
 * title, subtitle and cancel button. Callers chain init, hideCancelBtn, configTitle and
 * setOnItemClickListener, which only store values in fields. createView captures the Context.
 * onActivityCreated then reads those fields to set up the header and the RecyclerView. A row tap
 * dismisses the sheet and forwards the position, item and holder to the registered listener.
 * onDestroy drops the list reference.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.BottomDialogAdapter;
import com.elnolix.cloud.ui.widget.dialog.param.BottomListDialogTitleParam;
import com.elnolix.cloud.ui.widget.dialog.param.ElnolixBottomDialogListParams;
import com.mylhyl.circledialog.AbsBaseCircleDialog;

import java.util.List;

/**
 * Bottom sheet listing ElnolixBottomDialogListParams entries, with an optional title, subtitle and
 * cancel button. The chained setters must run before the view is created, because their values are
 * only read in onActivityCreated.
 */
public class BottomListDialog extends AbsBaseCircleDialog implements View.OnClickListener {

    /**
     * Looked up in onActivityCreated, so it is null before the view exists.
     */
    private XRecyclerView xRecyclerView;
    /**
     * Captured in createView and later used for the adapter, the layout manager and colour
     * resources, so it must be set before onActivityCreated runs.
     */
    private Context mContext;
    /**
     * Handed as-is to the adapter in initRecycler; cleared in onDestroy.
     */
    private List<ElnolixBottomDialogListParams> params;
    /**
     * When null, row taps neither dismiss the sheet nor call anything (see initRecycler).
     */
    private OnItemClickListner listner;

    /**
     * Stays null until configTitle is first called; while null, onActivityCreated leaves both
     * title views exactly as the layout defines them.
     */
    private BottomListDialogTitleParam titleParam;
    private boolean isHideCancelBtn;

    /**
     * Stores the list reference without copying it, so later changes to that list reach the
     * adapter when it is built. It also applies the base dialog's setCanceledBack(false) and
     * bottomFull() options.
     */
    public BottomListDialog init(List<ElnolixBottomDialogListParams> list) {
        setCanceledBack(false);
        bottomFull();
        this.params = list;
        return this;
    }

    /**
     * 是否隐藏底部取消按钮
     */
    public BottomListDialog hideCancelBtn(boolean hide) {
        this.isHideCancelBtn = hide;
        return this;
    }

    /**
     * The parameter object is created once and reused, so a second configTitle call edits the same
     * object rather than starting from defaults.
     */
    public BottomListDialog configTitle(@NonNull ConfigBottomDialogTitle title) {
        if (titleParam == null) {
            titleParam = new BottomListDialogTitleParam();
        }

        title.onConfig(titleParam);
        return this;
    }

    public interface OnItemClickListner {
        void onItemClick(int position, ElnolixBottomDialogListParams params, RecyclerView.ViewHolder holder);
    }

    public BottomListDialog setOnItemClickListener(OnItemClickListner listner) {
        this.listner = listner;
        return this;
    }

    private void newPositiveParams() {
    }

    /**
     * Only the cancel button is registered with this listener, and that id is the only one
     * handled.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.logout_cancel) {
            dismiss();
        }
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        mContext = context;
        View view = inflater.inflate(R.layout.dialog_bottom_list, container, false);
        return view;
    }

    /**
     * The view is only available here, after createView, which is why all configured options are
     * applied now rather than in the setters.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = this.getView();
        Button logoutCancel = (Button) view.findViewById(R.id.logout_cancel);
        logoutCancel.setOnClickListener(this);

        // GONE rather than INVISIBLE, so the hidden button takes up no space.
        if (isHideCancelBtn) {
            logoutCancel.setVisibility(View.GONE);
        }

        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView subTitleView = (TextView) view.findViewById(R.id.tv_sub_title);

        if (titleParam != null) {
            // An empty or null string hides the view entirely; size and colour are applied only
            // when there is text. The colour fields are resource ids resolved through the Context.
            if (TextUtils.isEmpty(titleParam.titleStr)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(titleParam.titleStr);
                titleView.setTextSize(titleParam.titleTextSize);
                titleView.setTextColor(mContext.getResources().getColor(titleParam.titleTextColor));
            }

            if (TextUtils.isEmpty(titleParam.subTtileStr)) {
                subTitleView.setVisibility(View.GONE);
            } else {
                subTitleView.setText(titleParam.subTtileStr);
                subTitleView.setTextSize(titleParam.subTitleTextSize);
                subTitleView.setTextColor(mContext.getResources().getColor(titleParam.subTitleTextColor));
            }
        }

        // Done after the header setup, and it needs mContext from createView to build the adapter.
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.xrv_dialog_list);
        initRecycler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        params = null;
    }

    /**
     * Builds a fresh adapter on each call over the current params. Clicks go through the adapter's
     * RecyclerItemCallback, and the action code it passes is not forwarded.
     */
    private void initRecycler() {
        BottomDialogAdapter adapter = new BottomDialogAdapter(mContext);
        adapter.setData(params);
        adapter.setRecItemClick(new RecyclerItemCallback<ElnolixBottomDialogListParams, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, ElnolixBottomDialogListParams elnolixBottomDialogListParams, int action, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, elnolixBottomDialogListParams, action, holder);
                // dismiss() runs before the listener, so a listener that opens another dialog does
                // so after this sheet has been asked to close.
                if (listner != null) {
                    dismiss();
                    listner.onItemClick(position, elnolixBottomDialogListParams, holder);
                }
            }
        });

        // A vertical LinearLayoutManager gives a single-column list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLayoutManager(linearLayoutManager);

    }
}
