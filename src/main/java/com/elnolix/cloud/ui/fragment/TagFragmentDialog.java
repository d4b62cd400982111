/*
 * Shows a full-screen dialog where the user checks tags from a saved tag list and can add new
 * ones. onCreateView builds mTags from the titles that FileOperationHelper returns. It then checks
 * the tags passed in through newInstance and keeps mSelectedTags in step with the tag view's check
 * callbacks. New tags typed into a secondary edit dialog are merged into mTags, mSelectedTags and
 * the saved title list, which is then written back with saveTagList. The OK button dismisses and
 * reports mSelectedTags; the exit button only dismisses.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.PassingTagList;
import com.elnolix.cloud.ui.widget.dialog.UDiskEditTextDialog;
import com.elnolix.cloud.ui.widget.tagview.Tag;
import com.elnolix.cloud.ui.widget.tagview.TagListView;
import com.elnolix.cloud.ui.widget.tagview.TagListViewFlowLayout;
import com.elnolix.cloud.ui.widget.tagview.TagView;
import com.elnolix.cloud.util.AndroidConfig;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.log.XLog;

/**
 * 标签编辑DialogFragment
 */

public class TagFragmentDialog extends DialogFragment implements View.OnClickListener {

    /**
     * mTags holds every tag shown in the view, and mSelectedTags holds the checked ones. Every
     * entry in mSelectedTags is an object that is also in mTags, which lets the check callback
     * remove entries by the same Tag it receives.
     */
    private List<Tag> mTags = new ArrayList<>();
    private List<Tag> mSelectedTags = new ArrayList<>();

    private TagListView tagListView;
    private ScrollView scrollView;
    private TextView tx_tag_title;
    /**
     * Persisted tag titles. New titles from the create dialog are appended here, and the whole
     * list is saved again.
     */
    private List<String> save;
    private Handler mHandler;
    private OnTagSelectChangeListener mListener;
    private OnDismissListener mDismissListener;


    /**
     * The tag list travels as a serializable argument under "TAGS". If it is null, nothing is
     * preselected.
     */
    public static TagFragmentDialog newInstance(PassingTagList tagList) {
        TagFragmentDialog fragment = new TagFragmentDialog();
        Bundle args = new Bundle();
        args.putSerializable("TAGS", tagList);
        fragment.setArguments(args);
        return fragment;
    }


    public interface OnTagSelectChangeListener {
        void onTagSelectChange(List<Tag> tags);
    }

    public interface OnDismissListener{
        void onDismiss();
    }

    public void setTagChangerListener(OnTagSelectChangeListener listener) {
        mListener = listener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener){
        this.mDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHandler = new Handler();
        View view = inflater.inflate(R.layout.fragment_dailog_tag, container);
        view.findViewById(R.id.tx_add).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.tag_exit).setOnClickListener(this);
        PassingTagList tagList = (PassingTagList) getArguments().getSerializable("TAGS");
        List<Tag> selectedList = null;
        if (tagList != null) {
            selectedList = tagList.getTags();
        }
        tx_tag_title = view.findViewById(R.id.tx_tag_title);
        tagListView = view.findViewById(R.id.tag_view);
        scrollView = view.findViewById(R.id.scroll);
        // This is a static field, so setting it to infinity also applies to every other use of the
        // flow layout in the process.
        TagListViewFlowLayout.SHOW_LINE_NUM = Double.POSITIVE_INFINITY;
        save = FileOperationHelper.getInstance().getTagList(getContext());
        XLog.p("tag save:" + save.size());
        for (String tag : save) {
            Tag tg = new Tag();
            tg.setTitle(tag);
            tg.setChecked(false);
            mTags.add(tg);
        }

        //判断selectedList是否为当前标签，
        if (selectedList != null) {
            // Each preselected tag is matched by title against the saved tags, and the first match
            // is checked and reused. An unmatched tag is inserted at index 0 without being added
            // to save. Example: save [a,b] and selected [b,c] give mTags [c,a,b] and mSelectedTags
            // [b,c].
            for (Tag tag : selectedList) {
                boolean isHasInList = false;
                for (Tag tg : mTags) {
                    if (tg.getTitle().equals(tag.getTitle())) {
                        tg.setChecked(true);
                        mSelectedTags.add(tg);
                        isHasInList = true;
                        break;
                    }
                }
                if (!isHasInList) {
                    mTags.add(0, tag);
                    mSelectedTags.add(tag);
                }
            }
        }
        // The title shows how many tags are selected, formatted into the string resource.
        tx_tag_title.setText(String.format(getString(R.string.DM_Upload_Btn_Choose_Tag), "" + mSelectedTags.size()));
        tagListView.setTags(mTags, true);

        tagListView.setOnTagCheckedChangedListener(new TagListView.OnTagCheckedChangedListener() {
            @Override
            public void onTagCheckedChanged(TagView tagView, Tag tag) {
                // Keeps mSelectedTags in step with each check or uncheck made in the view.
                if (tag.isChecked()) {
                    mSelectedTags.add(tag);
                } else {
                    mSelectedTags.remove(tag);
                }
                tx_tag_title.setText(String.format(getString(R.string.DM_Upload_Btn_Choose_Tag), "" + mSelectedTags.size()));
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_add:
                showCreateTagDialog();
                break;
            case R.id.btn_ok:
                // The view is dismissed before either listener runs. The select listener receives
                // the live mSelectedTags list itself.
                dismiss();
                if (mDismissListener !=null){
                    mDismissListener.onDismiss();
                }
                if (mListener != null) {
                    mListener.onTagSelectChange(mSelectedTags);
                }
                break;
            case R.id.tag_exit:
                dismiss();
                if (mDismissListener !=null){
                    mDismissListener.onDismiss();
                }
                break;
        }
    }

    private void showCreateTagDialog() {

        final UDiskEditTextDialog editDialog = new UDiskEditTextDialog(getContext(), 2);
        editDialog.setTitleContent(getString(R.string.DM_More_Detail_New_Tag));

        editDialog.getEditTextView().setHint(R.string.DM_Tips_Tags_Split);
        editDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editDialog.releaseDialog();
            }
        });
        editDialog.setRightBtn(getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Input is trimmed before the empty test, so whitespace-only input gets the
                // warning instead of creating tags.
                String content = editDialog.getEditContent().trim();
                if (content == null || content.equals("")) {
                    //提示错误
                    editDialog.setWarnText(getString(R.string.DM_More_Rename_No_Enpty));
                    editDialog.lockDialog();
                } else {

                    editDialog.releaseDialog();
                    // Splits on either an ASCII comma or a full-width comma. Pieces are not
                    // trimmed, so "a, b" yields "a" and " b". Empty pieces from input like "a,,b"
                    // are skipped by the length test below.
                    String[] tags = content.split(",|，");
                    for (String tag : tags) {
                        if (tag.length()>0){
                            Tag tg = null;
                            // A title already in mTags reuses that Tag, so the list gets no
                            // duplicate titles. A new title is appended at the end of mTags, which
                            // is why the view scrolls to the bottom afterwards.
                            for (Tag t : mTags) {
                                if (t.getTitle().equals(tag)) {
                                    tg = t;
                                    break;
                                }
                            }
                            if (tg == null) {
                                tg = new Tag();
                                tg.setTitle(tag);
                                mTags.add(tg);
                            }
                            tg.setChecked(true);
                            // Guards against adding the same tag twice when it was already
                            // selected or is repeated in the input.
                            if (!mSelectedTags.contains(tg)) {
                                mSelectedTags.add(tg);
                            }
                            if (!save.contains(tag)) {
                                save.add(tag);
                            }
                        }
                    }
                    // The whole list is set again so the view shows the new tags and the newly
                    // checked ones.
                    tagListView.setTags(mTags, true);
                    tx_tag_title.setText(String.format(getString(R.string.DM_Upload_Btn_Choose_Tag), "" + mSelectedTags.size()));
                    // Posting the scroll lets it run after the view has laid out the added tags.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                    //保存tag
                    FileOperationHelper.getInstance().saveTagList(getContext(), save);
                }
            }
        });
        editDialog.show();
        // Focus is set up after show so the edit field receives input as soon as the keyboard
        // appears.
        editDialog.getEditTextView().setFocusable(true);
        editDialog.getEditTextView().setFocusableInTouchMode(true);
        editDialog.getEditTextView().requestFocus();

        // The soft keyboard is shown 300 ms later rather than right away, on the dialog's own
        // Handler created in onCreateView.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidConfig.showInput(getContext());
            }
        }, 300);
    }
}
