/*
 * A translucent, full-screen dialog that lets the user choose one of six file sort orders: name,
 * size or time, each ascending or descending. On creation it reads the current order from App and
 * marks the matching icon as selected. A tap on an icon selects only that icon and stores the new
 * order in App. It then posts a FileSortEvent on the bus and calls the optional sort listener, and
 * the dialog stays open. A tap on empty_view or title dismisses the dialog, and onDismiss then
 * calls the optional dismiss listener.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenribex.dmcsdk.model.DMSortType;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.FileSortEvent;
import com.elnolix.cloud.util.StatusBarUtil;

import me.yokeyword.fragmentation.event.BusProvider;

public class SortFragmentDialog extends DialogFragment implements View.OnClickListener {

    private Context mContext;
    /**
     * Snapshot taken in onCreate and used only to pick the initial selection; clicks change App's
     * sort type but not this field.
     */
    private DMSortType mSortType;

    public interface OnDismissListener{
        void dialogDismiss();
    }
    private OnDismissListener onDismissListener;

    public interface OnSetSortListener{
        void onSortFinish();
    }
    /**
     * Called after every sort choice, never on dismissal.
     */
    private OnSetSortListener mListener;

    private ImageView cb_name_aesc;
    private ImageView cb_name_desc;
    private ImageView cb_size_aesc;
    private ImageView cb_size_desc;
    private ImageView cb_time_aesc;
    private ImageView cb_time_desc;

    /**
     * The arguments bundle is empty; the dialog takes its state from App instead.
     */
    public static SortFragmentDialog newInstance(){
        SortFragmentDialog fragment = new SortFragmentDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Despite its name, this stores the sort-finished listener. Dismissal notification is
     * registered through setDialogDismissListener.
     */
    public void setOnDismissListener(OnSetSortListener listener) {
        this.mListener = listener;
    }

    public void setDialogDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent no-title theme lets the layout cover the whole screen, so empty_view can
        // act as a tap-outside area.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);

        mSortType = App.getInstance().getSortType();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dailog_sort,container);

        cb_name_aesc = (ImageView) view.findViewById(R.id.cb_name_aesc);
        cb_name_desc = (ImageView) view.findViewById(R.id.cb_name_desc);
        cb_size_aesc = (ImageView) view.findViewById(R.id.cb_size_aesc);
        cb_size_desc = (ImageView) view.findViewById(R.id.cb_size_desc);
        cb_time_aesc = (ImageView) view.findViewById(R.id.cb_time_aesc);
        cb_time_desc = (ImageView) view.findViewById(R.id.cb_time_desc);

        // Both the backdrop and the title only dismiss the dialog; see the shared case in onClick.
        view.findViewById(R.id.empty_view).setOnClickListener(this);
        view.findViewById(R.id.title).setOnClickListener(this);

        cb_name_aesc.setOnClickListener(this);
        cb_name_desc.setOnClickListener(this);
        cb_size_aesc.setOnClickListener(this);
        cb_size_desc.setOnClickListener(this);
        cb_time_aesc.setOnClickListener(this);
        cb_time_desc.setOnClickListener(this);

        // A null sort type from App would make this enum switch throw a NullPointerException. Any
        // value without a case leaves all six icons unselected.
        switch (mSortType) {
            case NAME_ASC:
                cb_name_aesc.setSelected(true);
                break;
            case NAME_DES:
                cb_name_desc.setSelected(true);
                break;
            case TIME_ASC:
                cb_time_aesc.setSelected(true);
                break;
            case TIME_DES:
                cb_time_desc.setSelected(true);
                break;
            case SIZE_ASC:
                cb_size_aesc.setSelected(true);
                break;
            case SIZE_DES:
                cb_size_desc.setSelected(true);
                break;
        }

        StatusBarUtil.translucentBar(getDialog());

        return view;
    }

    @Override
    public void onClick(View v) {
        // Clearing all six first keeps at most one icon selected. A tap on empty_view or title
        // also clears them, just before dismissing.
        cb_name_aesc.setSelected(false);
        cb_name_desc.setSelected(false);
        cb_size_aesc.setSelected(false);
        cb_size_desc.setSelected(false);
        cb_time_aesc.setSelected(false);
        cb_time_desc.setSelected(false);
        // For example, a tap on cb_size_desc selects only that icon, stores SIZE_DES in App, posts
        // the event and calls mListener. The dialog stays visible until the user taps the backdrop
        // or the title.
        switch (v.getId()) {
            case R.id.cb_name_aesc:
                cb_name_aesc.setSelected(true);
                // App is updated before the event is posted, so a subscriber that reads App's sort
                // type on receipt sees the new order.
                App.getInstance().setSortType(DMSortType.NAME_ASC);
                BusProvider.getBus().post(new FileSortEvent());
                if (mListener != null) {
                    mListener.onSortFinish();
                }
                break;
            case R.id.cb_name_desc:
                cb_name_desc.setSelected(true);
                App.getInstance().setSortType(DMSortType.NAME_DES);
                BusProvider.getBus().post(new FileSortEvent());
                if (mListener != null) {
                    mListener.onSortFinish();
                }
                break;
            case R.id.cb_size_aesc:
                cb_size_aesc.setSelected(true);
                App.getInstance().setSortType(DMSortType.SIZE_ASC);
                BusProvider.getBus().post(new FileSortEvent());
                if (mListener != null) {
                    mListener.onSortFinish();
                }
                break;
            case R.id.cb_size_desc:
                cb_size_desc.setSelected(true);
                App.getInstance().setSortType(DMSortType.SIZE_DES);
                BusProvider.getBus().post(new FileSortEvent());
                if (mListener != null) {
                    mListener.onSortFinish();
                }
                break;
            case R.id.cb_time_aesc:
                cb_time_aesc.setSelected(true);
                App.getInstance().setSortType(DMSortType.TIME_ASC);
                BusProvider.getBus().post(new FileSortEvent());
                if (mListener != null) {
                    mListener.onSortFinish();
                }
                break;
            case R.id.cb_time_desc:
                cb_time_desc.setSelected(true);
                App.getInstance().setSortType(DMSortType.TIME_DES);
                BusProvider.getBus().post(new FileSortEvent());
                if (mListener != null) {
                    mListener.onSortFinish();
                }
                break;
            // Falls through on purpose, so both ids dismiss the dialog.
            case R.id.empty_view:
            case R.id.title:
                dismiss();
                break;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every way the dialog closes, including the dismiss() call in onClick.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.dialogDismiss();
        }
    }
}
