/*
 * Adds a fast-scroll strip to a RecyclerView of dated, grouped items: a pop-up shows the day,
 * month and year of the group under the finger, and an optional draggable handle jumps the list.
 * init must run once, after this view has margin layout params and while the list's
 * great-grandparent is a ViewGroup, because both overlay layouts are added there. List scrolling
 * moves the handle and pop-up in proportion to the first visible item, and dragging the handle
 * maps the finger's Y to an adapter position, scrolls there and refreshes the date text via
 * dateSet. A Handler posts listViewRunnable to slide the handle away 2.5 seconds after scrolling
 * or dragging stops. isScrolling is shared state: ACTION_DOWN on the handle sets it, the list's
 * touch listener swallows DOWN and MOVE while it is set, and the pop-up's dismiss animation clears
 * it.
 */
package com.elnolix.cloud.ui.widget.quickscroll;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.FilePictureRecycleWithStickyHeaderAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @ClassName: StickyHeaderQuickScroll
 * @Description: XRecycleView封装的快速滑动浮框
 */
public class StickyHeaderQuickScroll extends View {

    /**
     * scroll() moves the pop-up with the finger only for TYPE_INDICATOR and
     * TYPE_INDICATOR_WITH_HANDLE, and init builds the handle bar only for the two _WITH_HANDLE
     * types.
     */
    public static final int TYPE_POPUP = 0;
    public static final int TYPE_INDICATOR = 1;
    public static final int TYPE_POPUP_WITH_HANDLE = 2;
    public static final int TYPE_INDICATOR_WITH_HANDLE = 3;


    /**
     * Any style other than STYLE_NONE makes init build the second overlay that hosts the handle;
     * with STYLE_NONE no handle exists, even for a handle type.
     */
    public static final int STYLE_NONE = 0;
    public static final int STYLE_HOLO = 1;

    protected static final int TEXT_PADDING = 4;

    /**
     * Added to the lower clamp bound in moveHandlebar; at 0 the handle stops flush with the
     * strip's bottom edge.
     */
    protected static final int SCROLLBAR_MARGIN = 0;

    protected Context context = null;

    /**
     * Its third parent must be a ViewGroup, since init, addHandleView and the hide animation all
     * add to or remove from that view.
     */
    protected RecyclerView xRecyclerView;

    protected TextView scrollIndicatorTextView;

    protected TextView scrollIndicatorMonthTextView;

    protected TextView scrollIndicatorYearTextView;

    /**
     * Inflated pop-up, placed 50dp below the overlay top; the animators slide it sideways and
     * scroll() and onScrolled set its vertical translation.
     */
    protected View scrollIndicator;

    /**
     * Guards init so that the overlays and listeners are attached only once.
     */
    protected boolean isInitialized = false;

    protected int type;

    protected Scrollable scrollable;

    /**
     * True from the handle's ACTION_DOWN until the pop-up's dismiss animation ends; while true the
     * list drops DOWN and MOVE events and onScrolled leaves the handle alone.
     */
    protected boolean isScrolling;

    /**
     * Set to -1 in init and passed unchanged to getIndicatorForPosition.
     */
    protected int groupPosition;

    protected int indcatorWidthValue;

    /**
     * Overlay that hosts the handle; setHandleHiddenFirst hides it, the handle's hide animation
     * removes it from its parent and addHandleView puts it back. init also has a local variable of
     * the same name for the pop-up overlay.
     */
    RelativeLayout layout;


    /**
     * 布局宽度
     */
    protected int layoutWidthValue = 30;

    /**
     * 快速滑动指示器宽度
     */
    protected int indicatorHandleWidthValue = 128;

    /**
     * 快速滑动指示器高度
     */
    protected int indicatorHandleHeightValue = 32;

    /**
     * 控件Y轴
     */
    private float yDown;
    /**
     * yDown and yMove hold the finger's Y in this strip's coordinates, derived from the raw screen
     * Y; scroll() compares them to ignore small movements.
     */
    private float yMove;

    /**
     * 屏幕高度
     */
    private int windowHeight;

    /**
     * 屏幕密度
     */
    private float mScreenDensity;

    /**
     * 控制隐藏滑动指示器Handle
     */
    private Handler listViewHandler;
    /**
     * Created only for handle types with a style other than STYLE_NONE and null otherwise, yet
     * listViewRunnable and moveHandlebar dereference it.
     */
    protected View handleBar;
    /**
     * Starts true in init, is set true again when the hide task runs and is cleared by the next
     * onScrolled; while true the handle ignores touches.
     */
    private boolean isHandleHidden;
    /**
     * Set by setHandleHiddenFirst so that the next onScrolled keeps any pending hide task instead
     * of cancelling it.
     */
    private boolean isHandleHiddenFirst;
    /**
     * The out animation slides the handle right by its own width over 400ms and keeps that
     * position afterwards.
     */
    protected TranslateAnimation handleShowInAnimation;
    protected TranslateAnimation handleShowOutAnimation;

    /**
     * Only setFadeDuration touches these two, and it skips each one that is null.
     */
    protected TranslateAnimation indicatorShowInAnimation;
    protected TranslateAnimation indicatorShowOutAnimation;

    /**
     * FilePictureRecycleWithStickyHeaderAdapter
     */
    private FilePictureRecycleWithStickyHeaderAdapter mAdapter;

    // 存储每组对应的item累加数和列表.
    private LinkedHashMap<Integer, Map<Integer, Integer>> contenMap;

    /**
     * Reused Rect for hit tests in pointToPosititon, created on first use.
     */
    private Rect mTouchFrame;

    private Handler indicatorHandler;
    /**
     * Bottom margin of this view, read once in init and subtracted when raw touch Y is converted
     * to strip coordinates.
     */
    private int quickScrollMargin;
    /**
     * The show animator is built once in setIndicatorAnim, while dismissIndicator builds a new
     * hide animator on every call.
     */
    private ObjectAnimator indicatorShowIntAnimator;
    private ObjectAnimator indicatorShowOutAnimator;
    /**
     * Created on first use and reused by isInChangeImageZone so each check avoids a new
     * allocation.
     */
    private Rect mChangeImageBackgroundRect = null;

    private int firstHeaderHeight;
    private int secondHeaderHeight;
    private int totalItemHeight = 0;

    /**
     * Refreshed from the adapter on every handle touch; dateSet and pointToPosititon clamp against
     * it.
     */
    protected int itemCount;

    /**
     * When true, the bottom bar's height is added to the converted touch Y for both down and move.
     */
    private boolean isHadBottomBar;
    private boolean isHadTabLayout;
    /**
     * Set by getGroupItemHeightMap to the last section index it processed.
     */
    private int lastSectionIndicator;

    /**
     * None of the constructors prepare anything beyond View itself; init must be called before any
     * other method here is used.
     */
    public StickyHeaderQuickScroll(Context context) {
        super(context);
    }

    public StickyHeaderQuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderQuickScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @Method: init
     * @Description: 初始化快滑动控件
     * @Param: [type, context, xRecyclerView, mAdapter, scrollable, style]
     */
    public void init(int type, Context context, RecyclerView xRecyclerView, FilePictureRecycleWithStickyHeaderAdapter mAdapter, Scrollable scrollable, int style) {
        // A second call returns at once, so later arguments such as a new adapter or type are
        // ignored.
        if (isInitialized)
            return;

        this.context = context;

        /**
         * 全局变量赋值
         */
        this.type = type;
        this.xRecyclerView = xRecyclerView;
        this.scrollable = scrollable;
        this.mAdapter = mAdapter;

        this.groupPosition = -1;

        // Converts the dp values used below to pixels; at density 3 the 50dp top margin becomes
        // 150px.
        mScreenDensity = getResources().getDisplayMetrics().density;

        // Full display height in pixels, the base from which the strip's top edge on screen is
        // derived during drags.
        windowHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

        isScrolling = false;

        // new Handler() binds to the calling thread's Looper, so init must run on a thread that
        // has one, normally the UI thread.
        listViewHandler = new Handler();

        indicatorHandler = new Handler();

        /**
         * 获取布局底部外边距
         */
        quickScrollMargin = ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;

        /**
         * 快速滑动时拦截列表的触摸事件
         */
        this.xRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isScrolling && (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN)) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The pop-up overlay spans the whole parent width and aligns its top and bottom to the
        // view carrying this view's id.
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(Color.TRANSPARENT);
        params.addRule(RelativeLayout.ALIGN_TOP, getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, getId());
        layout.setLayoutParams(params);
        // createPin leaves the inner container INVISIBLE; the three text views are looked up by id
        // and must exist in that layout.
        scrollIndicator = createPin();
        scrollIndicatorTextView = (TextView) scrollIndicator.findViewById(R.id.tv_indicator_day);
        scrollIndicatorMonthTextView = (TextView) scrollIndicator.findViewById(R.id.tv_indicator_month);
        scrollIndicatorYearTextView = (TextView) scrollIndicator.findViewById(R.id.tv_indicator_year);
        RelativeLayout.LayoutParams lP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Same 50dp top margin as the handle, and the drag conversion subtracts the same 50dp so
        // finger and handle line up.
        lP.setMargins(0, (int) (mScreenDensity * 50.0f), 0, 0);
        scrollIndicator.setLayoutParams(lP);
        // 快速滑动浮窗.
        layout.addView(scrollIndicator);

        /**
         * 设置布局宽度值
         */
        getLayoutParams().width = (int) (layoutWidthValue * mScreenDensity);

        /**
         * 调整快速滑动浮窗字体大小
         */
        scrollIndicatorTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        // Adds the pop-up overlay; the width set above is applied by the same layout pass.
        ViewGroup.class.cast(this.xRecyclerView.getParent().getParent().getParent()).addView(layout);

        // 设置滚动浮框动画.
        setIndicatorAnim();

        // Everything that follows, including the handle and both its listeners, exists only when a
        // style is given.
        if (style != STYLE_NONE) {

            // Assigns the field, not the local pop-up overlay declared earlier in this method.
            this.layout = new RelativeLayout(getContext());

            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The four align rules make the handle overlay cover exactly the bounds of this strip.
            params.addRule(RelativeLayout.ALIGN_LEFT, getId());
            params.addRule(RelativeLayout.ALIGN_TOP, getId());
            params.addRule(RelativeLayout.ALIGN_RIGHT, getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, getId());
            this.layout.setLayoutParams(params);

            // 将layout添加到父布局
            ViewGroup.class.cast(this.xRecyclerView.getParent().getParent().getParent()).addView(this.layout);

            if ((this.type == TYPE_POPUP_WITH_HANDLE) || (this.type == TYPE_INDICATOR_WITH_HANDLE)) {

                this.handleBar = LayoutInflater.from(getContext()).inflate(R.layout.layout_quicksrcoll_indicator_handle, null);

                // The handle's size comes from dp values; the default 128 by 32dp is 256 by 64px
                // at density 2.
                lP = new RelativeLayout.LayoutParams((int) (indicatorHandleWidthValue * mScreenDensity), (int) (indicatorHandleHeightValue * mScreenDensity));
                lP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lP.setMargins(0, (int) (mScreenDensity * 50.0f), 0, 0);
                this.handleBar.setLayoutParams(lP);

                //布局写在layout上
                this.layout.addView(this.handleBar);

                // The handle starts hidden, so it ignores touches until the first onScrolled call.
                this.isHandleHidden = true;

                /**
                 * 触屏跟踪滑动事件
                 */
                this.xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        // 只要一滑动马上添加.
                        StickyHeaderQuickScroll.this.layout.setVisibility(View.VISIBLE);
                        addHandleView();

                        //停止滑动并且手指不控制Handle，那么2.5秒后隐藏Handle
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && !isHandleHidden) {
                            // The handle hides 2.5s after scrolling stops, unless it is already
                            // hidden.
                            listViewHandler.postDelayed(listViewRunnable, 2500);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // The first scroll event after the handle was hidden makes it touchable
                        // again.
                        if (isHandleHidden) {
                            handleBar.setClickable(true);
                            isHandleHidden = false;
                        }

                        // The cast requires the list to use a LinearLayoutManager or a subclass.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) xRecyclerView.getLayoutManager();

                        /**
                         * 屏幕显示可见item数量
                         */
                        int visibleItemCount = layoutManager.getChildCount();

                        /**
                         * 总条目数量
                         */
                        int totalItemCount = layoutManager.getItemCount();
                        /**
                         * 获取当前显示第一条可见item
                         */
                        int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                        /**
                         * 控制快速滑动Handle位置
                         */
                        if (!isScrolling) {
                            // Number of item positions the first visible item can move through
                            // from top to bottom.
                            int scrollRange = totalItemCount - visibleItemCount;

                            /**
                             * totalItemCount - visibleItemCount大于0时才移动Handle
                             */
                            if (scrollRange > 0) {
                                // Places the handle in proportion to how far the list is scrolled.
                                // With height 1500, first visible 40, 200 items and 10 visible, it
                                // goes to 1500*40/190 = 315 in integer math. The scrollRange > 0
                                // guard avoids a division by zero when every item fits on screen.
                                moveHandlebar((getHeight() * pastVisiblesItems) / scrollRange);
                                // The pop-up gets the same offset as the handle so both stay level
                                // while the list scrolls.
                                ViewHelper.setTranslationY(scrollIndicator, (getHeight() * pastVisiblesItems) / scrollRange);

                                // After setHandleHiddenFirst, the first scroll leaves the pending
                                // hide task in place; later scrolls cancel it so the handle stays
                                // while the list moves, and the next idle state posts it again.
                                if (isHandleHiddenFirst) {
                                    isHandleHiddenFirst = false;
                                } else {
                                    listViewHandler.removeCallbacks(listViewRunnable);
                                }
                            }
                        }
                    }
                });

                /**
                 * 设置滚动锁监听，控制触摸事件
                 */
                this.handleBar.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        getStatusAndTitleHeight();
                        // 验证参数.
                        if (null == mAdapter) {
                            return false;
                        }

                        // 控制隐藏状态下不响应触摸事件
                        if (isHandleHidden) {
                            return false;
                        }

                        // Read on every touch so that jumps and clamps use the adapter's current
                        // size; an empty adapter stops here.
                        StickyHeaderQuickScroll.this.itemCount = mAdapter.getItemCount();
                        if (itemCount == 0)
                            return false;

                        // 处理cancel状态.
                        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                            handleBar.setSelected(false);
                            dismissIndicator();
                            listViewHandler.postDelayed(listViewRunnable, 2500);
                        }

                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                // 获取竖直向下按下的Y坐标（点在屏幕的绝对坐标）
                                yDown = Math.abs(event.getRawY()) - (windowHeight - getHeight() - quickScrollMargin) - (50 * mScreenDensity);
                                if (isHadBottomBar) {
                                    yDown += getResources().getDimension(R.dimen.fw_bottom_bar_height);
                                }
                                // Order: show the pop-up, cancel any pending hide, fill in the
                                // date at the finger, place the pop-up and handle without moving
                                // the list, then mark the drag active.
                                showIndicator();
                                listViewHandler.removeCallbacks(listViewRunnable);
                                dateSet(yDown);

                                // Mode 0 only positions the pop-up and handle; scroll() returns
                                // before touching the list.
                                scroll(yDown, 0);
                                isScrolling = true;

                                return true;

                            case MotionEvent.ACTION_MOVE:
                                // 获取竖直向下移动的Y坐标（点在屏幕的绝对坐标）
                                yMove = Math.abs(event.getRawY()) - (windowHeight - getHeight() - quickScrollMargin) - (50 * mScreenDensity);
                                if (isHadBottomBar) {
                                    yMove += getResources().getDimension(R.dimen.fw_bottom_bar_height);
                                }

                                /**
                                 * 避免被重复触发
                                 */
                                if (yDown != yMove) {
                                    // Mode 2 also jumps the list and updates the date.
                                    scroll(yMove, 2);
                                }
                                return true;

                            // isScrolling is not cleared here; that happens when the pop-up's
                            // dismiss animation ends.
                            case MotionEvent.ACTION_UP:
                                handleBar.setSelected(false);
                                listViewHandler.postDelayed(listViewRunnable, 2500);
                                dismissIndicator();
                                return true;
                        }
                        // Other actions, such as secondary-pointer events, are not consumed.
                        return false;
                    }
                });
            }
        }

        isInitialized = true;
    }

    /**
     * @Method: addHandleView
     * @Description: layout不在父布局中时重新添加
     * @ParamS: []
     * @Return: void
     */
    private void addHandleView() {
        // Scans the parent's children: it stops at the first child that is the overlay, and
        // otherwise checks the last child and appends the overlay only if that child is not it.
        // With no children the loop never runs and nothing is added.
        ViewGroup g = ViewGroup.class.cast(xRecyclerView.getParent().getParent().getParent());
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v != layout) {
                if (i < g.getChildCount() - 1) {
                    continue;
                }
            }
            if (v != layout) {
                ViewGroup.class.cast(xRecyclerView.getParent().getParent().getParent()).addView(layout);
            }
            break;
        }
    }

    /**
     * @Method: setIndicatorAnim
     * @Description: 设置动画属性
     * @ParamS: []
     * @Return: void
     */
    private void setIndicatorAnim() {
        // Slides the pop-up from +40dp to -40dp along X; at density 2 that is 80px to -80px over
        // the duration set when it starts.
        indicatorShowIntAnimator = ObjectAnimator.ofFloat(scrollIndicator, "translationX", 40 * mScreenDensity, -40 * mScreenDensity);

        indicatorShowIntAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                scrollIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        //不知道为什么，这个动画属性貌似没用=_=..
        handleShowInAnimation = new TranslateAnimation(indicatorHandleWidthValue * mScreenDensity, 0f, 0, 0);
        handleShowInAnimation.setDuration(400);
        handleShowInAnimation.setFillAfter(true);

        // The out animation starts at the handle's current place and ends one handle width to the
        // right.
        handleShowOutAnimation = new TranslateAnimation(0, indicatorHandleWidthValue * mScreenDensity, 0, 0);
        handleShowOutAnimation.setDuration(400);
        handleShowOutAnimation.setFillAfter(true);

        handleShowOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the whole handle overlay once the slide ends; addHandleView adds it back
                // on the next scroll-state change.
                ViewGroup.class.cast(xRecyclerView.getParent().getParent().getParent()).removeView(layout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * @Method: showIndicator
     * @Description: 快速滑动浮框，由小拉伸
     * @ParamS: []
     * @Return: void
     */
    private void showIndicator() {
        // Does nothing while the show animation is running. Cancelling a running hide animator
        // also runs its end listener, which sets the pop-up GONE and clears isScrolling; the show
        // animator's start listener then makes it visible again.
        if (!indicatorShowIntAnimator.isStarted()) {
            if (indicatorShowOutAnimator != null && indicatorShowOutAnimator.isStarted()) {
                indicatorShowOutAnimator.cancel();
                indicatorShowIntAnimator.setDuration(450).start();
            } else {
                indicatorShowIntAnimator.setDuration(450).start();
            }
        }
    }

    /**
     * @Method: dismissIndicator
     * @Description: 快速滑动浮框，缩小
     * @ParamS: []
     * @Return: void
     */
    private void dismissIndicator() {
        //属性动画
        indicatorShowOutAnimator = ObjectAnimator.ofFloat(scrollIndicator, "translationX", 40 * mScreenDensity);
        // With a single value, ofFloat animates from the current translationX to +40dp, so the
        // pop-up slides right from wherever it is.
        indicatorShowOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing isScrolling here lets the list take touches again and lets onScrolled
                // move the handle again.
                scrollIndicator.setVisibility(View.GONE);
                isScrolling = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // The show animator is cancelled first so the two animators don't fight over translationX.
        if (indicatorShowIntAnimator != null && indicatorShowIntAnimator.isStarted()) {
            indicatorShowIntAnimator.cancel();
            indicatorShowOutAnimator.setDuration(450).start();
        } else {
            indicatorShowOutAnimator.setDuration(450).start();
        }
    }

    /**
     * @param position
     * @Method: scroll
     * @Description: 快速滑动本体移动
     * @Param: [position， mode]
     * @Return: void
     */
    @SuppressLint("NewApi")
    protected void scroll(float position, int mode) {
        // 取消隐藏Handle的任务.
        listViewHandler.removeCallbacks(listViewRunnable);

        int pos;

        float y;

        if ((type == TYPE_INDICATOR) || (type == TYPE_INDICATOR_WITH_HANDLE)) {
            // The pop-up is centred on the finger and kept inside the strip; with position 100 and
            // pop-up height 80, y is 60.
            int h = scrollIndicator.getHeight();
            y = position - (h / 2);

            if (y < 0)
                y = 0;
            else if (y > getHeight() - scrollIndicator.getHeight())
                y = getHeight() - scrollIndicator.getHeight();

            ViewHelper.setTranslationY(scrollIndicator, y);
        }

        // The handle is centred on the finger and moveHandlebar clamps it.
        if ((type == TYPE_INDICATOR_WITH_HANDLE) || (type == TYPE_POPUP_WITH_HANDLE)) {
            handleBar.setSelected(true);
            moveHandlebar(position - handleBar.getHeight() / 2);
        }

        // Mode 0, used on ACTION_DOWN, only positions the pop-up and handle.
        if (mode == 0) {
            return;
        }

        // 保证滑动的正确.
        if (Math.abs(yDown - yMove) < 8 * mScreenDensity) {
            return;
        }

        // 获取总的滑动item数量.
        int count = mAdapter.getItemCount() + mAdapter.getHeaderCount();
        // Maps the finger's share of the strip height to a position; position 750 on a 1500px
        // strip with count 202 gives 101.
        pos = (int) ((position / getHeight()) * count);

        // 保证滑动的正确.
        if (pos >= count) {
            pos = count - 1;

        } else if (pos <= 0) {
            pos = 0;
        }
        // The list is scrolled first, then the date is read from the child now under the finger.
        xRecyclerView.scrollToPosition(pos);
        dateSet(position);
    }

    /**
     * @param position
     * @Method: dateSet
     * @Description: 控制滚动指示器的日期
     * @Param: void
     * @Return: void
     */
    private void dateSet(float position) {
        String[] text;
        int pos;

        // Probes the list child 20dp below the finger at x = 0, then subtracts the header count to
        // get a data index.
        View child = xRecyclerView.findChildViewUnder(0, position + 20 * mScreenDensity);

        if (null != child)
            pos = xRecyclerView.getChildAdapterPosition(child) - mAdapter.getHeaderCount();
        else {
            // With no child there, a finger at or above the top picks the first item and anything
            // else picks the last.
            if (position <= 0) {
                // 处理刚开始快滑的第一个item问题.
                pos = 0;
            } else {
                pos = itemCount - 1;
            }
        }

        // Clamps into 0 to itemCount - 1; the handle's touch listener returns early when itemCount
        // is 0.
        if (pos < 0) {
            pos = 0;
        } else if (pos >= itemCount) {
            pos = itemCount - 1;
        }

        // 保护fastScroller滑动的时候小于总数.
        if (pos >= mAdapter.getmGroupDataPos().size()) {
            pos = mAdapter.getmGroupDataPos().size() - 1;
        }

        // 获取悬浮部分item的位置.
        int dataPosition = (int) mAdapter.getmGroupDataPos().get(pos);
        text = scrollable.getIndicatorForPosition(dataPosition, groupPosition).split(" ");

        // Index 2 is the day, 1 the month and 0 the year; a token with fewer than three parts
        // throws ArrayIndexOutOfBoundsException.
        String day = text[0].split("/")[2];
        String month = text[0].split("/")[1];
        String year = text[0].split("/")[0];
        // Matching is on the literal string, so only "1", "2" and "3" pick entries 0 to 2; "01",
        // "21" and every other day take entry 3.
        switch (day) {
            case "1":
                scrollIndicatorTextView.setText(day + context.getResources().getStringArray(R.array.day_unit)[0]);
                break;
            case "2":
                scrollIndicatorTextView.setText(day + context.getResources().getStringArray(R.array.day_unit)[1]);
                break;
            case "3":
                scrollIndicatorTextView.setText(day + context.getResources().getStringArray(R.array.day_unit)[2]);
                break;
            default:
                scrollIndicatorTextView.setText(day + context.getResources().getStringArray(R.array.day_unit)[3]);
                break;
        }

        /**
         * 进行月显示的字符串处理
         */
        String[] monthTextArray = context.getResources().getStringArray(R.array.month_text);
        // The month is parsed as an integer and used as a 1-based index, so "03" selects entry 2;
        // non-numeric text throws NumberFormatException.
        int monthInteger = Integer.parseInt(month);
        scrollIndicatorMonthTextView.setText(monthTextArray[monthInteger - 1]);

        // 国际化方案，日期中文添加“年”，外语版本时，不添加。
        String language = getResources().getConfiguration().locale.getLanguage();
        // Only a Chinese locale appends the year suffix string; every other language shows the
        // bare year.
        if (language.equals("zh")) {
            scrollIndicatorYearTextView.setText(year + context.getResources().getText(R.string.DL_Picgroup_Date_Year));
        } else {
            //外语
            scrollIndicatorYearTextView.setText(year);
        }
    }

    /**
     * 隐藏滑动指示器Handle的任务
     */
    Runnable listViewRunnable = new Runnable() {
        // Marks the handle hidden before the animation starts, so touches are ignored during the
        // slide-out.
        public void run() {
            isHandleHidden = true;
            handleBar.startAnimation(handleShowOutAnimation);
        }
    };

    /**
     * @param y
     * @Method: moveHandlebar
     * @Description: 移动滑动指示器Handle
     * @Param: float
     * @Return: void
     */
    @SuppressLint("NewApi")
    protected void moveHandlebar(float y) {
        // Keeps the handle inside the strip; with a 1500px strip and a 64px handle, y stays
        // between 0 and 1436.
        if (y < 0) {
            y = 0;
        } else if (y > getHeight() - handleBar.getHeight() + SCROLLBAR_MARGIN) {
            y = getHeight() - handleBar.getHeight() + SCROLLBAR_MARGIN;
        }
        ViewHelper.setTranslationY(handleBar, y);
    }

    /**
     * Each of the two animations is updated only when it is not null.
     */
    public void setFadeDuration(long duration) {
        if (this.indicatorShowInAnimation != null) {
            this.indicatorShowInAnimation.setDuration(duration);
        }
        if (this.indicatorShowOutAnimation != null) {
            this.indicatorShowOutAnimation.setDuration(duration);
        }
    }

    public void setSize(int width, int height) {
        // Only the height, converted from dp, is applied to the pop-up's container.
        RelativeLayout rl = (RelativeLayout) scrollIndicator.findViewById(R.id.rl_indicator_container);

        rl.getLayoutParams().height = (int) (height * mScreenDensity);
    }

    /**
     * @Method: createPin
     * @Description: 创建滑动指示器View
     * @Return: View
     * @Param: []
     */
    protected View createPin() {
        // Inflated with no parent, so the XML root's layout params are not applied; init supplies
        // its own. The container starts INVISIBLE.
        View localView = LayoutInflater.from(getContext()).inflate(R.layout.layout_quickscroll_indicator, null);
        RelativeLayout rl = (RelativeLayout) localView.findViewById(R.id.rl_indicator_container);
        rl.setVisibility(View.INVISIBLE);

        return localView;
    }

    /**
     * @param layoutWidthValue
     * @Method: setLayoutWidthValue
     * @Description: 设置布局宽度
     * @Return: void
     * @Param: layoutWidthValue
     */
    public void setLayoutWidthValue(int layoutWidthValue) {
        // Takes effect only if called before init, which reads the value once to set the strip
        // width.
        this.layoutWidthValue = layoutWidthValue;
    }

    /**
     * @param indicatorHandleWidthValue
     * @Method: setIndicatorHandleWidthValue
     * @Description: 设置快速滑动指示器宽度
     * @Return: void
     * @Param: indicatorHandleWidthValue
     */
    public void setIndicatorHandleWidthValue(int indicatorHandleWidthValue) {
        // Takes effect only if called before init, which sizes the handle from it.
        this.indicatorHandleWidthValue = indicatorHandleWidthValue;
    }

    /**
     * @param indicatorHandleHeightValue
     * @Method: setIndicatorHandleHeightValue
     * @Description: 设置快速滑动指示器高度
     * @Return: void
     * @Param: indicatorHandleHeightValue
     */
    public void setIndicatorHandleHeightValue(int indicatorHandleHeightValue) {
        // Takes effect only if called before init, which sizes the handle from it.
        this.indicatorHandleHeightValue = indicatorHandleHeightValue;
    }

    /**
     * @param x
     * @param y
     * @Method: isInChangeImageZone
     * @Description: 判断手指触摸点是否在滑块附近区域内
     * @Param: v,x,y
     * @Return: boolean
     */
    @SuppressWarnings("deprecation")
    private boolean isInChangeImageZone(View v, int x, int y) {
        // Widens the view's rectangle to 200px left and above and 100px below, in screen
        // coordinates. A 120 by 60 view at screen (900, 400) with no scroll gives (700, 200, 1020,
        // 560).
        if (null == mChangeImageBackgroundRect) {
            mChangeImageBackgroundRect = new Rect();
        }
        v.getDrawingRect(mChangeImageBackgroundRect);
        //获取当前的左上角的x、y坐标.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        mChangeImageBackgroundRect.left = location[0] - 200;
        mChangeImageBackgroundRect.top = location[1] - 200;
        mChangeImageBackgroundRect.right += location[0];
        mChangeImageBackgroundRect.bottom += location[1] + 100;

        return mChangeImageBackgroundRect.contains(x, y);
    }

    /**
     * @Method: getStatusAndTitleHeight
     * @Description: 获取状态栏和titel的高度
     * @Return: int
     * @Param: []
     */
    private int getStatusAndTitleHeight() {

        Activity activity = (Activity) context;
        //#1.状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = -1;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        //#2.titlebar高度
        int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The result is the status bar height plus the title bar height from resources, in pixels.
        int titelbarHeight = (int) getResources().getDimension(R.dimen.title_bar_height);

        return statusBarHeight + titelbarHeight;
    }

    /**
     * @Method: getGroupItemHeightMap
     * @Description: 获取每个section的item高度累加，以section结束的position为key保存
     * @Return: LinkedHashMap
     * @Param: []
     */
    public LinkedHashMap<Integer, Integer> getGroupItemHeightMap() {
        LinkedHashMap<Integer, Integer> heightMap;
        // For each section index, sums the natural heights of attached views at positions 2 to
        // index + 2, so every sum starts at the list top and is cumulative. Views not currently
        // laid out count as 0, and a repeated index overwrites the earlier value.
        int[] headerItemPosition = mAdapter.getSectionIndices();
        int position;
        View xView;
        heightMap = new LinkedHashMap<>();
        for (int i = 0; i < headerItemPosition.length; i++) {
            // 遍历出每组的total值.
            int itemHeight = 0;
            for (int j = 0; j <= headerItemPosition[i]; j++) {
                position = j + 2;

                xView = xRecyclerView.getLayoutManager().findViewByPosition(position);
                if (xView != null) {
                    // UNSPECIFIED specs ask each view for its natural height rather than its
                    // laid-out one.
                    int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    xView.measure(width, height);

                    itemHeight += xView.getMeasuredHeight();
                }

                // 做赋值操作指针到最后一个section的位置.
                if (i == headerItemPosition.length - 1) {
                    lastSectionIndicator = headerItemPosition[i];
                }
            }
            heightMap.put(headerItemPosition[i], itemHeight);
        }
        return heightMap;
    }

    /**
     * @Method: getRangPosHeight
     * @Description: 获取startPosition到endPosition之间child的高度之和
     * @Return: int
     * @Param: [startPosition, endPosition]
     */
    public int getRangPosHeight(int startPosition, int endPosition) {
        int totalItemHeight = 0;
        // Indices are child indices within the list, not adapter positions, and the range is
        // inclusive; an index with no child makes getChildAt return null and measure throw.
        for (int i = startPosition; i <= endPosition; i++) {
            View xView;
            xView = xRecyclerView.getChildAt(i);
            int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            xView.measure(width, height);

            totalItemHeight += xView.getMeasuredHeight();
        }
        return totalItemHeight;
    }

    /**
     * @Method: pointToPosititon
     * @Description: 通过x、y值找到对应的点击的item的position.
     * @Return: int
     * @Param: [x, y]
     */
    public int pointToPosititon(int x, int y) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) xRecyclerView.getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        Rect frame = mTouchFrame;
        if (frame == null) {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }

        final int count = xRecyclerView.getChildCount();
        // Scans from the last child to the first, so where children overlap the one drawn on top
        // wins; the result adds the child index to the first visible position.
        for (int i = count - 1; i >= 0; i--) {
            final View child = xRecyclerView.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return firstPosition + i;
                }
            }
        }

        // If no visible child contains the point, the last item index is returned.
        return itemCount - 1;
    }

    public void getTotalItemHeight() {

    }

    public void setIsHadBottomBar(boolean isHadBottomBar) {
        // Must be set before a drag starts, since the touch conversion reads it on every event.
        this.isHadBottomBar = isHadBottomBar;
    }

    public void setIsHadTabLayout(boolean isHadTabLayout) {
        this.isHadTabLayout = isHadTabLayout;
    }

    /**
     * @Method: setHandleHiddenFirst
     * @Description: 设置HandleHiddenFirst并隐藏Handle布局
     * @ParamS: []
     * @Return: void
     */
    public void setHandleHiddenFirst() {
        // Requires the handle overlay, so the style passed to init must not be STYLE_NONE; the
        // next scroll-state change makes the overlay visible again.
        this.isHandleHiddenFirst = true;
        layout.setVisibility(View.GONE);
    }
}
