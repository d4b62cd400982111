/*
 * Shows a popup window whose content comes from a horizontal or vertical layout chosen at
 * construction, with views appended into that layout's track container. Before each display,
 * preShow prepares the inherited window machinery. show(anchor) then measures the content and
 * picks a screen position beside the anchor, while the other show methods drop the window below
 * the anchor. Dismissal reaches the caller through this class's own listener interface, relayed
 * from the window's dismiss callback.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elnolix.cloud.R;

public class DMPopup extends PopupWindows implements PopupWindow.OnDismissListener {
    private View mRootView;
    private ImageView mArrowUp;
    private ImageView mArrowDown;
    private LayoutInflater mInflater;
    private Context context;
    private ViewGroup mTrack;
    private OnDismissListener mDismissListener;
    private int mOrientation;
    /**
     * Measured width of the content, captured on the first show and reused afterwards, so views
     * added after that first show do not change the width used for positioning.
     */
    private int rootWidth = 0;

    private int mChildPos;
    /**
     * Index in the track where the next added view goes; it and mChildPos each advance by one per
     * added view, so views keep the order they were added in.
     */
    private int mInsertPos;
    private int mAnimStyle;
    private int curPos;
    private OnPopuItemClickListener mItemClickListener;

    private LinearLayout mScroller;

    /**
     * horizontal popup window
     */
    public static final int HORIZONTAL = 0;


    /**
     * vertical popup window
     */
    public static final int VERTICAL = 1;

    /**
     * grow from left
     */
    public static final int ANIM_GROW_FROM_LEFT = 1;


    /**
     * grow from right
     */
    public static final int ANIM_GROW_FROM_RIGHT = 2;

    /**
     * grow from center
     */
    public static final int ANIM_GROW_FROM_CENTER = 3;

    /**
     * reflect
     */
    public static final int ANIM_REFLECT = 4;


    public static final int ANIM_AUTO = 5;


    /**
     * Constructor.
     *
     * @param context Context
     */
    public DMPopup(Context context) {
        this(context, VERTICAL);
    }

    /**
     * The root layout is picked from the orientation: any value other than HORIZONTAL gets the
     * vertical layout.
     */
    public DMPopup(Context context, int orientation) {
        super(context);
        this.context = context;
        mOrientation = orientation;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mOrientation == HORIZONTAL)
            setRootViewId(R.layout.popup_horizontal);
        else
            setRootViewId(R.layout.popup_vertical);

        mAnimStyle = ANIM_AUTO;
        mChildPos = 0;

    }

    /**
     * Inflates the layout, looks up the track, arrows and scroller by id, and makes the result the
     * window content; the layout must contain those ids for addView and the arrow code to work.
     * The insert counters are not reset here.
     */
    public void setRootViewId(int id) {
        mRootView = (ViewGroup) mInflater.inflate(id, null);
        mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);
        mArrowDown = (ImageView) mRootView.findViewById(R.id.arrow_down);
        mArrowUp = (ImageView) mRootView.findViewById(R.id.arrow_up);

        mScroller = (LinearLayout) mRootView.findViewById(R.id.scroller);

        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(mRootView);
    }

    public void setAnimStyle(int mAnimStyle) {
        this.mAnimStyle = mAnimStyle;
    }

    public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
        mItemClickListener = listener;
    }

    public int getCurIndex() {
        return this.curPos;
    }

    /**
     * Add view
     *
     * @param view
     */
    public void addView(View view) {
        // A null view is ignored and does not advance the counters.
        if (null == view) return;
        mTrack.setBackgroundColor(Color.TRANSPARENT);
        mTrack.addView(view, mInsertPos);
        mChildPos++;
        mInsertPos++;
    }

    public void show(View anchor, View rootView) {
        // The given view is added only to an empty track, so showing again with the same view does
        // not add it twice.
        if (mTrack.getChildCount() == 0) {
            mTrack.setBackgroundColor(Color.TRANSPARENT);
            mTrack.addView(rootView);
        }
        show(anchor);
    }

    @Override
    public void setLayoutParams(int width, int height) {
        super.setLayoutParams(width, height);
    }

    public void show(View anchor) {
        preShow();

        int xPos, yPos;

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());

        // The content is measured here so its height and width are known before coordinates are
        // chosen.
        mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = mRootView.getMeasuredHeight();
        if (rootWidth == 0) {
            rootWidth = mRootView.getMeasuredWidth();
        }

        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        //自动调整显示的位置
        int xOffset = 0;

        int xOffset2 = anchorRect.left;

        // The popup goes above the anchor when there is more room above it than below.
        final boolean onTop = anchorRect.top > screenHeight - anchorRect.bottom;
        // When the popup would run past the right edge, it is right-aligned with the anchor and
        // clamped at 0. For example, a 1080-wide screen, an anchor at left 900 with width 100, and
        // a popup 300 wide give 900 - (300 - 100) = 700, so the popup ends at 1000 together with
        // the anchor.
        if (anchorRect.left + rootWidth > screenWidth) {
            xOffset = anchorRect.left - (rootWidth - anchor.getWidth());
            xPos = (xOffset < 0) ? 0 : xOffset;
        } else {
            // An anchor wider than the popup gets the popup right-aligned to it when above, or
            // placed at its left edge plus its left padding when below; a narrower anchor just
            // shares its left edge.
            if (anchor.getWidth() > rootWidth) {
                if (onTop) {
                    xOffset2 = anchorRect.left - (rootWidth - anchor.getWidth());
                    xPos = (xOffset2 < 0) ? 0 : xOffset2;
                } else {
                    xOffset2 = anchorRect.left + anchor.getPaddingLeft();
                    xPos = xOffset2;
                }
            } else {
                xPos = anchorRect.left;
            }
        }
        if (onTop) {
            // If the popup is taller than the space above the anchor, top minus height would be
            // negative, so it is placed 15 pixels from the top instead; below the anchor, it
            // starts at the anchor's bottom.
            yPos = rootHeight > anchorRect.top ? 15 : anchorRect.top - rootHeight;
        } else {
            yPos = anchorRect.bottom;
        }

        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

    }

    public void showFacePop(View anchor) {
        preShow();
        // Drops the window below the anchor, shifted right by half the anchor's width, without the
        // placement logic of show.
        mWindow.showAsDropDown(anchor, anchor.getWidth() / 2, 0);
    }

    public void showShareGroupPop(View anchor) {
        preShow();
        mWindow.showAsDropDown(anchor, 0, 0);
    }

    /**
     * show arrow
     *
     * @param whichArrow arrow type resource id
     * @param requestedX distance from left screen
     */
    private void showArrow(int whichArrow, int requestedX) {
        // One arrow is shown and the other made invisible, so it keeps its layout space. The arrow
        // is centred on requestedX by subtracting half the up arrow's measured width: requestedX
        // 120 with a 40-pixel arrow gives a left margin of 100.
        final View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp : mArrowDown;
        final View hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown : mArrowUp;

        final int arrowWidth = mArrowUp.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();

        param.leftMargin = requestedX - arrowWidth / 2;

        hideArrow.setVisibility(View.INVISIBLE);
    }


    /**
     * set listener on window dismissed
     *
     * @param listener OnDismissListener
     */
    public void setOnDismissListener(DMPopup.OnDismissListener listener) {
        // Registers this object, as a PopupWindow.OnDismissListener, with the inherited setter;
        // onDismiss then forwards each dismissal to the listener stored below, skipping it when
        // null.
        setOnDismissListener(this);

        mDismissListener = listener;
    }


    @Override
    public void onDismiss() {
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    /**
     * Item tap callback receiving the popup, a position and an action id; the setter above stores
     * it.
     */
    public interface OnPopuItemClickListener {
        void onItemClick(DMPopup source, int pos, int actionId);
    }

    /**
     * Listener for window dismiss
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
