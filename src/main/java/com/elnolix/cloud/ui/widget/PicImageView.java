package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.model.DMFile;

/**
 * Thumbnail cell of the photo grids. It carries the file it shows and where that file sits
 * (unit, group, place in the line) for the click listeners, and the check icon of its cell.
 * In edit mode (3) a selected file is shaded.
 */
public class PicImageView extends ImageView {

    private int unitId;
    private int unitGroupId;
    private int idInLine;
    private DMFile dmFile;
    private ImageView icon;
    private int editState = EditState.STATE_NORMAL;

    public PicImageView(Context context) {
        this(context, null);
    }

    public PicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getUnitGroupId() {
        return unitGroupId;
    }

    public void setUnitGroupId(int unitGroupId) {
        this.unitGroupId = unitGroupId;
    }

    public int getIdInLine() {
        return idInLine;
    }

    public void setIdInLine(int idInLine) {
        this.idInLine = idInLine;
    }

    public DMFile getDMFile() {
        return dmFile;
    }

    public void setDMFile(DMFile dmFile) {
        this.dmFile = dmFile;
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setIcon(ImageView icon) {
        this.icon = icon;
    }

    public void setEditState(int editState) {
        this.editState = editState;
        invalidate();
    }

    /** Back to the normal look, without the selection shade. */
    public void resetPic() {
        setEditState(EditState.STATE_NORMAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (editState == EditState.STATE_EDIT && dmFile != null && dmFile.selected) {
            canvas.drawColor(0x66000000);
        }
    }
}
