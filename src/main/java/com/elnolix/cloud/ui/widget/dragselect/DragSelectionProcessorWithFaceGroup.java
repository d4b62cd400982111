package com.elnolix.cloud.ui.widget.dragselect;

/**
 * Drag over the face groups: the handler flips one group per call, so changes go one position
 * at a time.
 */
public class DragSelectionProcessorWithFaceGroup extends DragSelectionProcessor {

    public DragSelectionProcessorWithFaceGroup(ISelectionHandler handler) {
        super(handler, true);
    }

    @Override
    public DragSelectionProcessorWithFaceGroup withMode(Mode mode) {
        super.withMode(mode);
        return this;
    }
}
