/*
 * Wraps the dialog_detail layout in a cancelable base dialog and exposes its file-attribute views
 * through typed getters. Each getter does a fresh findViewById on the custom view, so callers fill
 * in the fields after construction.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.tagview.TagListView;
import com.elnolix.cloud.ui.widget.tagview.TagListViewFlowLayout;

public class DetailDialog extends UDiskBaseDialog {
    /**
     * The width and layout are passed to the base class initView before setCancelable, so
     * getCustomView is ready by the time any getter is called.
     */
    public DetailDialog(Context context, int width) {
        super(context);
        super.initView(width, R.layout.dialog_detail);
        setCancelable(true);
    }

    public RelativeLayout getTypeLayout(){
        return (RelativeLayout) getCustomView().findViewById(R.id.layout_type);
    }

    public ImageView getTypeImageView(){
        return (ImageView) getCustomView().findViewById(R.id.attribute_icon);
    }

    public TextView getNameTextView(){
        return (TextView) getCustomView().findViewById(R.id.attribute_name);
    }

    public TextView getTypeTextView(){
        return (TextView) getCustomView().findViewById(R.id.attribute_type);
    }

    public TextView getPathTextView(){
        return (TextView) getCustomView().findViewById(R.id.attribute_path);
    }

    public TextView getSizeTextView(){
        return (TextView) getCustomView().findViewById(R.id.attribute_size);
    }

    /**
     * Looks up the same attribute_contain view that getContainRelativeLayout returns.
     */
    public TextView getContainTextView(){
        return (TextView) getCustomView().findViewById(R.id.attribute_contain);
    }

    public TextView getLastModifyTextView(){
        return (TextView) getCustomView().findViewById(R.id.attribute_lastmodify_time);
    }

    public TextView getContainRelativeLayout(){
        return (TextView) getCustomView().findViewById(R.id.attribute_contain);
    }

    public RelativeLayout getPathLayout(){
        return (RelativeLayout) getCustomView().findViewById(R.id.layout_path);
    }

    public RelativeLayout getModifyLayout(){
        return (RelativeLayout) getCustomView().findViewById(R.id.layout_modify);
    }
    public RelativeLayout getTagLayout(){
        return (RelativeLayout) getCustomView().findViewById(R.id.layout_tag);
    }

    /**
     * Assigns positive infinity to the static SHOW_LINE_NUM field, which every
     * TagListViewFlowLayout shares, on each call. This method does not restore the field.
     */
    public TagListView getTagView(){
        TagListViewFlowLayout.SHOW_LINE_NUM = Double.POSITIVE_INFINITY;
        return (TagListView) getCustomView().findViewById(R.id.tag_view);
    }

    public ScrollView getTagScrollView(){
        return (ScrollView) getCustomView().findViewById(R.id.scroll);
    }

    public RelativeLayout getTagModifyButton(){
        return (RelativeLayout) getCustomView().findViewById(R.id.btn_modify);
    }

    public TextView getTagEmptyView(){
        return (TextView) getCustomView().findViewById(R.id.tv_tag_empty_view);
    }


}
