package com.elnolix.cloud.ui.widget.dragselect;

import java.util.HashSet;

/**
 * Turns a drag over list positions into selection changes for its handler.
 * ToggleAndUndo flips every position the drag covers and restores it when the drag leaves it
 * again; FirstItemDependentToggleAndUndo gives every covered position the state the first one
 * took, and restores positions the drag leaves.
 */
public class DragSelectionProcessor {

    public enum Mode {ToggleAndUndo, FirstItemDependentToggleAndUndo}

    public interface ISelectionHandler {
        HashSet<Integer> getSelection();

        boolean isSelected(int index);

        void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart);
    }

    private final ISelectionHandler handler;
    private final boolean oneByOne;
    private Mode mode = Mode.ToggleAndUndo;
    private HashSet<Integer> original = new HashSet<>();
    private boolean firstState;

    public DragSelectionProcessor(ISelectionHandler handler) {
        this(handler, false);
    }

    /** oneByOne: the handler takes one position per call. */
    protected DragSelectionProcessor(ISelectionHandler handler, boolean oneByOne) {
        this.handler = handler;
        this.oneByOne = oneByOne;
    }

    public DragSelectionProcessor withMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    void onSelectionStarted(int start) {
        original = new HashSet<>(handler.getSelection());
        firstState = !handler.isSelected(start);
        update(start, start, firstState, true);
    }

    void onSelectChange(int start, int end, boolean inRange) {
        if (mode == Mode.FirstItemDependentToggleAndUndo && inRange) {
            update(start, end, firstState, false);
            return;
        }
        for (int i = start; i <= end; i++) {
            update(i, i, inRange != original.contains(i), false);
        }
    }

    private void update(int start, int end, boolean selected, boolean calledFromOnStart) {
        if (!oneByOne) {
            handler.updateSelection(start, end, selected, calledFromOnStart);
            return;
        }
        for (int i = start; i <= end; i++) {
            handler.updateSelection(i, i, selected, calledFromOnStart);
        }
    }
}
