/*
 * Custom Toolbar that inflates a title bar layout and offers chainable setters to show, hide and
 * label its title, side text buttons, edit-mode buttons, and the search, more, create and
 * task-status icons. Every clickable child goes through one internal listener, which forwards each
 * click by view id to the caller listener stored for that child. switchMode swaps the bar between
 * a normal layout and two edit layouts, saving the title on entry and restoring it on return. A
 * bus subscription keeps the task-status icon in step with TaskStatusEvent posts and writes the
 * latest status into the static MainActivity.TITLEBAR_TASK_STATUS, which showTaskStatusBtn reads
 * to redraw the icon later.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnolix.cloud.R;
import com.elnolix.cloud.event.TaskStatusEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.ui.activity.MainActivity;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 自定义标题栏
 *
 */
public class TitleBar extends Toolbar {
    /**
     * Context given at construction. It is used to inflate the layout, read styled attributes,
     * resolve string ids and load the spin animation.
     */
    private Context mContext;
    /**
     * The annotated view fields below are filled by ButterKnife.bind in the constructor from ids
     * in R.layout.title_bar. They are null before that call and again after the binding is
     * unbound.
     */
    @BindView(R.id.rl_title_bar_layout)
    RelativeLayout rl_title_bar;
    @BindView(R.id.left_buttons)
    RelativeLayout left_buttons;
    @BindView(R.id.right_buttons)
    LinearLayout right_buttons;
    @BindView(R.id.fw_title_back)
    ImageView fw_title_back;
    @BindView(R.id.fw_title_cancel)
    ImageView fw_title_cancel;
    @BindView(R.id.fw_title_text)
    TextView fw_title_text;
    @BindView(R.id.fw_title_sub_text)
    TextView fw_sub_title_text;
    @BindView(R.id.fw_btn_edit)
    ImageView fw_btn_edit;
    @BindView(R.id.fw_edit_btn_cancel)
    TextView fw_cancel;
    @BindView(R.id.fw_edit_btn_select_all)
    TextView fw_select_all;
    @BindView(R.id.fw_txt_left)
    TextView fw_txt_left;
    @BindView(R.id.fw_txt_right)
    TextView fw_txt_right;
    @BindView(R.id.fw_btn_more)
    ImageView fw_txt_more;
    @BindView(R.id.fw_btn_search)
    ImageView fw_btn_search;
    @BindView(R.id.rl_task_status)
    RelativeLayout rlTaskStatus;
    //任务状态图标
    @BindView(R.id.iv_task_status)
    ImageView fw_iv_task_status;
    @BindView(R.id.iv_task_point)
    ImageView fw_iv_task_point;
    @BindView(R.id.fw_btn_create)
    ImageView fw_btn_create;

    /**
     * 记录下模式切换时，标题栏之前的值
     */
    private String mTitleContent;

    /**
     * 返回键监听事件
     */
    private OnClickListener backListener;
    /**
     * 取消上传监听事件
     */
    private OnClickListener cancelBackListener;
    /**
     * 右侧按钮监听事件
     */
    private OnClickListener rightListener;
    /**
     * 左侧按钮监听事件
     */
    private OnClickListener leftListener;
    /**
     * 标题按钮监听事件
     */
    private OnClickListener titleListener;
    /**
     * 编辑按钮监听事件
     */
    private OnClickListener editListener;
    /**
     * 搜索按钮监听事件
     */
    private OnClickListener searchListener;
    /**
     * 取消按钮监听事件
     */
    private OnClickListener cancleListener;
    /**
     * 更多按钮监听事件
     */
    private OnClickListener moreListener;
    /**
     * 全选按钮监听事件
     */
    private OnClickListener selAllListener;
    /**
     * Kept in a field so that onAttachedToWindow can subscribe the same action again after a
     * detach.
     */
    private Action1<TaskStatusEvent> mTaskStatusAction;
    /**
     * Null until the constructor subscribes. It stays in the unsubscribed state while the view is
     * detached from the window.
     */
    private Subscription mTaskStatusSubscription;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors end here. Inflating with attachToRoot true adds the title bar
     * layout as a child of this Toolbar. Binding has to come after the inflate, because the bound
     * views only exist once it has run.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mView = mInflater.inflate(R.layout.title_bar, this, true);
        ButterKnife.bind(this, mView);

        //获得定义的属性值
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // Index 1 of the TitleBar styleable is read as the initial title and index 0 as the
        // background colour. The indexes follow the attribute order in R.styleable.TitleBar. When
        // no colour is set, the bar falls back to #FAFAFA.
        fw_title_text.setText(a.getString(1));
        rl_title_bar.setBackgroundColor(a.getColor(0, Color.parseColor("#FAFAFA")));
        a.recycle();

        // Every clickable child shares clickListener, which dispatches by view id. Caller
        // listeners can therefore be set or replaced at any time without touching the views.
        fw_title_back.setOnClickListener(clickListener);
        fw_title_cancel.setOnClickListener(clickListener);
        fw_title_text.setOnClickListener(clickListener);
        fw_txt_right.setOnClickListener(clickListener);
        fw_txt_left.setOnClickListener(clickListener);
        fw_btn_edit.setOnClickListener(clickListener);
        fw_cancel.setOnClickListener(clickListener);
        fw_select_all.setOnClickListener(clickListener);
        fw_btn_create.setOnClickListener(clickListener);
        fw_txt_more.setOnClickListener(clickListener);
        fw_btn_search.setOnClickListener(clickListener);
        rlTaskStatus.setOnClickListener(clickListener);

        // Each event is copied into MainActivity.TITLEBAR_TASK_STATUS before the icon is touched,
        // so the status is kept even while the button is hidden and showTaskStatusBtn can apply it
        // later. The run and none tags change the icon only when the status button is visible,
        // while the stop tag clears the animation in every case.
        mTaskStatusAction = new Action1<TaskStatusEvent>() {
            @Override
            public void call(TaskStatusEvent taskStatusEvent) {
                if (taskStatusEvent.switchFlag == TaskStatusEvent.TAG_RUN_TASK_ICON) {
                    MainActivity.TITLEBAR_TASK_STATUS = TaskStatusEvent.TAG_RUN_TASK_ICON;
                    if (rlTaskStatus.getVisibility() == View.VISIBLE) {
                        runTaskStatusIcon();
                    }
                } else if (taskStatusEvent.switchFlag == TaskStatusEvent.TAG_STOP_TASK_ICON) {
                    MainActivity.TITLEBAR_TASK_STATUS = TaskStatusEvent.TAG_STOP_TASK_ICON;
                    // 停止任务状态图标动画
                    stopTaskStatusIcon();
                } else if (taskStatusEvent.switchFlag == TaskStatusEvent.TAG_NONE_TASK_ICON) {
                    MainActivity.TITLEBAR_TASK_STATUS = TaskStatusEvent.TAG_NONE_TASK_ICON;
                    if (rlTaskStatus.getVisibility() == View.VISIBLE) {
                        stopTaskStatusIcon();
                        fw_iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_status_none));
                    }
                }

            }
        };
        // The first subscription is made here. The attach and detach hooks below cancel it and
        // restore it, so the view only gets events while it is on a window.
        mTaskStatusSubscription = BusProvider.getBus().toObservable(TaskStatusEvent.class).subscribe(mTaskStatusAction);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the constructor's subscription is still live, so nothing is added. A
        // new subscription is made only after a detach has ended the old one, which prevents each
        // event from being handled twice.
        if (mTaskStatusSubscription == null || mTaskStatusSubscription.isUnsubscribed()) {
            mTaskStatusSubscription = BusProvider.getBus().toObservable(TaskStatusEvent.class).subscribe(mTaskStatusAction);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing here means no further status events reach this view once it has left the
        // window.
        if (mTaskStatusSubscription != null && !mTaskStatusSubscription.isUnsubscribed()) {
            mTaskStatusSubscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 设置标题栏标题
     */
    public TitleBar setTitle(String fw_title) {
        fw_title_text.setText(fw_title);
        return this;
    }

    /**
     * While switchMode is in an edit state, this returns the edit label (the count or hide text),
     * not the page title.
     */
    public String getTitleText() {
        return fw_title_text.getText().toString();
    }

    /**
     * 设置全选文本
     */
    public TitleBar setSelAllText(String fw_title) {
        fw_select_all.setText(fw_title);
        return this;
    }

    public String getSelAllText() {
        return fw_select_all.getText().toString();
    }

    /**
     * 设置标题栏标题 int 类型
     */
    public TitleBar setBaseTitle(@StringRes int titleBarTitle) {
        fw_title_text.setText(mContext.getString(titleBarTitle));
        return this;
    }

    /**
     * 设置标题栏标题 String 类型
     */
    public TitleBar setBaseTitle(String titleBarTitle) {
        fw_title_text.setText(titleBarTitle);
        return this;
    }

    public TitleBar setSubTitle(String str) {
        fw_sub_title_text.setText(str);
        return this;
    }

    public TitleBar setSubTitle(@StringRes int resId) {
        fw_sub_title_text.setText(mContext.getString(resId));
        return this;
    }

    /**
     * 显示标题栏左侧控件集合
     */
    public TitleBar showLeftButtons() {
        left_buttons.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 隐藏标题栏左侧控件集合
     */
    public TitleBar hideLeftButtons() {
        left_buttons.setVisibility(GONE);
        return this;
    }


    /**
     * 显示标题栏右侧控件集合
     */
    public TitleBar showRightButtons() {
        right_buttons.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 隐藏标题栏右侧控件集合
     */
    public TitleBar hideRightButtons() {
        right_buttons.setVisibility(GONE);
        return this;
    }


    /**
     * 显示取消上传图标
     */
    public TitleBar showCancelBackLayout() {
        fw_title_cancel.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 隐藏取消上传图标
     */
    public TitleBar hideCancelBackLayout() {
        fw_title_cancel.setVisibility(GONE);
        return this;
    }

    /**
     * 设置取消上传图标监听事件
     *
     * @param cancelBackListener
     * @return
     */
    public TitleBar setCancelBackListener(OnClickListener cancelBackListener) {
        this.cancelBackListener = cancelBackListener;
        return this;
    }


    /**
     * 显示返回键图标
     */
    public TitleBar showBackLayout() {
        fw_title_back.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 隐藏返回键图标
     */
    public TitleBar hideBackLayout() {
        fw_title_back.setVisibility(GONE);
        return this;
    }

    /**
     * 设置返回键图标监听事件
     *
     * @param backListener
     * @return
     */
    public TitleBar setBackListener(OnClickListener backListener) {
        this.backListener = backListener;
        return this;
    }

    /**
     * 显示自定义右侧文字
     */
    public TitleBar setCustomRightListener(@StringRes int customRightTitle, OnClickListener rightListener) {
        // setText(int) resolves the string resource itself. The listener is stored in
        // rightListener, which clickListener also uses for the create button and the task-status
        // area.
        fw_txt_right.setVisibility(VISIBLE);
        fw_txt_right.setText(customRightTitle);
        this.rightListener = rightListener;
        return this;
    }

    /**
     * 设置自定义右侧监听事件
     *
     * @param rightListener
     * @return
     */
    public TitleBar setCustomRightListener(OnClickListener rightListener) {
        // Only the listener is replaced. The right button's visibility and text stay as they are.
        this.rightListener = rightListener;
        return this;
    }

    /**
     * 显示自定义右侧文字
     */
    public TitleBar setCustomRightListener(String customRightText, OnClickListener rightListener) {
        fw_txt_right.setVisibility(VISIBLE);
        fw_txt_right.setText(customRightText);
        this.rightListener = rightListener;
        return this;
    }

    public TitleBar setCustomRightText(String customRightText) {
        fw_txt_right.setText(customRightText);
        return this;
    }

    public String getCustomeRightText() {
        return fw_txt_right.getText().toString();
    }

    /**
     * 设置自定义左侧监听事件
     *
     * @param leftListener
     * @return
     */
    public TitleBar setCustomLeftListener(OnClickListener leftListener) {
        // Shows the left text button but leaves whatever text it already holds.
        fw_txt_left.setVisibility(VISIBLE);
        this.leftListener = leftListener;
        return this;
    }

    /**
     * 设置自定义左侧监听事件
     *
     * @param leftListener
     * @return
     */
    public TitleBar setCustomLeftListener(String txt, OnClickListener leftListener) {
        fw_txt_left.setVisibility(VISIBLE);
        fw_txt_left.setText(txt);
        this.leftListener = leftListener;
        return this;
    }

    public TitleBar setCustomLeftText(String left) {
        fw_txt_left.setText(left);
        return this;
    }

    public TitleBar showCustomLeftText() {
        fw_txt_left.setVisibility(VISIBLE);
        return this;
    }

    public TitleBar hideCustomLeftText() {
        fw_txt_left.setVisibility(GONE);
        return this;
    }


    /**
     * 设置标题按钮监听事件
     *
     * @param titleListener
     * @return
     */
    public TitleBar setTitleListener(OnClickListener titleListener) {
        this.titleListener = titleListener;
        return this;
    }

    /**
     * 设置编辑按钮监听事件
     *
     * @param editListener
     * @return
     */
    public TitleBar setEditListener(OnClickListener editListener) {
        this.editListener = editListener;
        return this;
    }

    /**
     * 设置更多按钮监听事件
     *
     * @param editListener
     * @return
     */
    public TitleBar setMoreListener(OnClickListener editListener) {
        this.moreListener = editListener;
        return this;
    }

    /**
     * 设置搜索按钮监听事件
     *
     * @param searchListener
     * @return
     */
    public TitleBar setSearchLayoutListener(OnClickListener searchListener) {
        this.searchListener = searchListener;
        return this;
    }

    /**
     * 显示搜索图标
     */
    public TitleBar showSearchLayout() {
        fw_btn_search.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 隐藏搜索图标
     */
    public TitleBar hideSearchLayout() {
        fw_btn_search.setVisibility(GONE);
        return this;
    }

    /**
     * 显示编辑图标
     */
    public TitleBar showEditLayout() {
        fw_btn_edit.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 隐藏编辑图标
     */
    public TitleBar hideEditLayout() {
        fw_btn_edit.setVisibility(GONE);
        return this;
    }

    /**
     * 显示更多图标
     */
    public TitleBar showMoreLayout() {
        fw_txt_more.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 获取更多图标
     */
    public ImageView getMoreLayout() {
        return fw_txt_more;
    }

    /**
     * 隐藏更多图标
     */
    public TitleBar hideMoreLayout() {
        fw_txt_more.setVisibility(GONE);
        return this;
    }

    /**
     * Returns a View visibility constant for the edit icon. switchMode sets it to GONE in both
     * edit states and to VISIBLE in normal mode.
     */
    public int getEditLayoutVisibility() {
        return fw_btn_edit.getVisibility();
    }

    /**
     * 显示编辑状态下的取消按钮
     */
    public TitleBar showCancelLayout(View.OnClickListener listener) {
        this.cancleListener = listener;
        fw_cancel.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 显示编辑状态下的全选按钮
     */
    public TitleBar showSelAllLayout(View.OnClickListener listener) {
        this.selAllListener = listener;
        fw_select_all.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 隐藏编辑状态下的取消按钮
     */
    public TitleBar hideCancelLayout() {
        fw_cancel.setVisibility(GONE);
        return this;
    }

    /**
     * 隐藏编辑状态下的全选按钮
     */
    public TitleBar hideSelAllLayout() {
        fw_select_all.setVisibility(GONE);
        return this;
    }

    public TextView getSelAllLayout() {
        return fw_select_all;
    }


    /**
     * 设置标题 右侧Drawable
     *
     * @param rightDrawable
     */
    public TitleBar setTitileDrawable(Drawable rightDrawable) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first. Passing null removes any right drawable from the title.
        if (rightDrawable != null) {
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        }
        fw_title_text.setCompoundDrawables(null, null, rightDrawable, null);
        return this;
    }

    /**
     * 显示创建按钮
     */
    public TitleBar showCreateBtn() {
        fw_btn_create.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 隐藏创建按钮
     */
    public TitleBar hideCreateBtn() {
        fw_btn_create.setVisibility(GONE);
        return this;
    }

    /**
     * 显示自定义右侧文字
     *
     * @return
     */
    public TitleBar showCustomRightText() {
        fw_txt_right.setVisibility(VISIBLE);
        return this;
    }

    public TitleBar hideCustomRightText() {
        fw_txt_right.setVisibility(GONE);
        return this;
    }

    /**
     * 显示任务状态BTN
     */
    public TitleBar showTaskStatusBtn() {
        // The button is made visible first so the visibility checks below pass. The first chain
        // picks a base icon from the stored status, with 0 giving the plain task icon. The second
        // chain then applies the state: for the run tag, runTaskStatusIcon replaces the stopped
        // icon just set with the task icon and starts the spin. The stop tag shows the none icon
        // with no animation.
        rlTaskStatus.setVisibility(VISIBLE);
        if (MainActivity.TITLEBAR_TASK_STATUS == 0) {
            fw_iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_status));
        } else if (MainActivity.TITLEBAR_TASK_STATUS == TaskStatusEvent.TAG_RUN_TASK_ICON) {
            fw_iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_stoped));
        } else if (MainActivity.TITLEBAR_TASK_STATUS == TaskStatusEvent.TAG_STOP_TASK_ICON) {
            fw_iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_status_none));
        }
        if (MainActivity.TITLEBAR_TASK_STATUS == TaskStatusEvent.TAG_RUN_TASK_ICON) {
            if (rlTaskStatus.getVisibility() == View.VISIBLE) {
                runTaskStatusIcon();
            }
        } else if (MainActivity.TITLEBAR_TASK_STATUS == TaskStatusEvent.TAG_STOP_TASK_ICON) {
            // 停止任务状态图标动画
            stopTaskStatusIcon();
        } else if (MainActivity.TITLEBAR_TASK_STATUS == TaskStatusEvent.TAG_NONE_TASK_ICON) {
            // The none tag matches no branch of the first chain, so the none icon is set only
            // here.
            if (rlTaskStatus.getVisibility() == View.VISIBLE) {
                stopTaskStatusIcon();
                fw_iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_status_none));
            }
        }
        return this;
    }


    /**
     * 隐藏任务状态BTN
     */
    public TitleBar hideTaskStatusBtn() {
        rlTaskStatus.setVisibility(GONE);
        return this;
    }

    /**
     * Writes the same rightListener field used by the right text button, the create button and the
     * task-status area. Whichever setter runs last handles taps on all three.
     */
    public TitleBar setBackupEntranceBtnListener(OnClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    /**
     * 切换模式
     * 普通模式、编辑模式、选择模式
     */
    public void switchMode(int mode) {
        // Both edit states save the current title only while mTitleContent is null. Going from one
        // edit state straight into the other therefore keeps the original page title, not the edit
        // label. Any mode other than these two is treated as normal mode.
        if (mode == EditState.STATE_HIDE_FACE_GROUP || mode == EditState.STATE_EDIT) {
            if (mode == EditState.STATE_EDIT) {
                if (mTitleContent == null) {
                    mTitleContent = fw_title_text.getText().toString();
                }
                fw_cancel.setVisibility(VISIBLE);
                fw_select_all.setVisibility(VISIBLE);
                fw_btn_edit.setVisibility(GONE);
                fw_btn_search.setVisibility(GONE);
                // Edit mode opens with a count of zero, because the literal "0" is formatted into
                // the title.
                fw_title_text.setText(String.format("已选中%s项", "0"));
                fw_select_all.setText(mContext.getString(R.string.DL_File_Select_All));
                hideBackLayout();
            } else {
                if (mTitleContent == null) {
                    mTitleContent = fw_title_text.getText().toString();
                }
                // Hide-face mode reuses the left and right text buttons as cancel and confirm. It
                // overwrites any text set earlier, but it keeps the stored leftListener and
                // rightListener, so taps still reach them.
                fw_txt_left.setVisibility(VISIBLE);
                fw_txt_right.setVisibility(VISIBLE);
                fw_txt_left.setText(mContext.getString(R.string.DL_Set_Button_Cancel));
                fw_txt_right.setText(mContext.getString(R.string.DL_Set_Button_Confirm));
                fw_btn_edit.setVisibility(GONE);
                fw_title_text.setText(mContext.getString(R.string.DM_Face_Edit_Hide));
                hideBackLayout();
            }
        } else {
            // The saved title is restored only if an edit state saved one, and is then cleared so
            // the next edit entry saves the current title. Normal mode also hides both text
            // buttons and shows the edit, search and back icons, whatever their state was before
            // edit mode.
            if (mTitleContent != null) {
                fw_title_text.setText(mTitleContent);
                mTitleContent = null;
            }
            fw_cancel.setVisibility(GONE);
            fw_select_all.setVisibility(GONE);
            fw_btn_edit.setVisibility(VISIBLE);
            fw_btn_search.setVisibility(VISIBLE);
            fw_txt_left.setVisibility(GONE);
            fw_txt_right.setVisibility(GONE);
            showBackLayout();
        }
    }

    /**
     * Holds the animation last loaded by runTaskStatusIcon. Whether the icon is spinning is judged
     * from the view's own getAnimation, not from this field.
     */
    Animation circleAnim;

    /**
     * 运行标题栏任务状态图标
     */
    public void runTaskStatusIcon() {
        // The icon is always reset, but the spin starts only when no animation is attached, so
        // repeated run events do not restart it. After stopTaskStatusIcon clears the animation,
        // the next call loads and starts a new one.
        fw_iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_status));
        fw_iv_task_status.invalidate();
        if (fw_iv_task_status.getAnimation() == null) {
            circleAnim = AnimationUtils.loadAnimation(mContext, R.anim.title_loading_circle_anim);
            fw_iv_task_status.startAnimation(circleAnim);
        }
    }

    /**
     * 关闭标题栏任务状态图标
     */
    public void stopTaskStatusIcon() {
        // After this, getAnimation returns null, so the next runTaskStatusIcon call starts a new
        // spin. The current image is left unchanged.
        fw_iv_task_status.clearAnimation();
    }

    /**
     * Field initializers run right after the Toolbar super constructor returns and before the
     * constructor body, so this listener already exists when the body attaches it to the views. A
     * click whose caller listener has not been set is ignored.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fw_title_back:
                    if (backListener != null) {
                        backListener.onClick(v);
                    }
                    break;
                case R.id.fw_title_cancel:
                    if (cancelBackListener != null) {
                        cancelBackListener.onClick(v);
                    }
                    break;
                case R.id.fw_title_text:
                    if (titleListener != null) {
                        titleListener.onClick(v);
                    }
                    break;
                case R.id.fw_txt_left:
                    if (leftListener != null) {
                        leftListener.onClick(v);
                    }
                    break;
                case R.id.fw_txt_right:
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    }
                    break;
                case R.id.fw_btn_edit:
                    if (editListener != null) {
                        editListener.onClick(v);
                    }
                    break;
                case R.id.fw_btn_more:
                    if (moreListener != null) {
                        moreListener.onClick(v);
                    }
                    break;
                case R.id.fw_btn_search:
                    if (searchListener != null) {
                        searchListener.onClick(v);
                    }
                    break;
                case R.id.fw_edit_btn_cancel:
                    if (cancleListener != null) {
                        cancleListener.onClick(v);
                    }
                    break;
                case R.id.fw_edit_btn_select_all:
                    if (selAllListener != null) {
                        selAllListener.onClick(v);
                    }
                    break;
                // The create button and the task-status area both forward to rightListener, the
                // same field as the right text button. One handler receives taps from all three
                // and can tell them apart only by the view's id.
                case R.id.fw_btn_create:
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    }
                    break;
                case R.id.rl_task_status:
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    }
                    break;
                default:
                    break;
            }
        }
    };


}
