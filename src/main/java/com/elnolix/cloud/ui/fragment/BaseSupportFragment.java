/*
 * Base fragment for file-list screens that wires a shared toolbar of search, sort, filter and
 * view-mode buttons, with subclasses supplying the current folder and an edit mode. While
 * getMode() returns EditState.STATE_EDIT, taps on those buttons do nothing. The sort type and the
 * list or grid view are stored on the App singleton, and each change is announced by posting a
 * FileSortEvent on the fragmentation bus. The filter instead calls filterFiles directly, but only
 * when the fragment is a FileTypePager. Each popup is built from a fresh layout on every open and
 * dims the activity window to 0.8 alpha while shown; on dismiss it restores full alpha and its
 * button's selected state.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMSearch;
import com.zenribex.dmcsdk.model.DMSortType;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.FileSortEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

/**
 * A subclass's layout needs each toolbar id bound below, because initData and the popups use those
 * views directly without null checks.
 */
public abstract class BaseSupportFragment extends SupportFragment {
    /**
     * Cached view mode, compared against Constant.SORT_VIEW_LIST. It is read from App in initData
     * and on each sort popup open, and the show-mode button toggles it together with App, so
     * subclasses can read it after initData.
     */
    protected int mSortView;
    @BindView(R.id.tv_search)
    protected TextView tv_search;
    @BindView(R.id.layout_search)
    protected LinearLayout layout_search;
    @BindView(R.id.iv_sort)
    protected ImageView ivSort;
    @BindView(R.id.layout_sort)
    protected RelativeLayout layout_sort;
    @BindView(R.id.iv_filter)
    protected ImageView iv_filter;
    @BindView(R.id.layout_filter)
    protected RelativeLayout layout_filter;
    @BindView(R.id.iv_show_mode)
    protected ImageView iv_show_mode;
    @BindView(R.id.layout_show_mode)
    protected RelativeLayout layout_show_mode;
    /**
     * Copy of App's sort type, refreshed in initData and on each sort popup open. The option
     * listener compares taps against it but writes the new type only to App.
     */
    private DMSortType mSortType;
    /**
     * At most one sort popup is kept. showSortDialog drops any earlier one, and the option
     * listener clears this field after dismissing.
     */
    private PopupWindow sortPop;
    private PopupWindow filterPop;

    /**
     * Rebound to the views of the newest sort layout on every open and used only while building
     * that popup.
     */
    private TextView cb_name_aesc;
    private TextView cb_name_desc;
    private TextView cb_size_aesc;
    private TextView cb_size_desc;
    private TextView cb_time_aesc;
    private TextView cb_time_desc;

    /**
     * Duration options, mapped in this order to durationIndex 0 to 4.
     */
    private TextView tvTimeAll, tvTime5, tvTime30, tvTime60, tvTime60More;
    /**
     * Year options, mapped in this order to dateIndex 0 to 7. All but the first get their text
     * from the current year each time the popup opens.
     */
    private TextView tvFilterYear1, tvFilterYear2, tvFilterYear3, tvFilterYear4, tvFilterYear5, tvFilterYear6, tvFilterYear7, tvFilterYear8;

    /**
     * These indices live as long as the fragment, not the popup. A tap updates them at once, but
     * they are restored to the applied values if the popup is dismissed without confirming.
     */
    private int durationIndex = 0;
    /**
     * Index 0 selects tvFilterYear1, and index k from 1 to 7 selects the option labelled year - k
     * + 1.
     */
    private int dateIndex = 0;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The stored settings are loaded first, because the icon below and the later toggle depend
        // on mSortView.
        mSortType = App.getInstance().getSortType();
        mSortView = App.getInstance().getSortView();
        // List mode shows icon_file_view and grid mode shows icon_file_list; the show-mode
        // listener keeps the same pairing after each toggle.
        if (mSortView == Constant.SORT_VIEW_LIST) {
            iv_show_mode.setImageResource(R.drawable.icon_file_view);
        } else {
            iv_show_mode.setImageResource(R.drawable.icon_file_list);
        }

        // mode 3 blocks the toolbar actions
        tv_search.setOnClickListener((View v) -> {
            if (getMode() != EditState.STATE_EDIT) {
                // Opens the search page rooted at the subclass's current folder and passes the
                // search type as an enum ordinal, not the enum itself.
                _mActivity.start(HttpSearchFragment.newInstance(getCurrentPath(), DMSearch.DMSearchType.TYPE_UNKNOW.ordinal()));
            }
        });

        layout_sort.setOnClickListener((View v) -> {
            if (getMode() != EditState.STATE_EDIT) {
                showSortDialog();

            }
        });
        layout_filter.setOnClickListener((View v) -> {
            if (getMode() != EditState.STATE_EDIT) {
                showFilterDialog();

            }
        });
        layout_show_mode.setOnClickListener((View v) -> {
            if (getMode() != EditState.STATE_EDIT) {
                XLog.d("222");
                // The view mode flips between 0 and 1 and is saved to App before FileSortEvent is
                // posted. The iv_show_mode icon is updated to match the new mode.
                if (mSortView == Constant.SORT_VIEW_LIST) {
                    App.getInstance().setSortView(Constant.SORT_VIEW_GRID);
                    mSortView = Constant.SORT_VIEW_GRID;
                    iv_show_mode.setImageResource(R.drawable.icon_file_list);
                    BusProvider.getBus().post(new FileSortEvent());
                } else {
                    App.getInstance().setSortView(Constant.SORT_VIEW_LIST);
                    mSortView = Constant.SORT_VIEW_LIST;
                    iv_show_mode.setImageResource(R.drawable.icon_file_view);
                    BusProvider.getBus().post(new FileSortEvent());
                }

            }
        });

    }

    /**
     * Shows the sort popup below the search row with the stored sort type in red. Picking a
     * different type saves it to App, closes the popup and posts FileSortEvent. Tapping the type
     * that is already active leaves the popup open and changes nothing.
     */
    private void showSortDialog() {
        // Any earlier popup is dismissed and dropped, so repeated taps never stack two sort
        // popups.
        if (sortPop != null) {
            if (sortPop.isShowing()) {
                sortPop.dismiss();
            }
            sortPop = null;
        }

        // Marks the sort button as active; the dismiss listener clears it however the popup
        // closes.
        ivSort.setSelected(true);
        // One listener serves all six options and switches on the view id. It reads the sortPop
        // field at tap time, and by then the field holds the popup built below.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cb_name_aesc:
                        // Compares against the type cached when the popup opened. mSortType is not
                        // changed here, so the next open rereads it from App.
                        if (mSortType != DMSortType.NAME_ASC) {
                            App.getInstance().setSortType(DMSortType.NAME_ASC);
                            // Dismiss must run before the field is cleared because it goes through
                            // sortPop. It also fires the dismiss listener, which restores the
                            // window alpha and the sort icon.
                            sortPop.dismiss();
                            sortPop = null;
                            // Posted after App holds the new type, so receivers that read App see
                            // it.
                            BusProvider.getBus().post(new FileSortEvent());
                        }
                        break;
                    case R.id.cb_name_desc:
                        if (mSortType != DMSortType.NAME_DES) {
                            App.getInstance().setSortType(DMSortType.NAME_DES);
                            sortPop.dismiss();
                            sortPop = null;
                            BusProvider.getBus().post(new FileSortEvent());
                        }
                        break;
                    case R.id.cb_time_aesc:
                        if (mSortType != DMSortType.TIME_ASC) {
                            App.getInstance().setSortType(DMSortType.TIME_ASC);
                            sortPop.dismiss();
                            sortPop = null;
                            BusProvider.getBus().post(new FileSortEvent());
                        }
                        break;
                    case R.id.cb_time_desc:
                        if (mSortType != DMSortType.TIME_DES) {
                            App.getInstance().setSortType(DMSortType.TIME_DES);
                            sortPop.dismiss();
                            sortPop = null;
                            BusProvider.getBus().post(new FileSortEvent());
                        }

                        break;
                    case R.id.cb_size_aesc:
                        if (mSortType != DMSortType.SIZE_ASC) {
                            App.getInstance().setSortType(DMSortType.SIZE_ASC);
                            sortPop.dismiss();
                            sortPop = null;
                            BusProvider.getBus().post(new FileSortEvent());
                        }
                        break;
                    case R.id.cb_size_desc:
                        if (mSortType != DMSortType.SIZE_DES) {
                            App.getInstance().setSortType(DMSortType.SIZE_DES);
                            sortPop.dismiss();
                            sortPop = null;
                            BusProvider.getBus().post(new FileSortEvent());
                        }
                        break;
                    default:
                        break;
                }

            }
        };
        // Inflated without a parent because the PopupWindow hosts the view.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sort, null);
        cb_name_aesc = inflate.findViewById(R.id.cb_name_aesc);
        cb_name_desc = inflate.findViewById(R.id.cb_name_desc);
        cb_size_aesc = inflate.findViewById(R.id.cb_size_aesc);
        cb_size_desc = inflate.findViewById(R.id.cb_size_desc);
        cb_time_aesc = inflate.findViewById(R.id.cb_time_aesc);
        cb_time_desc = inflate.findViewById(R.id.cb_time_desc);

        cb_name_aesc.setOnClickListener(listener);
        cb_name_desc.setOnClickListener(listener);
        cb_size_aesc.setOnClickListener(listener);
        cb_size_desc.setOnClickListener(listener);
        cb_time_aesc.setOnClickListener(listener);
        cb_time_desc.setOnClickListener(listener);
        // Rereads App so the highlight matches the stored type even if it changed since initData.
        mSortType = App.getInstance().getSortType();
        mSortView = App.getInstance().getSortView();
        // Only the active option is recoloured. The others keep the layout's default look because
        // every open inflates a fresh layout.
        switch (mSortType) {
            case NAME_ASC:
                cb_name_aesc.setSelected(true);
                cb_name_aesc.setTextColor(getResources().getColor(R.color.red_da291c));
                break;
            case NAME_DES:
                cb_name_desc.setSelected(true);
                cb_name_desc.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            case TIME_ASC:
                cb_time_aesc.setSelected(true);
                cb_time_aesc.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            case TIME_DES:
                cb_time_desc.setSelected(true);
                cb_time_desc.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            case SIZE_ASC:
                cb_size_aesc.setSelected(true);
                cb_size_aesc.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            case SIZE_DES:
                cb_size_desc.setSelected(true);
                cb_size_desc.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            default:
                break;
        }

        // Full width and content height. Being focusable and outside-touchable lets a tap outside
        // the popup or the back key close it, and each of these runs the dismiss listener.
        sortPop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPop.setFocusable(true);
        sortPop.setOutsideTouchable(true);
        sortPop.setOnDismissListener(() -> {
            ivSort.setSelected(false);
            WindowManager.LayoutParams attributes1 = getActivity().getWindow().getAttributes();
            attributes1.alpha = 1f;
            getActivity().getWindow().setAttributes(attributes1);

        });
        // Anchored below layout_search; the filter popup uses the same anchor.
        sortPop.showAsDropDown(layout_search);

        // Dims the activity window after showing; every way of dismissing restores alpha 1.
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.alpha = 0.8f;
        getActivity().getWindow().setAttributes(attributes);
    }

    /**
     * Shows the filter popup with a duration group and a year group, each allowing a single
     * choice. Taps change durationIndex and dateIndex at once, but only confirm keeps them; any
     * other way of closing restores the values captured when the popup opened.
     */
    private void showFilterDialog() {
        if (filterPop != null) {
            if (filterPop.isShowing()) {
                filterPop.dismiss();
            }
            filterPop = null;
        }
        // The year is read once per open, so the labels and the year text sent on confirm share
        // the same base even if the year rolls over while the popup is open.
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        // Snapshot of the applied indices, which the dismiss listener writes back on every close.
        final int appliedDuration = durationIndex;
        final int appliedDate = dateIndex;
        iv_filter.setSelected(true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Each duration tap first clears the whole duration group, so only one option
                    // stays red, and then stores its index from 0 to 4.
                    case R.id.tv_filter_all_time:
                        clearTimeSelected();
                        durationIndex = 0;
                        tvTimeAll.setSelected(true);
                        tvTimeAll.setTextColor(getResources().getColor(R.color.red_da291c));

                        break;
                    case R.id.tv_filter_less_5:
                        clearTimeSelected();
                        durationIndex = 1;
                        tvTime5.setSelected(true);
                        tvTime5.setTextColor(getResources().getColor(R.color.red_da291c));

                        break;
                    case R.id.tv_filter_30:
                        clearTimeSelected();
                        durationIndex = 2;

                        tvTime30.setSelected(true);
                        tvTime30.setTextColor(getResources().getColor(R.color.red_da291c));

                        break;
                    case R.id.tv_filter_60:
                        clearTimeSelected();
                        durationIndex = 3;

                        tvTime60.setSelected(true);
                        tvTime60.setTextColor(getResources().getColor(R.color.red_da291c));

                        break;
                    case R.id.tv_filter_more_60:
                        clearTimeSelected();
                        durationIndex = 4;

                        tvTime60More.setSelected(true);
                        tvTime60More.setTextColor(getResources().getColor(R.color.red_da291c));

                        break;
                    // Year taps work the same way on the year group and store 0 to 7; neither
                    // group clears the other.
                    case R.id.tv_filter_year_1:
                        clearYearSelected();
                        dateIndex = 0;
                        tvFilterYear1.setSelected(true);
                        tvFilterYear1.setTextColor(getResources().getColor(R.color.red_da291c));

                        break;
                    case R.id.tv_filter_year_2:
                        clearYearSelected();
                        dateIndex = 1;
                        tvFilterYear2.setSelected(true);
                        tvFilterYear2.setTextColor(getResources().getColor(R.color.red_da291c));

                        break;
                    case R.id.tv_filter_year_3:
                        clearYearSelected();
                        dateIndex = 2;
                        tvFilterYear3.setSelected(true);
                        tvFilterYear3.setTextColor(getResources().getColor(R.color.red_da291c));

                        break;
                    case R.id.tv_filter_year_4:
                        clearYearSelected();
                        dateIndex = 3;
                        tvFilterYear4.setSelected(true);
                        tvFilterYear4.setTextColor(getResources().getColor(R.color.red_da291c));

                        break;
                    case R.id.tv_filter_year_5:
                        clearYearSelected();
                        dateIndex = 4;
                        tvFilterYear5.setSelected(true);
                        tvFilterYear5.setTextColor(getResources().getColor(R.color.red_da291c));

                        break;
                    case R.id.tv_filter_year_6:
                        clearYearSelected();
                        dateIndex = 5;
                        tvFilterYear6.setSelected(true);
                        tvFilterYear6.setTextColor(getResources().getColor(R.color.red_da291c));
                        break;
                    case R.id.tv_filter_year_7:
                        clearYearSelected();
                        dateIndex = 6;
                        tvFilterYear7.setSelected(true);
                        tvFilterYear7.setTextColor(getResources().getColor(R.color.red_da291c));

                        break;
                    case R.id.tv_filter_year_8:
                        clearYearSelected();
                        dateIndex = 7;
                        tvFilterYear8.setSelected(true);
                        tvFilterYear8.setTextColor(getResources().getColor(R.color.red_da291c));

                        break;
                    case R.id.btn_confirm:
                        // Saved before dismiss because dismiss runs the dismiss listener, which
                        // resets both indices to the snapshot. Writing them back afterwards keeps
                        // the confirmed choice for the next open.
                        int confirmedDuration = durationIndex;
                        int confirmedDate = dateIndex;
                        filterPop.dismiss();
                        filterPop = null;
                        durationIndex = confirmedDuration;
                        dateIndex = confirmedDate;
                        // Only a FileTypePager has the filter applied; for other subclasses,
                        // confirm just keeps the indices.
                        if (BaseSupportFragment.this instanceof FileTypePager) {
                            FileTypePager fileTypePager = (FileTypePager) BaseSupportFragment.this;
                            // index 0 means all years, index 1 is the current year
                            String yearText = "";
                            // For dateIndex 3 the text is year - 3 + 1 = year - 2, the same value
                            // shown on tvFilterYear4. dateIndex 0 sends an empty string.
                            if (dateIndex > 0) {
                                yearText = "" + (year - dateIndex + 1);
                            }
                            // The duration is passed as its raw index from 0 to 4 and the year as
                            // text.
                            fileTypePager.filterFiles(durationIndex, yearText);

                        }
                        break;
                }
            }
        };
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_filter, null);
        // The confirm button is not kept in a field because it only needs the shared listener.
        inflate.findViewById(R.id.btn_confirm).setOnClickListener(listener);
        tvTimeAll = inflate.findViewById(R.id.tv_filter_all_time);
        tvTime5 = inflate.findViewById(R.id.tv_filter_less_5);
        tvTime30 = inflate.findViewById(R.id.tv_filter_30);
        tvTime60 = inflate.findViewById(R.id.tv_filter_60);
        tvTime60More = inflate.findViewById(R.id.tv_filter_more_60);
        tvTimeAll.setOnClickListener(listener);
        tvTime5.setOnClickListener(listener);
        tvTime30.setOnClickListener(listener);
        tvTime60.setOnClickListener(listener);
        tvTime60More.setOnClickListener(listener);
        // Restores the highlight from the kept index. An index outside 0 to 4 matches no case and
        // leaves every option unhighlighted.
        switch (durationIndex) {
            case 0:
                tvTimeAll.setSelected(true);
                tvTimeAll.setTextColor(getResources().getColor(R.color.red_da291c));
                break;
            case 1:
                tvTime5.setSelected(true);
                tvTime5.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            case 2:
                tvTime30.setSelected(true);
                tvTime30.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            case 3:
                tvTime60.setSelected(true);
                tvTime60.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            case 4:
                tvTime60More.setSelected(true);
                tvTime60More.setTextColor(getResources().getColor(R.color.red_da291c));

                break;

        }
        tvFilterYear1 = inflate.findViewById(R.id.tv_filter_year_1);
        tvFilterYear2 = inflate.findViewById(R.id.tv_filter_year_2);
        tvFilterYear3 = inflate.findViewById(R.id.tv_filter_year_3);
        tvFilterYear4 = inflate.findViewById(R.id.tv_filter_year_4);
        tvFilterYear5 = inflate.findViewById(R.id.tv_filter_year_5);
        tvFilterYear6 = inflate.findViewById(R.id.tv_filter_year_6);
        tvFilterYear7 = inflate.findViewById(R.id.tv_filter_year_7);
        tvFilterYear8 = inflate.findViewById(R.id.tv_filter_year_8);

        tvFilterYear1.setOnClickListener(listener);
        tvFilterYear2.setOnClickListener(listener);
        tvFilterYear3.setOnClickListener(listener);
        tvFilterYear4.setOnClickListener(listener);
        tvFilterYear5.setOnClickListener(listener);
        tvFilterYear6.setOnClickListener(listener);
        tvFilterYear7.setOnClickListener(listener);
        tvFilterYear8.setOnClickListener(listener);
        // tvFilterYear1 keeps its layout text. tvFilterYearN for N from 2 to 8 shows year - N + 2,
        // which matches dateIndex N - 1 in the confirm formula.
        tvFilterYear2.setText(String.valueOf(year));
        tvFilterYear3.setText(String.valueOf(year - 1));
        tvFilterYear4.setText(String.valueOf(year - 2));
        tvFilterYear5.setText(String.valueOf(year - 3));
        tvFilterYear6.setText(String.valueOf(year - 4));
        tvFilterYear7.setText(String.valueOf(year - 5));
        tvFilterYear8.setText(String.valueOf(year - 6));

        // Same restore for the year group: dateIndex n highlights the option whose label is year -
        // n + 1, or the first option for 0.
        switch (dateIndex) {
            case 0:
                tvFilterYear1.setSelected(true);
                tvFilterYear1.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            case 1:
                tvFilterYear2.setSelected(true);
                tvFilterYear2.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            case 2:
                tvFilterYear3.setSelected(true);
                tvFilterYear3.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            case 3:
                tvFilterYear4.setSelected(true);
                tvFilterYear4.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            case 4:
                tvFilterYear5.setSelected(true);
                tvFilterYear5.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            case 5:
                tvFilterYear6.setSelected(true);
                tvFilterYear6.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            case 6:
                tvFilterYear7.setSelected(true);
                tvFilterYear7.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            case 7:
                tvFilterYear8.setSelected(true);
                tvFilterYear8.setTextColor(getResources().getColor(R.color.red_da291c));

                break;
            default:
                break;
        }

        filterPop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPop.setFocusable(true);
        filterPop.setOutsideTouchable(true);
        // Runs on every close, including confirm, which is why confirm saves the indices before
        // dismissing and rewrites them afterwards.
        filterPop.setOnDismissListener(() -> {

            durationIndex = appliedDuration;
            dateIndex = appliedDate;
            iv_filter.setSelected(false);
            WindowManager.LayoutParams attributes1 = getActivity().getWindow().getAttributes();
            attributes1.alpha = 1f;
            getActivity().getWindow().setAttributes(attributes1);

        });
        filterPop.showAsDropDown(layout_search);

        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.alpha = 0.8f;
        getActivity().getWindow().setAttributes(attributes);
    }

    /**
     * Resets all five duration options to unselected and gray before one is highlighted. It is
     * called only from the filter listener, when the views of the current popup are bound.
     */
    private void clearTimeSelected() {
        tvTimeAll.setSelected(false);
        tvTimeAll.setTextColor(getResources().getColor(R.color.black_909399));

        tvTime5.setSelected(false);
        tvTime5.setTextColor(getResources().getColor(R.color.black_909399));
        tvTime30.setSelected(false);
        tvTime30.setTextColor(getResources().getColor(R.color.black_909399));
        tvTime60.setSelected(false);
        tvTime60.setTextColor(getResources().getColor(R.color.black_909399));
        tvTime60More.setSelected(false);
        tvTime60More.setTextColor(getResources().getColor(R.color.black_909399));

    }

    /**
     * Same reset for the eight year options, called only from the filter listener.
     */
    private void clearYearSelected() {
        tvFilterYear1.setSelected(false);
        tvFilterYear1.setTextColor(getResources().getColor(R.color.black_909399));

        tvFilterYear2.setSelected(false);
        tvFilterYear2.setTextColor(getResources().getColor(R.color.black_909399));

        tvFilterYear3.setSelected(false);
        tvFilterYear3.setTextColor(getResources().getColor(R.color.black_909399));

        tvFilterYear4.setSelected(false);
        tvFilterYear4.setTextColor(getResources().getColor(R.color.black_909399));

        tvFilterYear5.setSelected(false);
        tvFilterYear5.setTextColor(getResources().getColor(R.color.black_909399));

        tvFilterYear6.setSelected(false);
        tvFilterYear6.setTextColor(getResources().getColor(R.color.black_909399));

        tvFilterYear7.setSelected(false);
        tvFilterYear7.setTextColor(getResources().getColor(R.color.black_909399));

        tvFilterYear8.setSelected(false);
        tvFilterYear8.setTextColor(getResources().getColor(R.color.black_909399));


    }

    /**
     * Reports the page resume to the Umeng analytics agent after the base class has resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    /**
     * Reports the page pause to the Umeng analytics agent after the base class has paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Folder the search page starts in when the search bar is tapped.
     */
    protected abstract DMFile getCurrentPath();

    /**
     * Edit state of the subclass. While it equals EditState.STATE_EDIT, taps on search, sort,
     * filter and view mode do nothing.
     */
    protected abstract int getMode();

}
