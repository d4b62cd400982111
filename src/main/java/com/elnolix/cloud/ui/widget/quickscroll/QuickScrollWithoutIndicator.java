/*
 * Adds a fast-scroll handle and a slide-in indicator pin beside an XRecyclerView, and maps
 * vertical drags on the handle to list positions. init() removes any earlier overlays and
 * listeners, then adds a transparent overlay holding the indicator to the list's third ancestor.
 * For the two handle types it also adds a second overlay holding the handle. While no drag is
 * active, a scroll listener keeps the handle in proportion to the first visible item. The handle's
 * touch listener converts raw screen Y into this view's coordinates and calls scroll(), which
 * moves the handle and indicator and jumps the list. One shared runnable on listViewHandler slides
 * the handle out 2500 ms after the last activity.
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
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.bumptech.glide.Glide;
import com.elnolix.cloud.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuickScrollWithoutIndicator extends View {
    /**
     * 快速滑动类型
     */
    public static final int TYPE_POPUP = 0;
    /**
     * scroll() moves the indicator pin only for TYPE_INDICATOR and TYPE_INDICATOR_WITH_HANDLE. The
     * handle is created only for the two WITH_HANDLE types.
     */
    public static final int TYPE_INDICATOR = 1;
    public static final int TYPE_POPUP_WITH_HANDLE = 2;
    public static final int TYPE_INDICATOR_WITH_HANDLE = 3;

    /**
     * 指示器样式
     */
    public static final int STYLE_NONE = 0;
    public static final int STYLE_HOLO = 1;

    protected static final int SCROLLBAR_MARGIN = 0;
    protected static final int TEXT_PADDING = 4;

    protected Context context;
    protected int type;
    protected int groupPosition;
    /**
     * Reloaded from the adapter on each handle touch. pointToPosititon falls back to itemCount - 1
     * when no child is hit.
     */
    protected int itemCount;
    /**
     * True from a handle ACTION_DOWN until the dismiss animator ends. While true, the list's touch
     * listener swallows DOWN and MOVE, and onScrolled stops repositioning the handle.
     */
    protected boolean isScrolling;
    protected boolean isInitialized = false;

    // Indicator and custom views
    protected View scrollIndicator;
    protected TextView scrollIndicatorTextView;

    protected TextView scrollIndicatorMonthTextView;
    protected TextView scrollIndicatorYearTextView;

    /**
     * Only ever posts or cancels the single listViewRunnable instance, so removeCallbacks drops
     * any pending hide.
     */
    private Handler listViewHandler = new Handler();
    private Handler indicatorHandler = new Handler();
    /**
     * Read from the bottom margin in init. The cast there requires this view's layout params to be
     * MarginLayoutParams.
     */
    private int quickScrollMargin;

    private   LinkedHashMap<Integer, Map<Integer, Integer>> contenMap;
    /**
     * The handle overlay, created only when init gets a non-zero isHasHandleBar. It is separate
     * from the local indicator overlay inside init, and it is what addHandleView, removeHandleView
     * and setHandleHiddenFirst act on.
     */
    RelativeLayout layout;
    /**
     * Kept so the next init can remove this listener before adding a new one; otherwise listeners
     * would pile up.
     */
    private RecyclerView.OnScrollListener mScrollListener;
    protected int indcatorWidthValue;

    /**
     * Values in dp, multiplied by density in init. For example, 128 dp at density 2 gives a 256 px
     * handle. The setters only take effect if called before init.
     */
    protected int layoutWidthValue = 30;
    protected int indicatorHandleWidthValue = 128;
    protected int indicatorHandleHeightValue = 32;

    protected View handleBar;
    /**
     * Set by listViewRunnable once the handle slides out. The next onScrolled slides it back, and
     * handle touches are ignored while it is set.
     */
    private boolean isHandleHidden;
    /**
     * Set by setHandleHiddenFirst. The first onScrolled with a scrollable range clears it instead
     * of cancelling the pending hide.
     */
    private boolean isHandleHiddenFirst;

    private int lastSectionIndicator;

    protected XRecyclerView xRecyclerView;
    private RecyclerAdapter mAdapter;
    private Rect mTouchFrame;

    protected TranslateAnimation indicatorShowInAnimation;
    protected TranslateAnimation indicatorShowOutAnimation;
    private ObjectAnimator indicatorShowIntAnimator;
    private ObjectAnimator indicatorShowOutAnimator;
    protected TranslateAnimation handleShowInAnimation;
    protected TranslateAnimation handleShowOutAnimation;
    private float mScreenDensity;
    /**
     * Default display height in px, used with getHeight() to turn raw screen Y into this view's Y.
     */
    private int windowHeight;
    /**
     * Both hold converted Y values. scroll() compares them against its 8 dp threshold.
     */
    private float yDown;
    private float yMove;

    private Rect mChangeImageBackgroundRect = null;
    private boolean isHadTabLayout;
    private boolean isHadBottomBar;
    private int totalItemHeight = 0;
    private int firstHeaderHeight;
    private int secondHeaderHeight;



    public QuickScrollWithoutIndicator(Context context) {
        super(context);
    }

    public QuickScrollWithoutIndicator(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);

    }

    public QuickScrollWithoutIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void init(int type, Context context, XRecyclerView xRecyclerView, RecyclerAdapter adapter, int isHasHandleBar) {
        // Runs before the fields are reassigned, so the old handle overlay is detached from the
        // previous list's ancestor.
        removeHandleView();
        if (this.xRecyclerView != null && mScrollListener != null) {
            this.xRecyclerView.removeOnScrollListener(mScrollListener);
        }
        // The indicator's parent is the old indicator overlay, so removing that parent from its
        // own parent stops repeated init calls from stacking indicators.
        if (scrollIndicator != null && scrollIndicator.getParent() != null
                && scrollIndicator.getParent().getParent() != null) {
            ((ViewGroup) scrollIndicator.getParent().getParent()).removeView((View) scrollIndicator.getParent());
        }
        this.context = context;
        this.type = type;
        this.xRecyclerView = xRecyclerView;
        this.mAdapter = adapter;
        groupPosition = -1;
        mScreenDensity = getResources().getDisplayMetrics().density;
        windowHeight = ((WindowManager)context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay()
                .getHeight();
        isScrolling = false;

        // Throws ClassCastException unless this view's layout params are MarginLayoutParams.
        quickScrollMargin = ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;

        // Replaces any touch listener already on the list. Returning true for DOWN and MOVE during
        // a drag keeps the list from scrolling under the finger against the handle.
        this.xRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return isScrolling && (arg1.getAction() == MotionEvent.ACTION_MOVE || arg1.getAction() == MotionEvent.ACTION_DOWN);
            }
        });

        RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(Color.TRANSPARENT);
        // ALIGN_TOP and ALIGN_BOTTOM against this view's id give the overlay the same vertical
        // band, so translations computed from getHeight() line up.
        mlp.addRule(RelativeLayout.ALIGN_TOP, getId());
        mlp.addRule(RelativeLayout.ALIGN_BOTTOM, getId());
        layout.setLayoutParams(mlp);

        scrollIndicator = createPin();

        scrollIndicatorTextView = (TextView) scrollIndicator.findViewById(R.id.tv_indicator_day);
        scrollIndicatorMonthTextView = (TextView) scrollIndicator.findViewById(R.id.tv_indicator_month);
        scrollIndicatorYearTextView = (TextView) scrollIndicator.findViewById(R.id.tv_indicator_year);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The pin starts 50 dp below the overlay top, for example 150 px at density 3. The handle
        // uses the same offset.
        p.setMargins(0, (int) (50 * mScreenDensity), 0, 0);
        scrollIndicator.setLayoutParams(p);
        layout.addView(scrollIndicator);
        // Sets this view's own width on its params object; for example, 30 dp at density 2 is 60
        // px.
        getLayoutParams().width = (int) (layoutWidthValue * mScreenDensity);
        this.scrollIndicatorTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The list must have three ancestors, and the third must be a ViewGroup, or this cast
        // throws.
        ViewGroup.class.cast(this.xRecyclerView.getParent().getParent().getParent()).addView(layout);
        // Must run after createPin and after density is read, because the animators target
        // scrollIndicator and use dp offsets.
        setIndicatorAnim();
        // A non-zero flag with a non-handle type still adds an empty overlay, but handleBar then
        // stays null.
        if (isHasHandleBar != 0) {
            this.layout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, getId());
            mLayoutParams.addRule(RelativeLayout.ALIGN_TOP, getId());
            mLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, getId());
            mLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, getId());
            this.layout.setLayoutParams(mLayoutParams);

            ViewGroup.class.cast(this.xRecyclerView.getParent().getParent().getParent()).addView(this.layout);
            // Create handle
            if (this.type == TYPE_INDICATOR_WITH_HANDLE
                    || this.type == TYPE_POPUP_WITH_HANDLE) {
                handleBar = LayoutInflater.from(getContext()).inflate(R.layout.layout_quicksrcoll_indicator_handle, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (indicatorHandleWidthValue * mScreenDensity), (int) (indicatorHandleHeightValue * mScreenDensity));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.setMargins(0, (int) (50 * mScreenDensity), 0, 0);
                handleBar.setLayoutParams(params);
                this.layout.addView(handleBar);

                // The assignment inside the call stores the listener so the next init can remove
                // it.
                this.xRecyclerView.addOnScrollListener(mScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // Any scroll brings a slid-out handle back and clears the hidden flag.
                        if (isHandleHidden) {
                            handleBar.startAnimation(handleShowInAnimation);
                            handleBar.setClickable(true);
                            isHandleHidden = false;
                        }


                        LinearLayoutManager manager = (LinearLayoutManager)xRecyclerView.getLayoutManager();
                        int childCount = manager.getChildCount();
                        int itemCount= manager.getItemCount();
                        int firstVisibleItem = manager.findFirstVisibleItemPosition();
                        if (!isScrolling) {
                            // Places the handle in proportion to the scrollable range. For
                            // example, height 1000, 100 items, 10 children and first visible 45
                            // give 1000*45/90 = 500 px, using integer division. The guard skips
                            // this when every item fits, which also avoids a divide by zero.
                            if (itemCount - childCount > 0) {
                                moveHandlebar((getHeight() * firstVisibleItem) / (itemCount - childCount));
                                ViewHelper.setTranslationY(scrollIndicator
                                        , (getHeight() * firstVisibleItem) / (itemCount - childCount));
                                // The first scroll after setHandleHiddenFirst leaves the pending
                                // hide in place. Later scrolls cancel it so the handle stays while
                                // moving, and going idle posts it again.
                                if (isHandleHiddenFirst) {
                                    isHandleHiddenFirst = false;
                                } else {
                                    listViewHandler.removeCallbacks(listViewRunnable);
                                }
                            }
                        }

                    }
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Shows the handle overlay on any state change, undoing the GONE set by
                        // setHandleHiddenFirst.
                        QuickScrollWithoutIndicator.this.layout.setVisibility(View.VISIBLE);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Hides the handle 2500 ms after the list goes idle, but only if it is
                            // currently shown.
                            if (!isHandleHidden)
                                listViewHandler.postDelayed(listViewRunnable, 2500);
                        }

                    }
                });
                handleBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        getStatusAndTitleHeight();
                        if (mAdapter == null)
                            return false;
                        // A TranslateAnimation moves only the drawing, not the touch area, so this
                        // check is what ignores touches on a slid-out handle. Returning false lets
                        // the event pass through.
                        if (isHandleHidden) return false;
                        itemCount = mAdapter.getItemCount();
                        if (itemCount == 0) return false;

                        // The switch has no CANCEL case, so after this cleanup the method returns
                        // false.
                        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                            handleBar.setSelected(false);
                            dismissIndicator();
                            listViewHandler.postDelayed(listViewRunnable, 2500);
                            Glide.with(context).resumeRequests();
                        }
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                // Treats this view's bottom as the window bottom: y = rawY -
                                // (windowHeight - height) + 32 dp. For example, windowHeight 1920,
                                // height 1500, rawY 1000 and density 3 give 1000 - 420 + 96 = 676.
                                // When a bottom bar is present, its height is added because this
                                // view ends above it.
                                yDown = Math.abs(event.getRawY())
                                        - (windowHeight - getHeight()) + 32 * mScreenDensity;
                                if (isHadBottomBar) {
                                    yDown = yDown + getResources().getDimension(R.dimen.fw_bottom_bar_height);
                                }
                                listViewHandler.removeCallbacks(listViewRunnable);
                                // Action 0 only repositions the handle and indicator, so a bare
                                // touch never jumps the list.
                                scroll(yDown, 0);
                                if (indicatorShowOutAnimator != null) {
                                    indicatorShowOutAnimator.cancel();
                                }
                                // Set after the cancel because cancelling an Animator also fires
                                // its onAnimationEnd, and that callback clears isScrolling.
                                isScrolling = true;
                                return true;

                            case MotionEvent.ACTION_MOVE:
                                yMove = Math.abs(event.getRawY())
                                        - (windowHeight - getHeight()) + 32 * mScreenDensity;
                                if (isHadBottomBar) {
                                    yMove = yMove + getResources().getDimension(R.dimen.fw_bottom_bar_height);
                                }
                                // Image loading is paused while dragging across rows and resumed
                                // on UP or CANCEL.
                                if (yDown != yMove) {
                                    scroll(yMove, MotionEvent.ACTION_MOVE);
                                    Glide.with(context).pauseRequests();
                                }
                                return true;
                            case MotionEvent.ACTION_UP:
                                handleBar.setSelected(false);
                                // isScrolling stays true until the dismiss animator ends, about
                                // 450 ms after release.
                                listViewHandler.postDelayed(listViewRunnable, 2500);
                                dismissIndicator();
                                Glide.with(context).resumeRequests();
                                return true;

                        }

                        return false;
                    }

                });
            }
        }
        // Posted even when there is no handle; the runnable returns early if handleBar is null.
        listViewHandler.postDelayed(listViewRunnable, 2500);
    }

    /**
     * Must be paired with removeHandleView; adding a view that already has a parent throws
     * IllegalStateException.
     */
    public void addHandleView(){
        if(layout != null){
            ViewGroup.class.cast(this.xRecyclerView.getParent().getParent().getParent()).addView(layout);
        }
    }


    public void removeHandleView(){
        if(layout != null){
            ViewGroup.class.cast(this.xRecyclerView.getParent().getParent().getParent()).removeView(layout);
        }
    }

    /**
     * Marks the handle hidden and slides it right by its own width.
     */
    Runnable listViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (handleBar == null) return;
            isHandleHidden = true;
            handleBar.startAnimation(handleShowOutAnimation);
        }
    };

    private void setIndicatorAnim() {
        // Moves the pin from +40 dp to -40 dp on X and makes it visible when the animation starts.
        indicatorShowIntAnimator = ObjectAnimator.ofFloat(scrollIndicator,
                "translationX", mScreenDensity * 40, mScreenDensity * (-40));
        indicatorShowIntAnimator
                .addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {
                        scrollIndicator.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {

                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {

                    }
                });
        // In and out both travel the handle width. fillAfter keeps the handle drawn at the end
        // position after each animation.
        handleShowInAnimation = new TranslateAnimation(indicatorHandleWidthValue * mScreenDensity,
                0, 0, 0);
        handleShowInAnimation.setDuration(400);
        handleShowInAnimation.setFillAfter(true);

        handleShowOutAnimation = new TranslateAnimation(0, indicatorHandleWidthValue * mScreenDensity,
                0, 0);
        handleShowOutAnimation.setDuration(400);
        handleShowOutAnimation.setFillAfter(true);
    }

    private void showIndicator() {
        if (!indicatorShowIntAnimator.isStarted()) {
            if (indicatorShowOutAnimator != null
                    && indicatorShowOutAnimator.isStarted()) {
                indicatorShowOutAnimator.cancel();
                indicatorShowIntAnimator.setDuration(450).start();
            } else {
                indicatorShowIntAnimator.setDuration(450).start();
            }
        }
    }

    /**
     * A new animator is built on every call; it moves the pin to +40 dp X. When it ends, the pin
     * is hidden and isScrolling is cleared, which also happens if it is cancelled.
     */
    private void dismissIndicator() {
        indicatorShowOutAnimator = ObjectAnimator.ofFloat(scrollIndicator,
                "translationX", mScreenDensity * 40);
        indicatorShowOutAnimator
                .addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        scrollIndicator.setVisibility(View.GONE);
                        isScrolling = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                });
        if (indicatorShowIntAnimator != null
                && indicatorShowIntAnimator.isStarted()) {
            indicatorShowIntAnimator.cancel();
            indicatorShowOutAnimator.setDuration(450).start();
        } else {
            indicatorShowOutAnimator.setDuration(450).start();
        }
    }

    /**
     * @param yCoord In this case this means yCoordinate.
     * @param action 0 only moves the indicator and handle; any other value also
     *               scrolls the list once the move exceeds the touch threshold.
     */
    @SuppressLint("NewApi")
    protected void scroll(float yCoord, int action) {
        listViewHandler.removeCallbacks(listViewRunnable);
        if (type == TYPE_INDICATOR || type == TYPE_INDICATOR_WITH_HANDLE) {
            // Centres the pin on the finger and clamps it inside this view. For example, height
            // 1000, pin 100 and y 980 give 930, which is clamped to 900.
            float yPos = yCoord - scrollIndicator.getHeight() / 2;
            if(yPos < 0){
                yPos = 0 ;
            } else if (yPos > getHeight() - scrollIndicator.getHeight()) {
                yPos = getHeight() - scrollIndicator.getHeight();
            }
            ViewHelper.setTranslationY(scrollIndicator, yPos);

        }
        if (type == TYPE_INDICATOR_WITH_HANDLE
                || type == TYPE_POPUP_WITH_HANDLE) {
            handleBar.setSelected(true);
            // Centres the handle on the finger; moveHandlebar clamps it.
            moveHandlebar(yCoord - handleBar.getHeight() / 2);

        }


        // Uses the yDown and yMove fields, not yCoord. At density 2, a drag within 16 px of the
        // down point never scrolls the list.
        if (action == 0 || Math.abs(yDown - yMove) < 8 * mScreenDensity) {
            return;
        }

        // Headers and footers are counted so the proportion spans every adapter position. For
        // example, yCoord 250 of height 1000 with 200 positions gives 50, clamped to the range 0
        // to 199.
        int totalIemView = mAdapter.getItemCount() + xRecyclerView.getHeaderCount() + xRecyclerView.getFooterCount();
        int move = (int) ((yCoord / getHeight()) * (totalIemView));
        if (move >= totalIemView) {
            move = totalIemView - 1;
        } else if (move <= 0) {
            move = 0;
        }
        xRecyclerView.scrollToPosition(move);
    }

    @SuppressLint("NewApi")
    protected void moveHandlebar(float yCoord) {
        // Keeps the handle fully inside this view: between 0 and getHeight() minus the handle
        // height.
        float yPos = yCoord;
        if (yPos < 0) {
            yPos = 0;
        } else if (yPos > getHeight() - handleBar.getHeight() + 0) {
            yPos = getHeight() - handleBar.getHeight() + 0;
        }
        ViewHelper.setTranslationY(handleBar, yPos);
    }

    public void setFadeDuration(long time) {
        if (indicatorShowInAnimation != null) {
            indicatorShowInAnimation.setDuration(time);
        }
        if (indicatorShowOutAnimation != null) {
            indicatorShowOutAnimation.setDuration(time);
        }
    }


    /**
     * Sets the height of the indicator container; the width is ignored.
     */
    public void setSize(int width, int height) {
        // Needs init to have run first, since it uses scrollIndicator and the density read there.
        // The height is given in dp.
        scrollIndicator.findViewById(R.id.rl_indicator_container).getLayoutParams().height = (int) (mScreenDensity * height);
    }

    public void setIndicatorHandleMargin(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (indicatorHandleWidthValue * mScreenDensity), (int) (indicatorHandleHeightValue * mScreenDensity));
        // Left and right are used as raw px. Top is added to the base 50 dp and bottom is in dp;
        // for example, top 10 at density 2 gives 120 px. Requires handleBar to exist.
        params.setMargins(left, (int) ((50 + top) * mScreenDensity), right, (int) (bottom * mScreenDensity));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        handleBar.setLayoutParams(params);
    }

    /**
     * Creates the indicator view; subclasses may override it to provide their own.
     */
    protected View createPin() {

        // Inflated without a parent, so init supplies RelativeLayout params. The container starts
        // INVISIBLE.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_quickscroll_indicator, null);
        contentView.findViewById(R.id.rl_indicator_container).setVisibility(View.INVISIBLE);
        return contentView;
    }

    public void removeMessages() {
    }

    /**
     * Read by init, so this must be called before init.
     */
    public void setLayoutWidthValue(int layoutWidthValue) {
        this.layoutWidthValue = layoutWidthValue;
    }

    public void setIndicatorHandleWidthValue(int indicatorHandleWidthValue) {
        this.indicatorHandleWidthValue = indicatorHandleWidthValue;
    }

    public void setIndicatorHandleHeightValue(int indicatorHandleHeightValue) {
        this.indicatorHandleHeightValue = indicatorHandleHeightValue;
    }

    private boolean isInChangeImageZone(View v, int x, int y) {
        if (mChangeImageBackgroundRect == null) {
            mChangeImageBackgroundRect = new Rect();
        }
        v.getDrawingRect(mChangeImageBackgroundRect);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        mChangeImageBackgroundRect.left = location[0] - 200;
        mChangeImageBackgroundRect.top = location[1] - 200;
        mChangeImageBackgroundRect.right = mChangeImageBackgroundRect.right + location[0];
        mChangeImageBackgroundRect.bottom = mChangeImageBackgroundRect.bottom + location[1] + 100;
        return mChangeImageBackgroundRect.contains(x, y);
    }

    private int getStatusAndTitleHeight() {
        // Runs on every handle touch, so context must be an Activity or this cast throws.
        Activity activity = (Activity) context;
        int statusBarHeight = -1;

        // 获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // statusBarHeight stays -1 when the platform dimen is missing, so the sum is one less than
        // the title height.
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        int w = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int titleHeight = (int)getResources().getDimension(R.dimen.title_bar_height);

        return statusBarHeight + titleHeight;
    }


    /**
     * Sums the laid-out views' heights into totalItemHeight, then subtracts the header heights.
     * measure(0, 0) is an UNSPECIFIED spec, so each view takes its natural height.
     */
    public void getTotalItemHeight() {
        // findViewByPosition returns null for views that are not laid out, so only on-screen views
        // add their height. The stored header heights are then subtracted from the sum.
        int totalCount = mAdapter.getItemCount() + xRecyclerView.getHeaderCount() ;
        totalItemHeight = 0;
        for(int i = 0; i< totalCount; i++){
            View view = xRecyclerView.getLayoutManager().findViewByPosition(i);
            if (view == null) continue;
            view.measure(0, 0);
            int height = view.getMeasuredHeight();
            totalItemHeight += height;
        }
        totalItemHeight = totalItemHeight - firstHeaderHeight - secondHeaderHeight;
    }

    private void initHeaderHeight() {
        List<View> views = xRecyclerView.getHeaderViewList();
        for(View view : views){
            view.measure(0, 0);
            firstHeaderHeight += view.getMeasuredHeight();
        }
    }

    public int getRangPosHeight(int first, int last) {
        int height = 0;
        // Indices are child indexes within the list, not adapter positions. The range includes
        // both ends, and every index must name an existing child.
        for(int i= first; i <= last; i++){
            View view = xRecyclerView.getChildAt(i);
            view.measure(0, 0);
            height += view.getMeasuredHeight();
        }
        return height;
    }

   /**
    * x and y are in the list's coordinates, since getHitRect reports child bounds in its parent.
    * Children are checked from last to first, and a hit returns the first visible position plus
    * the child index.
    */
   public int pointToPosititon(int x, int y) {
        int firstPos =((LinearLayoutManager)xRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() ;
        Rect frame = mTouchFrame;
        if (frame == null) {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }

        final int count = xRecyclerView.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = xRecyclerView.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return firstPos + i;
                }
            }
        }
        return itemCount - 1;
    }

    /**
     * When true, the handle touch listener adds the bottom-bar dimen to each converted Y.
     */
    public void setIsHadBottomBar(boolean isHadBottomBar){
        this.isHadBottomBar = isHadBottomBar;
    }


    public void setIsHadTabLayout(boolean isHadTabLayout){
        this.isHadTabLayout = isHadTabLayout;
    }

    /**
     * Requires the handle overlay from init. The overlay stays GONE until the next scroll state
     * change makes it visible.
     */
    public void setHandleHiddenFirst() {
        isHandleHiddenFirst = true;
        layout.setVisibility(View.GONE);
    }
}
