package com.elnolix.cloud.ui.widget.dragselect;

/**
 * Drag selection over a grid with group title rows: changes go to the handler one position at a
 * time, since a range there stops at the first title row.
 */
public class DragSelectionProcessorWithStickyHeaders extends DragSelectionProcessor {

    public DragSelectionProcessorWithStickyHeaders(ISelectionHandler handler) {
        super(handler, true);
    }

    @Override
    public DragSelectionProcessorWithStickyHeaders withMode(Mode mode) {
        super.withMode(mode);
        return this;
    }
}
