/*
 * A fast-scroll track for an XRecyclerView of grouped pictures. A draggable handle slides in when
 * the list scrolls and slides out 2.5 s after scrolling stops. While the handle is dragged, a date
 * indicator beside it shows the year, month and day of the row under the finger. init builds the
 * indicator and handle views, adds them to an ancestor of the list and wires up the scroll and
 * touch listeners. On a drag, touch y goes to scroll(), which moves the handle and indicator and
 * scrolls the list in proportion; dateSet then fills the labels through the adapter's group
 * positions and the Scrollable.
 */
package com.elnolix.cloud.ui.widget.quickscroll;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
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

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.FilePictureRecycleAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends View only to occupy the track's bounds: its height is the range that touch y and list
 * positions are mapped against, while the handle and indicator live in separate containers.
 */
public class QuickScroll extends View {

	/**
	 * Passed to init as hasHandle: any value other than STYLE_NONE creates the handle container,
	 * but the handle bar itself also needs a WITH_HANDLE type.
	 */
	public static final int					STYLE_NONE				= 0;
	public static final int					STYLE_HOLO				= 1;

	/**
	 * Only the two INDICATOR types move the indicator with the finger in scroll(); only the two
	 * WITH_HANDLE types inflate the handle and attach the scroll and drag listeners, so plain
	 * TYPE_POPUP gets neither.
	 */
	public static final int					TYPE_POPUP				= 0;
	public static final int					TYPE_INDICATOR			= 1;
	public static final int					TYPE_POPUP_WITH_HANDLE	= 2;
	public static final int					TYPE_INDICATOR_WITH_HANDLE	= 3;
	//判断是否滑动
	protected boolean						isScrolling;
	//判断该项目是否在init()里已经完成过初始化
	protected boolean						isInitialized			= false;
	//类型
	protected int							type;
	/**
	 * Adapter item count, refreshed on each handle touch before dateSet uses it for clamping.
	 */
	protected int							itemCount;

	protected Scrollable					scrollable;
	protected TextView						scrollIndicatorTextView;
	protected TextView						scrollIndicatorMonthTextView;
	protected TextView						scrollIndicatorYearTextView;
	protected View							scrollIndicator;
	protected View							handleBar;
	//指示器动画（进入）
	protected TranslateAnimation			indicatorShowInAnimation;
	//指示器动画（退出）
	protected TranslateAnimation			indicatorShowOutAnimation;
	protected TranslateAnimation			handleShowInAnimation;
	protected TranslateAnimation			handleShowOutAnimation;
	protected XRecyclerView					xRecyclerView;
	protected Context						context;
	/**
	 * Set to -1 in init and passed unchanged as the second argument of getIndicatorForPosition.
	 */
	protected int							groupPosition;
	protected static final int				SCROLLBAR_MARGIN		= 0;
	protected static final int				TEXT_PADDING			= 4;
	//快速滚动条间距
	private int								quickScrollMargin;

	/**
	 * Track width in dp, applied in init; this and the handle sizes below change the layout only
	 * if set before init.
	 */
	protected int							layoutWidthValue		= 30;
	protected int							indcatorWidthValue;

	/**
	 * The handle width is also the distance the handle slides in and out.
	 */
	protected int							indicatorHandleWidthValue	= 128;
	protected int							indicatorHandleHeightValue	= 32;

	/**
	 * Finger y relative to the top of the track area; scroll() compares the two for its 8dp
	 * threshold.
	 */
	private float							yDown;
	private float							yMove;

	private float							mScreenDensity;
	private int								windowHeight;

	/**
	 * True while the handle is slid out; set by the hide runnable and cleared when a scroll slides
	 * the handle back in.
	 */
	private boolean							isHandleHidden;
	/**
	 * Set by setHandleHiddenFirst so the first onScrolled afterwards leaves a pending hide
	 * callback in place.
	 */
	private boolean							isHandleHiddenFirst;
	RelativeLayout							layout;
	private FilePictureRecycleAdapter		mAdapter;
	private LinkedHashMap<Integer, Map<Integer, Integer>>	contenMap;
	private Rect							mChangeImageBackgroundRect	= null;
	private int								totalItemHeight			= 0;
	private int								firstHeaderHeight;
	private int								secondHeaderHeight;
	private int								lastSectionIndicator;
	private Rect							mTouchFrame;
	private Handler							listViewHandler;
	/**
	 * Slides the handle out; posted 2500 ms after scrolling goes idle or a drag ends, and removed
	 * whenever the list scrolls or the handle is dragged.
	 */
	Runnable								listViewRunnable		= new Runnable() {

																		@Override
																		public void run() {
																			isHandleHidden = true;
																			handleBar
																					.startAnimation(handleShowOutAnimation);
																		}
																	};

	private boolean							isHadBottomBar;
	private boolean							isHadTabLayout;
	private Handler							indicatorHandler;

	public QuickScroll(Context context) {
		super(context);
	}

	public QuickScroll(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public QuickScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 *
	 * @param _type（参数值分为：TYPE_POPUP, TYPE_INDICATOR,TYPE_POPUP_WITH_HANDLE,TYPE_INDICATOR_WITH_HANDLE）
	 * @param _context（上下文）
	 * @param _list
	 * @param _adapter（FilePictureRecycleAdapter适配器）
	 * @param _scrollable
	 * @param hasHandle（参数值分为：STYLE_NONE,STYLE_HOLO ）
	 */
	public void init(int _type, Context _context, XRecyclerView _list,
			FilePictureRecycleAdapter _adapter, Scrollable _scrollable, int hasHandle) {
		// A second call returns at once, so views and listeners are added only once.
		if (isInitialized)
			return;

		context = _context;
		type = _type;
		xRecyclerView = _list;
		scrollable = _scrollable;
		mAdapter = _adapter;
		groupPosition = -1;

		mScreenDensity = getResources().getDisplayMetrics().density;
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowHeight = manager.getDefaultDisplay().getHeight();

		//判断是否滑动
		isScrolling = false;
		listViewHandler = new Handler();
		indicatorHandler = new Handler();
		// The cast needs this view to be attached already with margin-capable layout params; the
		// bottom margin is later subtracted to locate the track on screen.
		ViewGroup.MarginLayoutParams quickScrollLayoutParam = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

		//快速滚动条距离底部的距离
		quickScrollMargin = quickScrollLayoutParam.bottomMargin;
		// During a handle drag the list consumes its own DOWN and MOVE events, so the finger
		// cannot also fling it; isScrolling is cleared only when the indicator's exit animation
		// ends.
		xRecyclerView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isScrolling) {
					if ((event.getAction() == MotionEvent.ACTION_MOVE)
							|| (event.getAction() == MotionEvent.ACTION_DOWN)) {
						return true;
					}
				}
				return false;
			}
		});

		// 创建指示器布局
		RelativeLayout.LayoutParams viewContainerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Transparent container aligned to this view's top and bottom, so the indicator's
		// translationY uses the same coordinates as the track.
		RelativeLayout scrollIndicatorViewContainer = new RelativeLayout(getContext());
		scrollIndicatorViewContainer.setBackgroundColor(Color.TRANSPARENT);
		viewContainerParams.addRule(RelativeLayout.ALIGN_TOP, getId());
		viewContainerParams.addRule(RelativeLayout.ALIGN_BOTTOM, getId());
		scrollIndicatorViewContainer.setLayoutParams(viewContainerParams);

		// 创建滚动级别为年月日指示器
		scrollIndicator = createPin();
		scrollIndicatorTextView = (TextView) scrollIndicator.findViewById(R.id.tv_indicator_day);
		scrollIndicatorMonthTextView = (TextView) scrollIndicator
				.findViewById(R.id.tv_indicator_month);
		scrollIndicatorYearTextView = (TextView) scrollIndicator
				.findViewById(R.id.tv_indicator_year);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// This 50dp matches the handle's top margin and the 50dp subtracted from touch y, so an
		// offset of 0 puts the indicator, the handle and the touch origin on one line.
		int marginTop = (int) (50 * mScreenDensity);
		layoutParams.setMargins(0, marginTop, 0, 0);

		scrollIndicator.setLayoutParams(layoutParams);
		scrollIndicatorViewContainer.addView(scrollIndicator);
		int width = (int) (layoutWidthValue * mScreenDensity);
		// For example, 30dp at density 3 gives a 90 px track.
		this.getLayoutParams().width = width;

		scrollIndicatorTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		// Both containers are added three levels above the list, so the list needs at least that
		// many ViewGroup ancestors.
		ViewGroup root = (ViewGroup) (xRecyclerView.getParent()).getParent().getParent();
		root.addView(scrollIndicatorViewContainer);

		setIndicatorAnim();

		if (hasHandle != STYLE_NONE) {// 不隐藏
			layout = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, getId());
			layoutParams2.addRule(RelativeLayout.ALIGN_TOP, getId());
			layoutParams2.addRule(RelativeLayout.ALIGN_RIGHT, getId());
			layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, getId());

			layout.setLayoutParams(layoutParams2);
			root = (ViewGroup) (xRecyclerView.getParent()).getParent().getParent();
			root.addView(layout);

			if ((type == TYPE_INDICATOR_WITH_HANDLE) || (type == TYPE_POPUP_WITH_HANDLE)) {
				handleBar = LayoutInflater.from(getContext()).inflate(
								R.layout.layout_quicksrcoll_indicator_handle, null);
				RelativeLayout.LayoutParams handleLayoutParams = new RelativeLayout.LayoutParams(
						(int) (indicatorHandleWidthValue * mScreenDensity),
						(int) (indicatorHandleHeightValue * mScreenDensity));
				handleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				handleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				handleLayoutParams.setMargins(0, (int) (50 * mScreenDensity), 0, 0);
				handleBar.setLayoutParams(handleLayoutParams);
				layout.addView(handleBar);

				// The handle starts hidden, so the first onScrolled slides it in.
				isHandleHidden = true;
				xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);
						// Any state change reveals the container, undoing the GONE set by
						// setHandleHiddenFirst.
						layout.setVisibility(View.VISIBLE);
						if (newState == RecyclerView.SCROLL_STATE_IDLE) {
							if (isHandleHidden != true) {
								listViewHandler.postDelayed(listViewRunnable, 2500);
							}
						}
					}

					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						if (isHandleHidden) {
							// 显示
							handleBar.startAnimation(handleShowInAnimation);
							handleBar.setClickable(true);
							isHandleHidden = false;
						}
						LinearLayoutManager linearLayoutManager = (LinearLayoutManager) xRecyclerView
								.getLayoutManager();
						// getChildCount is the number of laid-out rows, not a position; listCount
						// minus it is the number of first-visible positions the list can reach.
						int lastItemPosition = linearLayoutManager.getChildCount();
						int listCount = linearLayoutManager.getItemCount();
						int itmePos = linearLayoutManager.findFirstVisibleItemPosition();
						// While the handle is dragged the finger drives the position, so list
						// scroll callbacks don't move the handle.
						if (!isScrolling) {
							int canScroll = listCount - lastItemPosition;
							if (canScroll > 0) {
								// Maps the first visible position onto the track: with height 600,
								// 100 items and 10 children, canScroll is 90, and position 20
								// gives 600*20/90 = 133 px in integer math.
								moveHandlebar(getHeight() * itmePos / canScroll);
								ViewHelper.setTranslationY(scrollIndicator, getHeight()
										* itmePos / canScroll);
								// Uses up the first-scroll flag once; every later scroll cancels
								// any pending hide, so the handle stays while the list moves.
								if (isHandleHiddenFirst) {
									isHandleHiddenFirst = false;
								} else {
									listViewHandler.removeCallbacks(listViewRunnable);
								}
							}
						}
					}
				});

				handleBar.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						getStatusAndTitleHeight();
						FilePictureRecycleAdapter adapter = mAdapter;
						if (adapter == null) {
							return false;
						}

						//滚动条隐藏时直接返回false。
						if (isHandleHidden) {
							return false;
						}

						// Read on every touch so dateSet clamps against the current count; an
						// empty list ignores the touch.
						itemCount = adapter.getItemCount();
						if (itemCount == 0) {
							return false;
						}
						//触摸被取消时收起指示器
						if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
							handleBar.setSelected(false);
							dismissIndicator();
							listViewHandler.postDelayed(listViewRunnable, 2500);
						}
						//计算Y值
						switch (event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
							// Converts screen y to track-relative y, taking the track as
							// bottom-aligned in the window: with windowHeight 1920, track height
							// 1200, margin 0 and density 3, a raw y of 1000 gives 1000 - 720 - 150
							// = 130.
							yDown = (Math.abs(event.getRawY()))
									- (windowHeight - getHeight() - quickScrollMargin)
									- (50 * mScreenDensity);
							// A bottom bar raises the track by its height, so that height is added
							// back.
							if (isHadBottomBar) {
								yDown += getResources().getDimension(R.dimen.fw_bottom_bar_height);
							}
							// showIndicator runs before isScrolling is set, because a cancelled
							// exit animator's end listener clears the flag; DOWN itself never
							// scrolls the list.
							showIndicator();
							isScrolling = true;
							listViewHandler.removeCallbacks(listViewRunnable);
							dateSet(yDown);
							scroll(yDown, MotionEvent.ACTION_DOWN);
							return true;
						case MotionEvent.ACTION_MOVE:
							yMove = (Math.abs(event.getRawY()))
									- (windowHeight - getHeight() - quickScrollMargin)
									- (50 * mScreenDensity);
							if (isHadBottomBar) {
								yMove += getResources().getDimension(R.dimen.fw_bottom_bar_height);
							}
							// A MOVE whose y equals the DOWN y is skipped.
							if (yDown != yMove) {
								scroll(yMove, MotionEvent.ACTION_MOVE);
							}
							return true;
						case MotionEvent.ACTION_UP:
							handleBar.setSelected(false);
							// isScrolling stays true here until the exit animation ends.
							listViewHandler.postDelayed(listViewRunnable, 2500);
							dismissIndicator();
							return true;
						}
						return false;
					}

				});
			}
		}
		isInitialized = true;
	}

	/**
	 * 入场出场动画
	 */
	private void setIndicatorAnim() {

		// The enter animator slides the indicator from 40dp right to 40dp left of its rest
		// position; it is built once and reused by showIndicator.
		indicatorShowIntAnimator = ObjectAnimator.ofFloat(scrollIndicator, "translationX", 40 * mScreenDensity, -40 * mScreenDensity);
		indicatorShowIntAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// The container starts INVISIBLE from createPin and the indicator is GONE after
				// each exit, so both are made visible at every start.
				scrollIndicator.findViewById(R.id.rl_indicator_container).setVisibility(View.VISIBLE);
				scrollIndicator.setVisibility(View.VISIBLE);
				// setBackground needs JELLY_BEAN; older releases set the same drawable through
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					handleBar.findViewById(R.id.iv_indicator_handle).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.quick_scroller_handle_bar_normal));
				} else {
					handleBar.findViewById(R.id.iv_indicator_handle).setBackground(
							getResources().getDrawable(R.drawable.quick_scroller_handle_bar_normal));
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

		});

		// The slide-in starts one handle width to the right; fillAfter keeps the final offset
		// after each 400 ms run, which keeps a slid-out handle out of view.
		handleShowInAnimation = new TranslateAnimation(
				indicatorHandleWidthValue * mScreenDensity, 0, 0, 0);
		handleShowInAnimation.setDuration(400);
		handleShowInAnimation.setFillAfter(true);

		handleShowOutAnimation = new TranslateAnimation(0, indicatorHandleWidthValue
				* mScreenDensity, 0, 0);
		handleShowOutAnimation.setDuration(400);
		handleShowOutAnimation.setFillAfter(true);
	}

	private ObjectAnimator indicatorShowOutAnimator;
	private ObjectAnimator indicatorShowIntAnimator;

	/**
	 * 显示进入动画。
	 */
	private void showIndicator() {

		// Does nothing while the enter animator runs. Cancelling a running exit still fires its
		// end listener, which hides the indicator; the enter animator's start listener then shows
		// it again.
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
	 * 退出滚动条动画。
	 */
	private void dismissIndicator() {
		// A new exit animator is built on each call, running from the current translationX to 40dp
		// right, so it starts wherever an interrupted enter left the indicator.
		indicatorShowOutAnimator = ObjectAnimator.ofFloat(scrollIndicator, "translationX", 40
				* mScreenDensity);
		indicatorShowOutAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					handleBar.findViewById(R.id.iv_indicator_handle).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.quick_scroller_handle_bar_normal));
				} else {
					handleBar.findViewById(R.id.iv_indicator_handle).setBackground(
							getResources().getDrawable(R.drawable.quick_scroller_handle_bar_normal));
				}
				// Because the indicator is hidden and isScrolling cleared only here, the list
				// stays locked against touch for the 450 ms exit.
				scrollIndicator.setVisibility(View.GONE);
				isScrolling = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		if ((indicatorShowIntAnimator != null) && indicatorShowIntAnimator.isStarted()) {
			indicatorShowIntAnimator.cancel();
			indicatorShowOutAnimator.setDuration(450).start();
		} else {
			indicatorShowOutAnimator.setDuration(450).start();
		}
	}

	@SuppressLint("NewApi")
	protected void scroll(float yValue, int action) {
		// 移除handlebar隐藏效果
		listViewHandler.removeCallbacks(listViewRunnable);
		if ((type == TYPE_INDICATOR) || (type == TYPE_INDICATOR_WITH_HANDLE)) {
			// Centres the indicator on the finger and clamps it inside the track: with an
			// indicator 150 px tall, y 20 gives -55, which is clamped to 0.
			float top = yValue - scrollIndicator.getHeight() / 2;
			if (top < 0) {
				top = 0;
			} else if (top > getHeight() - scrollIndicator.getHeight()) {
				top = getHeight() - scrollIndicator.getHeight();
			}
			ViewHelper.setTranslationY(scrollIndicator, top);
		}

		if ((type == TYPE_INDICATOR_WITH_HANDLE) || (type == TYPE_POPUP_WITH_HANDLE)) {
			handleBar.setSelected(true);
			moveHandlebar(yValue - handleBar.getHeight() / 2);
		}

		// 按下时不滚动列表，移动超过8dp后才跟随滚动
		if (action != MotionEvent.ACTION_DOWN
				&& !(Math.abs(yDown - yMove) < 8 * mScreenDensity)) {
			int listSize = mAdapter.getItemCount() + xRecyclerView.getHeaderCount()+xRecyclerView.getFooterCount();
			// Proportional mapping over headers, items and footers: y 300 on a 600 px track with
			// 101 rows gives 0.5*101 = 50.5, truncated to 50, and the result is clamped to
			// 0..listSize-1.
			int position = (int) (yValue / getHeight() * listSize);
			if (position >= listSize) {
				position = listSize - 1;
			} else if (position <= 0) {
				position = 0;
			}
			xRecyclerView.scrollToPosition(position);
			// The labels are refreshed after the jump from whichever row now lies under the
			// finger.
			dateSet(yValue);
		}
	}

	private void dateSet(float yValue) {
		int currentSectionPos = 0;
		int mHeadcount = xRecyclerView.getHeaderCount();
		// Probes 20dp below the finger at the left edge; the adapter position minus the headers
		// gives the item index. With no row there, the index is 0 at or above the top and the last
		// item otherwise.
		View view = xRecyclerView.findChildViewUnder(0, 20 * mScreenDensity + yValue);
		if (view != null) {
			currentSectionPos = xRecyclerView.getChildAdapterPosition(view) - mHeadcount;
		} else {
			currentSectionPos = yValue <= 0 ? 0 : itemCount - 1;
		}

		if (currentSectionPos < 0) {
			currentSectionPos = 0;
		} else if (currentSectionPos >= itemCount) {
			currentSectionPos = itemCount - 1;
		}

		// Clamped again to the group position list, whose entry is the index handed to the
		// Scrollable.
		if (currentSectionPos >= mAdapter.getmGroupDataPos().size()) {
			currentSectionPos = mAdapter.getmGroupDataPos().size() - 1;
		}
		int index = (Integer) mAdapter.getmGroupDataPos().get(currentSectionPos);
		String datevalue = scrollable.getIndicatorForPosition(index, groupPosition);

		XLog.d("dddd datevalue:" + datevalue);
		// The text before the first space must be year/month/day separated by slashes; fewer parts
		// throw.
		String day = datevalue.split(" ")[0].split("/")[2];
		String month = datevalue.split(" ")[0].split("/")[1];
		String year = datevalue.split(" ")[0].split("/")[0];
		// Plain string match: days "1", "2" and "3" take entries 0 to 2 of day_unit and every
		// other day takes entry 3, so a zero-padded "01" takes entry 3.
		switch (day) {
		case "1":
			scrollIndicatorTextView.setText(day
					+ context.getResources().getStringArray(R.array.day_unit)[0]); // 设置日期
			break;
		case "2":
			scrollIndicatorTextView.setText(day
					+ context.getResources().getStringArray(R.array.day_unit)[1]); // 设置日期
			break;
		case "3":
			scrollIndicatorTextView.setText(day
					+ context.getResources().getStringArray(R.array.day_unit)[2]); // 设置日期
			break;
		default:
			scrollIndicatorTextView.setText(day
					+ context.getResources().getStringArray(R.array.day_unit)[3]); // 设置日期
			break;
		}

		String[] month_text = context.getResources().getStringArray(R.array.month_text);
		// The month must be a decimal from 1 to 12; month 5 reads month_text[4].
		scrollIndicatorMonthTextView.setText(month_text[Integer.parseInt(month) - 1]); // 设置月份
		String language = this.getResources().getConfiguration().locale.getLanguage();
		// Only a Chinese locale appends the year unit string.
		if (language.equals("zh")) {
			scrollIndicatorYearTextView.setText(year
					+ context.getResources().getText(R.string.DL_Picgroup_Date_Year)); // 设置年份
		} else {
			scrollIndicatorYearTextView.setText(year); // 设置年份
		}

	}

	@SuppressLint("NewApi")
	protected void moveHandlebar(float top) {
		// Clamps to 0..track height minus handle height; with SCROLLBAR_MARGIN at 0, the handle's
		// bottom can reach the track's bottom.
		if (top < 0)
			top = 0;
		else if (top > getHeight() - handleBar.getHeight() + SCROLLBAR_MARGIN)
			top = getHeight() - handleBar.getHeight() + SCROLLBAR_MARGIN;
		ViewHelper.setTranslationY(handleBar, top);
	}

	public void setFadeDuration(long duration) {
		if (indicatorShowInAnimation != null) {
			indicatorShowInAnimation.setDuration(duration);
		}
		if (indicatorShowOutAnimation != null) {
			indicatorShowOutAnimation.setDuration(duration);
		}
	}

	/**
	 * Only height is used, converted from dp to pixels on the indicator container; init must have
	 * run.
	 */
	public void setSize(int width, int height) {
		scrollIndicator.findViewById(R.id.rl_indicator_container)
				.getLayoutParams().height = (int) (height * mScreenDensity);
	}

	/**
	 * Inflated with no parent, so init supplies the layout params; the container stays INVISIBLE
	 * until the enter animation starts.
	 */
	protected View createPin() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_quickscroll_indicator, null);
		RelativeLayout rl_content = (RelativeLayout) view
				.findViewById(R.id.rl_indicator_container);
		// 初始化时隐藏指示器
		rl_content.setVisibility(View.INVISIBLE);
		return view;
	}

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
		mChangeImageBackgroundRect.right += location[0];
		mChangeImageBackgroundRect.bottom += location[1] + 100;
		return mChangeImageBackgroundRect.contains(x, y);
	}

	@SuppressWarnings("unused")
	private int getStatusAndTitleHeight() {
		Activity activity = (Activity) context;
		int statusHeight = -1;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusHeight = getResources().getDimensionPixelSize(resourceId);
		}
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		statusHeight += (int) getResources().getDimension(R.dimen.title_bar_height);
		return statusHeight;
	}

	/**
	 * Sums the measured heights of rows 0 to items+headers-1 that are currently laid out;
	 * findViewByPosition returns null for the rest, so off-screen rows add nothing. The two header
	 * heights are then subtracted.
	 */
	public void getTotalItemHeight() {
		int headerAndFooter = mAdapter.getItemCount() + xRecyclerView.getHeaderCount();
		totalItemHeight = 0;
		for (int i = 0; i < headerAndFooter; i++) {
			int k = 0;
			View itemview = xRecyclerView.getLayoutManager().findViewByPosition(i);
			if (itemview == null) {
				continue;
			}
			// A spec of 0 is UNSPECIFIED with size 0 on both axes, giving each view its natural
			// size.
			itemview.measure(k, k);
			totalItemHeight += itemview.getMeasuredHeight();

		}
		totalItemHeight = totalItemHeight - firstHeaderHeight - secondHeaderHeight;
	}

	// 内容每个分组的item高度Map
	public LinkedHashMap<Integer, Integer> getGroupItemHeightMap() {
		int sectionIndicator[] = mAdapter.getSectionIndices();
		LinkedHashMap<Integer, Integer> heightMap = new LinkedHashMap<>();
		for (int i = 0; i < sectionIndicator.length; i++) {
			int totalItemHeight = 0;
			for (int j = 0; j <= sectionIndicator[i]; j++) {
				View itemview = xRecyclerView.getLayoutManager().findViewByPosition(j + 2);
				if (itemview != null) {
					itemview.measure(0, 0);
					totalItemHeight += itemview.getMeasuredHeight();
				}
				// After the loops this holds the final section index.
				if (i == sectionIndicator.length - 1) {
					lastSectionIndicator = sectionIndicator[i];
				}
			}
			heightMap.put(sectionIndicator[i], totalItemHeight);
		}
		return heightMap;
	}

	private void initHeaderHeight() {
		List<View> headerViewList = xRecyclerView.getHeaderViewList();
		for (View headerView : headerViewList) {
			headerView.measure(0, 0);
			firstHeaderHeight += headerView.getMeasuredHeight();
		}
	}

	/**
	 * Indices are attached-child indices, both ends inclusive, and each must be below
	 * getChildCount.
	 */
	public int getRangPosHeight(int start, int end) {
		int startY = 0;
		for (int i = start; i <= end; i++) {
			View itemview = xRecyclerView.getChildAt(i);
			itemview.measure(0, 0);
			startY += itemview.getMeasuredHeight();
		}
		return startY;
	}

	/**
	 * Scans attached children from last to first, so the child drawn on top wins; x and y are in
	 * the list's own coordinates, as getHitRect reports. A hit returns the first visible position
	 * plus the child index; a miss returns itemCount - 1.
	 */
	public int pointToPosititon(int x, int y) {
		int firstVisiblePos = ((LinearLayoutManager) xRecyclerView.getLayoutManager())
				.findFirstVisibleItemPosition();
		if (mTouchFrame == null) {
			mTouchFrame = new Rect();
		}
		final int count = xRecyclerView.getChildCount();
		final Rect frame = mTouchFrame;
		for (int i = count - 1; i >= 0; i--) {
			final View child = xRecyclerView.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					return firstVisiblePos + i;
				}
			}
		}
		return itemCount - 1;
	}

	public void setIsHadBottomBar(boolean isBo) {
		isHadBottomBar = isBo;
	}

	public void setIsHadTabLayout(boolean isBo) {
		isHadTabLayout = isBo;
	}

	/**
	 * Needs init with a handle style, since layout is null otherwise; the container stays GONE
	 * until the next scroll state change.
	 */
	public void setHandleHiddenFirst() {
		isHandleHiddenFirst = true;
		layout.setVisibility(View.GONE);
	}
}
