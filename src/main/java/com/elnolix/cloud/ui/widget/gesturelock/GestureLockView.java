/*
 * Holds the block's state, one of the three constants, which GestureLock sets as the stroke passes
 * or a pattern fails; setLockerState redraws so a subclass's onDraw can read it through
 * getLockerState.
 */
package com.elnolix.cloud.ui.widget.gesturelock;

import android.content.Context;
import android.view.View;

/**
 * One block of a GestureLock; subclasses draw it for its state.
 */
public abstract class GestureLockView extends View {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_ERROR = 2;

    private int lockerState = STATE_NORMAL;

    public GestureLockView(Context context) {
        super(context);
    }

    public int getLockerState() {
        return lockerState;
    }

    public void setLockerState(int state) {
        lockerState = state;
        invalidate();
    }
}
