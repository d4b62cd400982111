package com.elnolix.cloud.ui.widget.dragselect;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.IFileExplorer;

/**
 * Drag over the face groups: while the screen edits visibility (mode 4), a drag that leaves the
 * group it began on starts the selection there, without a long press.
 */
public class DragSelectTouchListenerWithFaceGroup extends DragSelectTouchListener {

    private int downPosition = RecyclerView.NO_POSITION;
    private boolean started;

    @Override
    public DragSelectTouchListenerWithFaceGroup withSelectListener(IFileExplorer explorer, DragSelectionProcessor processor) {
        super.withSelectListener(explorer, processor);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downPosition = positionAt(rv, e.getX(), e.getY());
            started = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !started && explorer != null && explorer.getMode() == EditState.STATE_HIDE_FACE_GROUP
                && downPosition != RecyclerView.NO_POSITION && positionAt(rv, e.getX(), e.getY()) != downPosition) {
            started = true;
            startDragSelection(downPosition, true);
        }
        return super.onInterceptTouchEvent(rv, e);
    }
}
