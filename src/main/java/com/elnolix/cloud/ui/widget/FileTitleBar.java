/*
 * Custom toolbar that inflates its own title layout and offers chainable setters for the title,
 * subtitle, back or cancel control, a "more" button and a task-status icon. Every child click goes
 * through one dispatcher, which forwards it to the listener the owner registered or toggles the
 * select-all box. Task-status changes arrive as TaskStatusEvent objects on the shared bus. Each
 * one is stored in the static MainActivity.TITLEBAR_TASK_STATUS and spins or stops the icon, and
 * showTaskStatusBtn reads that static back so a bar shown later matches the latest event.
 * switchMode swaps between the normal and edit layouts, saving the title on entry and restoring it
 * on exit.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.TaskStatusEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.ui.activity.MainActivity;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 标题栏
 */
public class FileTitleBar extends Toolbar {
    private Context mContext;
    /**
     * Title text saved when edit mode is entered; null means nothing is saved, and switchMode uses
     * that to save only once per edit session.
     */
    private String mTitleContent;
    @BindView(R.id.layout_back)
    RelativeLayout layout_back;
    @BindView(R.id.fw_title_back)
    ImageView fw_title_back;
    @BindView(R.id.fw_edit_btn_cancel)
    TextView fw_cancel;
    @BindView(R.id.fw_title_text)
    TextView fw_title_text;
    @BindView(R.id.fw_title_sub_text)
    TextView fw_sub_title_text;
    @BindView(R.id.rl_more)
    RelativeLayout rl_more;
    @BindView(R.id.fw_btn_more)
    ImageView fw_img_more;
    @BindView(R.id.fw_text_more)
    TextView fw_txt_more;
    @BindView(R.id.rl_task_status)
    RelativeLayout rlTaskStatus;
    @BindView(R.id.iv_task_status)
    ImageView fw_iv_task_status;
    @BindView(R.id.layout_select_all)
    RelativeLayout layout_select_all;
    @BindView(R.id.cb_select_all)
    ImageView cb_select_all;

    /**
     * Owner callbacks, each optional; clickListener skips any that are still null, so a click on
     * that control does nothing.
     */
    private View.OnClickListener backListener;
    private View.OnClickListener titleListener;
    private View.OnClickListener rightListener;
    private View.OnClickListener moreListener;
    /**
     * Holds the spinning animation last loaded by runTaskStatusIcon; the running state itself is
     * read from the icon's getAnimation, not from this field.
     */
    private Animation circleAnim;
    private int mEditMode = EditState.STATE_NORMAL;
    /**
     * Kept as a field so onAttachedToWindow can subscribe the same handler again after a detach
     * has unsubscribed it.
     */
    private Action1<TaskStatusEvent> mTaskStatusAction;
    private Subscription mTaskStatusSubscription;

    /**
     * 全选 监听
     */
    private SelectAllListener selectAllListener;

    public FileTitleBar(Context context) {
        this(context, null);
    }

    public FileTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here with null attributes and style 0, so every instance
     * inflates the same layout and subscribes to the bus.
     */
    public FileTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with attachToRoot true makes the layout's views children of this toolbar, so
        // the bind on the next line finds them under rootView.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.title_bar_file, this, true);
        ButterKnife.bind(this, rootView);
        // Reads the TitleBar styleable for the initial title text; the TypedArray is recycled
        // right after the single read, as the framework requires.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
                R.styleable.TitleBar);
        fw_title_text.setText(typedArray.getString(1));
        typedArray.recycle();
        // All five clickable areas share one listener that branches on view id, so a new clickable
        // area needs both a listener here and a case in clickListener.
        layout_back.setOnClickListener(clickListener);
        fw_title_text.setOnClickListener(clickListener);
        rl_more.setOnClickListener(clickListener);
        rlTaskStatus.setOnClickListener(clickListener);
        layout_select_all.setOnClickListener(clickListener);
        ///////////////////////状态切换////////////////////////////

        mTaskStatusAction = new Action1<TaskStatusEvent>() {
            @Override
            public void call(TaskStatusEvent taskStatusEvent) {
                // The static status is updated even when the icon is hidden, so showTaskStatusBtn
                // can restore the right icon when it is next shown.
                if (taskStatusEvent.switchFlag == TaskStatusEvent.TAG_RUN_TASK_ICON) {
                    MainActivity.TITLEBAR_TASK_STATUS = TaskStatusEvent.TAG_RUN_TASK_ICON;
                    if (rlTaskStatus.getVisibility() == View.VISIBLE) {
                        runTaskStatusIcon();
                    }

                } else if (taskStatusEvent.switchFlag == TaskStatusEvent.TAG_STOP_TASK_ICON) {
                    MainActivity.TITLEBAR_TASK_STATUS = TaskStatusEvent.TAG_STOP_TASK_ICON;
                    stopTaskStatusIcon(); //结束动画
                } else if (taskStatusEvent.switchFlag == TaskStatusEvent.TAG_NONE_TASK_ICON) {
                    MainActivity.TITLEBAR_TASK_STATUS = TaskStatusEvent.TAG_NONE_TASK_ICON;
                    if (rlTaskStatus.getVisibility() == View.VISIBLE) {
                        stopTaskStatusIcon();
                        // Replaces the stopped drawable that stopTaskStatusIcon has just set,
                        // leaving the none icon with no animation.
                        fw_iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_status_none));
                    }

                }
            }
        };
        // Subscribing in the constructor lets events arrive before the view is attached;
        // onAttachedToWindow adds a new subscription only when this one is missing or closed, so
        // attaching never doubles it.
        mTaskStatusSubscription = BusProvider.getBus().toObservable(TaskStatusEvent.class).subscribe(mTaskStatusAction);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTaskStatusSubscription == null || mTaskStatusSubscription.isUnsubscribed()) {
            mTaskStatusSubscription = BusProvider.getBus().toObservable(TaskStatusEvent.class).subscribe(mTaskStatusAction);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the bus subscription so a detached bar stops reacting to events; reattaching
        // subscribes mTaskStatusAction again.
        if (mTaskStatusSubscription != null && !mTaskStatusSubscription.isUnsubscribed()) {
            mTaskStatusSubscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_back:
                    if (backListener != null) {
                        backListener.onClick(v);
                    }
                    break;
                case R.id.fw_title_text:
                    if (titleListener != null) {
                        titleListener.onClick(v);
                    }
                    break;
                case R.id.rl_more:
                    if (moreListener != null) {
                        moreListener.onClick(v);
                    }
                    break;
                case R.id.rl_task_status:
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    }
                    break;
                case R.id.layout_select_all:
                    // The box flips before the callback runs, so the listener receives the new
                    // state: unselected becomes true and selected becomes false.
                    XLog.d("nnn :" + cb_select_all.isSelected());
                    if (cb_select_all.isSelected()) {
                        cb_select_all.setSelected(false);
                        if (selectAllListener != null) {
                            selectAllListener.onSelectAll(false);
                        }
                    } else {
                        cb_select_all.setSelected(true);
                        if (selectAllListener != null) {
                            selectAllListener.onSelectAll(true);
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * The setters below return this so calls can be chained.
     */
    public FileTitleBar setTitle(String title) {
        fw_title_text.setText(title);
        return this;
    }

    public String getTitleText() {
        return fw_title_text.getText().toString();
    }

    public FileTitleBar setBaseTitle(int resId) {
        fw_title_text.setText(mContext.getString(resId));
        return this;
    }

    public FileTitleBar setSubTitle(String subTitle) {
        fw_sub_title_text.setText(subTitle);
        return this;
    }

    public FileTitleBar setSubTitle(int resId) {
        fw_sub_title_text.setText(mContext.getString(resId));
        return this;
    }

    /**
     * Back and cancel share layout_back; showBackLayout and showCancelLayout switch which of the
     * two children is shown inside it.
     */
    public FileTitleBar showBackLayout() {
        layout_back.setVisibility(View.VISIBLE);
        fw_title_back.setVisibility(View.VISIBLE);
        fw_cancel.setVisibility(View.GONE);
        return this;
    }

    public FileTitleBar showCancelLayout() {
        layout_back.setVisibility(View.VISIBLE);
        fw_title_back.setVisibility(View.GONE);
        fw_cancel.setVisibility(View.VISIBLE);
        return this;
    }

    public FileTitleBar hideBackLayout() {
        layout_back.setVisibility(View.GONE);
        return this;
    }

    public FileTitleBar setBackListener(View.OnClickListener backListener) {
        this.backListener = backListener;
        return this;
    }

    public FileTitleBar setTitleListener(View.OnClickListener titleListener) {
        this.titleListener = titleListener;
        return this;
    }

    public FileTitleBar setMoreListener(View.OnClickListener moreListener) {
        this.moreListener = moreListener;
        return this;
    }

    public FileTitleBar setBackupEntranceBtnListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    /**
     * Shows the image and hides the text. showTxtMoreLayout does not hide the image, so a caller
     * wanting text alone must hide the image through getMoreLayout.
     */
    public FileTitleBar showImgMoreLayout() {
        rl_more.setVisibility(View.VISIBLE);
        fw_img_more.setVisibility(View.VISIBLE);
        fw_txt_more.setVisibility(View.GONE);
        return this;
    }

    /**
     * Hiding rl_more also hides the text child, since it sits inside that container.
     */
    public FileTitleBar hideImgMoreLayout() {
        rl_more.setVisibility(View.GONE);
        fw_img_more.setVisibility(View.GONE);
        return this;
    }

    public ImageView getMoreLayout() {
        return fw_img_more;
    }

    public TextView getTxtMoreLayout() {
        return fw_txt_more;
    }

    public FileTitleBar showTxtMoreLayout() {
        rl_more.setVisibility(View.VISIBLE);
        fw_txt_more.setVisibility(View.VISIBLE);
        return this;
    }

    public FileTitleBar hideTxtMoreLayout() {
        rl_more.setVisibility(View.GONE);
        fw_txt_more.setVisibility(View.GONE);
        return this;
    }

    public FileTitleBar setTitileDrawable(Drawable drawable) {
        //必须设置图片大小，否则不显示
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // The drawable goes to the right of the title; passing null removes any drawable there.
        fw_title_text.setCompoundDrawables(null, null, drawable, null);
        return this;
    }

    /**
     * 获取全选布局
     * @return
     */
    public RelativeLayout getSelectAllLayout() {
        return layout_select_all;
    }

    /**
     * 获取全选图像
     * @return
     */
    public ImageView getSelectAllImageView() {
        return cb_select_all;
    }

    public FileTitleBar setSelectAllListener(SelectAllListener selectAllListener) {
        this.selectAllListener = selectAllListener;
        return this;
    }

    ///////////////任务状态标题栏//////////////////////
    public FileTitleBar showTaskStatusBtn() {
        // The first block picks a drawable from the shared status. The second block then applies
        // run, stop or none: a run status ends with the running icon and animation, and a status
        // of 0 keeps the first drawable with nothing applied after it.
        rlTaskStatus.setVisibility(View.VISIBLE);
        //设置状态
        if (MainActivity.TITLEBAR_TASK_STATUS == 0) {
            fw_iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_status));
        } else if (MainActivity.TITLEBAR_TASK_STATUS == TaskStatusEvent.TAG_RUN_TASK_ICON) {
            fw_iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_stoped));
        } else if (MainActivity.TITLEBAR_TASK_STATUS == TaskStatusEvent.TAG_STOP_TASK_ICON) {
            fw_iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_status_none));
        }
        //预设状态
        if (MainActivity.TITLEBAR_TASK_STATUS == TaskStatusEvent.TAG_RUN_TASK_ICON) {
            if (rlTaskStatus.getVisibility() == View.VISIBLE) {
                runTaskStatusIcon();
            }
        } else if (MainActivity.TITLEBAR_TASK_STATUS == TaskStatusEvent.TAG_STOP_TASK_ICON) {
            stopTaskStatusIcon(); //结束动画
        } else if (MainActivity.TITLEBAR_TASK_STATUS == TaskStatusEvent.TAG_NONE_TASK_ICON) {
            if (rlTaskStatus.getVisibility() == View.VISIBLE) {
                stopTaskStatusIcon();
                fw_iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_status_none));
            }
        }
        return this;
    }

    public FileTitleBar hideTaskStatusBtn() {
        rlTaskStatus.setVisibility(View.GONE);
        return this;
    }

    /**
     * 全选回调接口
     */
    public interface SelectAllListener {
        /**
         * Receives true when the box has just been selected and false when it has just been
         * cleared.
         */
        public void onSelectAll(boolean isAll);
    }


    /**
     * 切换状态
     *
     * @param mode 文件的modle
     */
    public void switchMode(int mode) {
        // Any mode other than STATE_EDIT is handled as normal mode.
        if (mode == EditState.STATE_EDIT) {
            if (mTitleContent == null) {
                mTitleContent = fw_title_text.getText().toString();
            }
            mEditMode = EditState.STATE_EDIT;
            fw_cancel.setVisibility(View.VISIBLE);
            fw_title_back.setVisibility(View.GONE);
            layout_select_all.setVisibility(View.VISIBLE);
            // Edit mode hides the task-status and more controls. Leaving edit mode does not show
            // them again, so callers must call showTaskStatusBtn or a show...MoreLayout method
            // afterwards.
            rlTaskStatus.setVisibility(View.GONE);
            rl_more.setVisibility(View.GONE);
        } else {
            if (mTitleContent != null) {
                // Restoring and then clearing mTitleContent means a later entry into edit mode
                // saves whatever title is current then.
                fw_title_text.setText(mTitleContent);
                mTitleContent = null;
            }
            fw_cancel.setVisibility(View.GONE);
            fw_title_back.setVisibility(View.VISIBLE);
            cb_select_all.setSelected(false);//PS：复用时必须要把状态修改
            layout_select_all.setVisibility(View.GONE);
            mEditMode = EditState.STATE_NORMAL;
        }
    }

    public int getEditMode() {
        return mEditMode;
    }

    public void runTaskStatusIcon() {
        fw_iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_status));
        fw_iv_task_status.invalidate();
        // The animation is started only when none is attached, so repeated run events keep one
        // continuous spin instead of restarting it.
        if (fw_iv_task_status.getAnimation() == null) {
            circleAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.title_loading_circle_anim);
            fw_iv_task_status.startAnimation(circleAnim);
        }

    }

    /**
     * Sets the stopped drawable and clears the animation; it is safe to call when nothing is
     * spinning.
     */
    public void stopTaskStatusIcon() {
        fw_iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_stoped));
        //结束动画
        fw_iv_task_status.clearAnimation();


    }

}
