/*
 * Prepares tag entries for a list of files. execute stores the completion listener and calls
 * showTagDialog, then posts doGetTagInfo to the app's main handler one second later. doGetTagInfo
 * appends an unchecked Tag to mTags and hands the whole list to tagListView.
 */
package com.elnolix.cloud.filemanager;

import android.support.v7.app.AppCompatActivity;

import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.ui.widget.tagview.Tag;
import com.elnolix.cloud.ui.widget.tagview.TagListView;
import com.elnolix.network.beans.tag.GetTagsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理标签
 */
public class TagTask {

    private OnTagFinishListener mListener;

    public interface OnTagFinishListener {
        void onSetTagFinished(int status);
    }

    private AppCompatActivity mContext;

    /**
     * Grows by one entry each time doGetTagInfo runs, so a second execute shows two tags.
     */
    private List<Tag> mTags = new ArrayList<>();
    private List<Tag> mOriTags = new ArrayList<>();

    private TagListView tagListView;

    private final List<DMFile> mFiles;

    public TagTask(AppCompatActivity context, List<DMFile> files) {
        mContext = context;
        mFiles = files;
    }

    public TagTask execute(OnTagFinishListener listener) {
        mListener = listener;
        showTagDialog();
        // The 1000 ms delay runs doGetTagInfo on the main thread after showTagDialog has returned.
        App.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doGetTagInfo();
            }
        }, 1000);
        return this;
    }

    private void doGetTagInfo() {
        GetTagsResponse.DataBean.TagListBean bean = new GetTagsResponse.DataBean.TagListBean();
        bean.setTag_name("liu");

        Tag mTag = new Tag();
        mTag.setChecked(false);
        mTag.setTitle(bean.getTag_name());
        mTags.add(mTag);
        // The full accumulated list is passed on each call, not just the new tag.
        tagListView.setTags(mTags, true);
        XLog.d("xxxx doGetTagInfo:" + tagListView.getTags().size());
    }

    private void showTagDialog() {

    }
}
