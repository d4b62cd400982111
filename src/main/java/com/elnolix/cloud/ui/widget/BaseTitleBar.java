/*
 * Provides a toolbar that inflates base_title_bar into itself, binds its child views with
 * ButterKnife and exposes chainable show, hide and set calls for them. The clickable children
 * share one listener that dispatches on view id: first to the single TitleListener set by
 * addTitleListener, then, for some buttons, to a per-button OnClickListener stored by the setters.
 * switchMode swaps the visible controls between normal, selection-edit and face-hide modes, saving
 * the title on the way in and restoring it on the way out. The setTask methods toggle the task
 * count and failure indicators.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;

public class BaseTitleBar extends Toolbar {
    @BindView(R.id.fw_title_back)
    ImageView fw_title_back;

    @BindView(R.id.right_buttons)
    RelativeLayout right_buttons;

    @BindView(R.id.left_buttons)
    RelativeLayout left_buttons;

    @BindView(R.id.fw_title_sub_text)
    TextView fw_sub_title_text;

    @BindView(R.id.fw_btn_plus)
    ImageView fw_btn_plus;

    @BindView(R.id.fw_btn_edit)
    ImageView fw_btn_edit;
    @BindView(R.id.fw_btn_admin)
    ImageView fw_btn_admin;
    @BindView(R.id.fw_change_user)
    ImageView fw_btn_userchange;

    @BindView(R.id.fw_txt_left)
    TextView fw_txt_left;

    @BindView(R.id.fw_txt_right)
    TextView fw_txt_right;

    @BindView(R.id.fw_edit_btn_select_all)   // select all button.
    TextView fw_select_all;

    @BindView(R.id.task_bar_count)
    TextView task_bar_count;

    @BindView(R.id.tx_count_red_dot)
    TextView tx_count_red_dot;

    @BindView(R.id.task_bar_failed)
    ImageView task_bar_failed;

    @BindView(R.id.task_bar_state)
    ImageView task_bar_state;

    @BindView(R.id.fw_edit_btn_cancel)
    ImageView fw_cancel;

    @BindView(R.id.fw_task_layout)
    View fw_task_layout;

    @BindView(R.id.fw_title_text)
    TextView fw_title_text;
    /**
     * Used to resolve string resources for titles, labels and the select-all comparison.
     */
    private Context mContext;

    /**
     * Title saved when entering an edit mode and written back, then reset to null, on return to
     * normal mode; null means no title is saved.
     */
    private String mTitleContent;
    /**
     * Only one TitleListener is held; addTitleListener replaces it rather than adding another.
     */
    private TitleListener mListener;

    /**
     * Per-button listeners set by the chainable setters; where a button has both kinds, the click
     * handler calls mListener first and then one of these.
     */
    private View.OnClickListener uploadListener;
    private View.OnClickListener backListener;
    private View.OnClickListener selectAllListener;
    private View.OnClickListener editListener;
    private View.OnClickListener rightListener;
    private View.OnClickListener leftListener;
    private View.OnClickListener titleListener;

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // With attachToRoot true the layout's children are added to this toolbar and the toolbar
        // itself is returned, so the binding below resolves ids inside this bar.
        View baseTitleBarView = LayoutInflater.from(context).inflate(R.layout.base_title_bar, this, true);
        ButterKnife.bind(this, baseTitleBarView);

        // Field initializers run right after super(), before this body, so clickListener is
        // already assigned here although it is declared below.
        fw_title_back.setOnClickListener(clickListener);
        fw_task_layout.setOnClickListener(clickListener);
        fw_select_all.setOnClickListener(clickListener);
        fw_title_text.setOnClickListener(clickListener);
        fw_btn_plus.setOnClickListener(clickListener);
        fw_txt_right.setOnClickListener(clickListener);
        fw_txt_left.setOnClickListener(clickListener);
        fw_btn_edit.setOnClickListener(clickListener);
        fw_cancel.setOnClickListener(clickListener);
        fw_btn_admin.setOnClickListener(clickListener);
        fw_btn_userchange.setOnClickListener(clickListener);


    }

    private View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Back, upload, edit, title and select-all reach both mListener and a per-button
            // listener; admin, cancel, user change and task reach only mListener; the left and
            // right texts reach only their per-button listeners. A null listener of either kind is
            // skipped.
            switch (v.getId()) {
                case R.id.fw_title_back:
                    if (mListener != null) {
                        mListener.onClickBack(v);
                    }
                    if (backListener != null)
                        backListener.onClick(v);
                    break;


                case R.id.fw_btn_plus:
                    if (mListener != null) {
                        mListener.onClickUpload(v);
                    }
                    if (uploadListener != null)
                        uploadListener.onClick(v);
                    break;

                case R.id.fw_btn_admin:
                case R.id.task_bar_failed:
                    if (mListener != null) {
                        mListener.onClickAdmin(v);
                    }
                    break;

                case R.id.fw_edit_btn_cancel:
                    if (mListener != null) {
                        mListener.onClickCancel(v);
                    }
                    break;
                case R.id.fw_change_user:
                    if (mListener != null) {
                        mListener.onClickUserChange(v);
                    }
                    break;
                case R.id.fw_btn_edit:
                    if (mListener != null) {
                        mListener.onClickEdit(v);
                    }
                    if (editListener != null)
                        editListener.onClick(v);
                    break;

                case R.id.fw_edit_btn_select_all:

                    if (mListener != null) {

                        // The label doubles as state: if it reads the select-all string it flips
                        // to the cancel string and reports true, otherwise it resets to select-all
                        // and reports false, so two clicks from the initial label report true,
                        // then false. The label only changes when mListener is set, while
                        // selectAllListener runs either way.
                        if (fw_select_all.getText().equals(mContext.getString(R.string.DL_File_Select_All))) {
                            fw_select_all.setText(R.string.DL_Set_Button_Cancel);

                            mListener.onClickSelectAll(v, true);
                        } else {

                            fw_select_all.setText(R.string.DL_File_Select_All);
                            mListener.onClickSelectAll(v, false);
                        }
                    }

                    if (selectAllListener != null)
                        selectAllListener.onClick(v);
                    break;
                case R.id.fw_task_layout:
                    if (mListener != null) {
                        mListener.onClickTask(v);
                    }
                    break;

                case R.id.fw_title_text:
                    if (mListener != null) {
                        mListener.onClickTitle(v);
                    }
                    if (titleListener != null)
                        titleListener.onClick(v);
                    break;

                case R.id.fw_txt_left:
                    if (leftListener != null)
                        leftListener.onClick(v);
                    break;

                case R.id.fw_txt_right:
                    if (rightListener != null)
                        rightListener.onClick(v);
                    break;

            }

        }
    };

    /**
     * Writes the inflated title text view, not the Toolbar's own title, and returns this so calls
     * can be chained.
     */
    public BaseTitleBar setTitle(String title) {
        fw_title_text.setText(title);
        return this;
    }

    public String getTitleText() {
        return fw_title_text.getText().toString();
    }

    /**
     * titleId must be a string resource id; it is resolved through mContext before display.
     */
    public BaseTitleBar setBaseTitle(int titleId) {

        fw_title_text.setText(mContext.getString(titleId));
        return this;
    }

    public BaseTitleBar setSubTitle(String subTitle) {
        fw_sub_title_text.setText(subTitle);
        return this;
    }

    public BaseTitleBar setSubTitle(int titleId) {
        fw_sub_title_text.setText(mContext.getString(titleId));
        return this;
    }

    public BaseTitleBar showLeftButtons() {
        left_buttons.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideLeftButtons() {
        left_buttons.setVisibility(GONE);
        return this;
    }

    public BaseTitleBar showRightButtons() {
        right_buttons.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideRightButtons() {
        right_buttons.setVisibility(GONE);
        return this;
    }

    public BaseTitleBar showBackLayout() {
        fw_title_back.setVisibility(VISIBLE);
        return this;
    }

    /**
     * The stored listener runs after mListener.onClickBack on each back click and stays set after
     * hideBackLayout.
     */
    public BaseTitleBar showBackLayout(View.OnClickListener listener) {
        backListener = listener;
        fw_title_back.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideBackLayout() {
        fw_title_back.setVisibility(GONE);
        return this;
    }

    /**
     * visible takes a View visibility constant such as VISIBLE or GONE.
     */
    public BaseTitleBar setCountRedDotLayoutVisible(int visible) {
        tx_count_red_dot.setVisibility(visible);
        return this;
    }

    public BaseTitleBar setCountRedDotLayoutText(String text) {
        tx_count_red_dot.setText(text);
        return this;
    }

    public BaseTitleBar showTaskLayout() {
        fw_task_layout.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideTaskLayout() {
        fw_task_layout.setVisibility(GONE);
        return this;
    }

    public BaseTitleBar showSelectAllLayout() {
        fw_select_all.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideSelectAllLayout() {
        fw_select_all.setVisibility(GONE);
        return this;
    }

    public TextView getLeftText() {
        return fw_txt_left;
    }

    /**
     * The toggle in the click handler compares this label against the select-all string, so any
     * other label makes the first click report false.
     */
    public BaseTitleBar setSelectAll(int text, View.OnClickListener listener) {
        fw_select_all.setText(text);
        selectAllListener = listener;
        return this;
    }

    /**
     * The edit button is an image, so the text resource is used only as its content description.
     */
    public BaseTitleBar setEditLayout(int text, View.OnClickListener listener) {
        fw_btn_edit.setContentDescription(mContext.getString(text));
        editListener = listener;
        return this;
    }

    public BaseTitleBar setUploadLayoutVisible(int visible) {
        fw_btn_plus.setVisibility(visible);
        return this;
    }

    /**
     * Replaces uploadListener; the one-argument overload below changes only the icon and keeps any
     * listener already set.
     */
    public BaseTitleBar setUploadLaout(int src, View.OnClickListener listener) {
        fw_btn_plus.setImageResource(src);
        uploadListener = listener;
        return this;
    }

    public BaseTitleBar setUploadLaout(int src) {
        fw_btn_plus.setImageResource(src);
        return this;
    }

    /**
     * Sets the label as well as the listener, while the overload below leaves the current label.
     */
    public BaseTitleBar setRightListener(int text, View.OnClickListener listener) {
        fw_txt_right.setText(text);
        rightListener = listener;
        return this;
    }

    public BaseTitleBar setRightListener(View.OnClickListener listener) {
        rightListener = listener;
        return this;
    }

    public BaseTitleBar setLeftListener(View.OnClickListener listener) {
        leftListener = listener;
        return this;
    }

    public BaseTitleBar setTitleListener(View.OnClickListener listener) {
        titleListener = listener;
        return this;
    }

    public BaseTitleBar showEditLayout() {
        fw_btn_edit.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideEditLayout() {
        fw_btn_edit.setVisibility(GONE);
        return this;
    }

    public BaseTitleBar showAdminLayout() {
        fw_btn_admin.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideAdminLayout() {
        fw_btn_admin.setVisibility(GONE);
        return this;
    }

    public BaseTitleBar showUserChange() {
        fw_btn_userchange.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideUserChange() {
        fw_btn_userchange.setVisibility(GONE);
        return this;
    }

    public BaseTitleBar hidePlusBtn() {
        fw_btn_plus.setVisibility(GONE);
        return this;
    }

    public int getEditLayoutVisibility() {
        return fw_btn_edit.getVisibility();
    }

    public BaseTitleBar showCancelLayout() {
        fw_cancel.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideCancelLayout() {
        fw_cancel.setVisibility(GONE);
        return this;
    }

    /**
     * setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
     * size, e.g. 0,0,24,24 for a 24 by 24 drawable; null removes the right-hand drawable.
     */
    public BaseTitleBar setTitileDrawable(Drawable drawable) {

        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        fw_title_text.setCompoundDrawables(null, null, drawable, null);
        return this;
    }

    // mode 3: selection editing, mode 4: face hide editing, anything else: normal
    public void switchMode(int mode) {

        // The title is saved only when none is held, so going from edit mode straight to face-hide
        // mode keeps the original title rather than the edit caption, and normal mode restores
        // that original.
        if (mode == EditState.STATE_EDIT) {
            if (mTitleContent == null) {
                mTitleContent = fw_title_text.getText().toString();
            }
            fw_task_layout.setVisibility(GONE);
            fw_select_all.setVisibility(VISIBLE);
            fw_cancel.setVisibility(VISIBLE);
            fw_btn_plus.setVisibility(GONE);
            fw_btn_edit.setVisibility(GONE);
            // The title becomes a fixed template filled with the count "0", the starting selection
            // count for this mode.
            fw_title_text.setText(String.format("\u5df2\u9009\u4e2d%s\u9879", "0"));
            // Back is hidden in both edit modes; normal mode shows it again only for the public
            // home title.
            hideBackLayout();
        } else if (mode == EditState.STATE_HIDE_FACE_GROUP) {

            if (mTitleContent == null) {
                mTitleContent = fw_title_text.getText().toString();
            }
            fw_task_layout.setVisibility(GONE);
            fw_txt_left.setVisibility(VISIBLE);
            fw_txt_right.setVisibility(VISIBLE);
            fw_txt_left.setText(mContext.getString(R.string.DL_Set_Button_Cancel));
            fw_txt_right.setText(mContext.getString(R.string.DL_Set_Button_Confirm));
            fw_btn_plus.setVisibility(GONE);
            fw_btn_edit.setVisibility(GONE);
            fw_title_text.setText(mContext.getString(R.string.DM_Face_Edit_Hide));
            hideBackLayout();
        } else {

            if (mTitleContent != null) {
                fw_title_text.setText(mTitleContent);
                mTitleContent = null;
            }
            // Only a title matching DL_Home_Public regains the back button; any other title gets
            // the task layout instead, and whichever is not chosen keeps its current visibility.
            if (fw_title_text.getText().toString().equals(mContext.getString(R.string.DL_Home_Public))) {
                showBackLayout();
            } else {
                fw_task_layout.setVisibility(VISIBLE);
            }
            // Resetting the label makes the next selection toggle start from select-all, matching
            // the comparison in the click handler.
            fw_select_all.setText(R.string.DL_File_Select_All);
            fw_select_all.setVisibility(GONE);
            fw_cancel.setVisibility(GONE);
            fw_btn_edit.setVisibility(VISIBLE);
            fw_btn_plus.setVisibility(VISIBLE);
            fw_txt_left.setVisibility(GONE);
            fw_txt_right.setVisibility(GONE);
        }
    }

    public TextView getSelectAllText() {
        return fw_select_all;
    }

    public ImageView getEditButton() {
        return fw_btn_edit;
    }

    /**
     * count + "" renders the decimal number, e.g. 5 gives "5"; the failure icon is hidden so only
     * the count shows.
     */
    public void setTaskCount(int count) {
        task_bar_count.setVisibility(VISIBLE);
        task_bar_count.setText(count + "");
        task_bar_failed.setVisibility(GONE);
    }

    /**
     * Shows the failure icon in place of the count and resets the count text to 0.
     */
    public void setTaskError() {
        task_bar_count.setVisibility(GONE);
        task_bar_count.setText("0");
        task_bar_failed.setVisibility(VISIBLE);
    }

    /**
     * Hides both indicators; the count text is reset to 0 as in setTaskError.
     */
    public void setTaskComplete() {
        task_bar_count.setVisibility(GONE);
        task_bar_failed.setVisibility(GONE);
        task_bar_count.setText("0");
    }

    /**
     * Replaces any earlier listener; passing null stops all TitleListener callbacks while
     * per-button listeners keep working.
     */
    public void addTitleListener(TitleListener listener) {
        mListener = listener;
    }

    public interface TitleListener {
        void onClickBack(View v);

        void onClickTask(View v);

        void onClickUpload(View v);

        void onClickAdmin(View v);

        void onClickUserChange(View v);

        void onClickCancel(View v);

        /**
         * flag is true when the click switched the label away from select-all, false when it
         * switched it back.
         */
        void onClickSelectAll(View v, boolean flag);

        void onClickEdit(View v);

        void onClickTitle(View v);
    }
}
