/*
 * Pager whose swipe paging can be switched off from outside. setEditMode stores a state, and while
 * that state equals EditState.STATE_EDIT both touch hooks return false, so the pager neither takes
 * over nor handles the gesture.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elnolix.cloud.filemanager.EditState;

/**
 * Pager that stops paging by swipe while its screen is in edit mode (3).
 */
public class MyViewPager extends ViewPager {

    private int editMode = EditState.STATE_NORMAL;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditMode(int mode) {
        this.editMode = mode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In edit mode super is never called, so the pager's own drag tracking sees none of the
        // gesture and child views keep the touches.
        return editMode != EditState.STATE_EDIT && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return editMode != EditState.STATE_EDIT && super.onTouchEvent(ev);
    }
}
