package com.elnolix.cloud.ui.widget.dragselect;

import com.elnolix.cloud.filemanager.IFileExplorer;

/**
 * Drag selection for the photo grids with group title rows.
 */
public class DragSelectTouchListenerWithStickyHeaders extends DragSelectTouchListener {

    @Override
    public DragSelectTouchListenerWithStickyHeaders withSelectListener(IFileExplorer explorer, DragSelectionProcessor processor) {
        super.withSelectListener(explorer, processor);
        return this;
    }
}
