/*
 * Shows a swipeable preview of a list of DMFile images passed in through the arguments, opening on
 * a given file, and lets the user mark or unmark each image. initData reads the three argument
 * values, fills the pager, and keeps pagerPosition and the title text in step with the visible
 * page. A select tap flips the file's selected flag and adds it to or removes it from
 * mSelectedFiles, so the flags and the list agree, then refreshes the upload button. Leaving by
 * back reports result code 11, while the upload button sets RESULT_OK, each with an empty bundle.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.ImagePagerAdapter;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.ui.widget.ImageViewPager;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class FacePicturePreviewFragment extends SupportFragment {

    @BindView(R.id.titlebar_parent)
    LinearLayout titlebar_parent;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.img_select)
    ImageView img_select;
    @BindView(R.id.tvImageName)
    TextView tvImageName;
    @BindView(R.id.tvImageTime)
    TextView tvImageTime;
    @BindView(R.id.pager)
    ImageViewPager pager;
    @BindView(R.id.titleBottom)
    RelativeLayout titleBottom;
    @BindView(R.id.upload_path)
    RelativeLayout upload_path;
    @BindView(R.id.upload_path_text)
    TextView text_path;
    @BindView(R.id.upload_to_dir)
    LinearLayout uploadBtn;

    /**
     * Pager data, indexed by pagerPosition.
     */
    private List<DMFile> mFiles;
    private List<DMFile> mSelectedFiles;
    private DMFile mFile;
    /**
     * Index of the page on screen; onClickSelect uses it to pick the file to toggle.
     */
    private int pagerPosition;
    private ImagePagerAdapter mAdapter;

    /**
     * Both lists are wrapped in PassingFileList so they can be stored as Serializable values; the
     * keys "FILES", "CURRENT" and "SELECTED" must match the ones read in initData.
     */
    public static FacePicturePreviewFragment newInstance(DMFile file, List<DMFile> files, List<DMFile> selectList) {
        Bundle args = new Bundle();
        args.putSerializable("FILES", new PassingFileList(files));
        args.putSerializable("CURRENT", file);
        args.putSerializable("SELECTED", new PassingFileList(selectList));
        FacePicturePreviewFragment fragment = new FacePicturePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_face_picture_preview;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mFiles = ((PassingFileList) getArguments().getSerializable("FILES")).getFiles();
        mSelectedFiles = ((PassingFileList) getArguments().getSerializable("SELECTED")).getFiles();
        mFile = (DMFile) getArguments().getSerializable("CURRENT");

        // changeUploadBtnBg runs before the mFiles check and returns on its own if the selected
        // list is null.
        upload_path.setVisibility(View.GONE);
        updateBottomBar();
        changeUploadBtnBg();
        img_select.setVisibility(View.VISIBLE);

        // Without a file list there is nothing to page through, so the fragment closes itself and
        // skips pager setup.
        if (mFiles == null) {
            _mActivity.onBackPressedSupport();
            return;
        }
        // The start page is the index of the current file in the list, found with indexOf, so it
        // depends on DMFile's equals.
        pagerPosition = mFiles.indexOf(mFile);
        mAdapter = new ImagePagerAdapter(_mActivity, mFiles);
        pager.setAdapter(mAdapter);
        pager.setCurrentItem(pagerPosition);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Title counts from 1, so position 0 of 5 files shows "(1/5)".
                pagerPosition = position;
                setImageInfo(mFiles.get(position), position + 1, mFiles.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mAdapter.setOnImageTapListener(new ImagePagerAdapter.OnImageTapListener() {
            @Override
            public void onTapImage() {
                // Each tap toggles a full-screen mode: hide both bars on a black background, or
                // show them again on white.
                if (titlebar_parent.getVisibility() == View.VISIBLE) {
                    titleBottom.setVisibility(View.GONE);
                    titlebar_parent.setVisibility(View.GONE);

                    pager.setBackgroundColor(Color.BLACK);
                } else {
                    titlebar_parent.setVisibility(View.VISIBLE);
                    titleBottom.setVisibility(View.VISIBLE);

                    pager.setBackgroundColor(Color.WHITE);
                }
            }

            @Override
            public void onDoubleTapImage() {

            }

            @Override
            public void onLongClick() {

            }
        });
        // setCurrentItem ran before the page listener was added, so the first page's title is
        // filled in here by hand.
        setImageInfo(mFiles.get(pagerPosition), pagerPosition + 1, mFiles.size());
    }

    /**
     * Builds text such as "a.jpg(3/10)", formats the modification time with the given pattern, and
     * mirrors the file's selected flag on the select icon.
     */
    private void setImageInfo(DMFile f, int cur, int total) {
        String name = f.getName();
        String desc = name + "(" + cur + "/" + total + ")";
        tvImageName.setText(desc);

        String date = f.getLastModified("yyyy-MM-dd HH:mm");
        tvImageTime.setText(date);
        if (f.selected) {
            img_select.setSelected(true);
        } else {
            img_select.setSelected(false);
        }
    }

    @OnClick(R.id.ivBack)
    void onClickBack() {
        // Reports code 11 with an empty bundle before popping, the same code onBackPressedSupport
        // sets.
        setFragmentResult(11, new Bundle());
        _mActivity.onBackPressedSupport();
    }

    @OnClick(R.id.img_select)
    void onClickSelect() {
        // Toggles the file on the visible page and keeps mSelectedFiles matching its flag, then
        // updates the upload button.
        DMFile file = mFiles.get(pagerPosition);
        boolean selected = file.selected;
        file.selected = !selected;
        if (file.isSelected()) {
            img_select.setSelected(true);
            mSelectedFiles.add(file);
        } else {
            img_select.setSelected(false);
            mSelectedFiles.remove(file);
        }
        changeUploadBtnBg();
        updateBottomBar();
    }

    @OnClick(R.id.upload_to_dir)
    public void startUpload() {
        // Sets RESULT_OK with an empty bundle, then leaves through the activity's back handling.
        setFragmentResult(RESULT_OK, new Bundle());
        _mActivity.onBackPressedSupport();
    }

    /**
     * Button is enabled with the active background only while at least one file is selected; a
     * null list leaves it untouched.
     */
    private void changeUploadBtnBg() {
        if (mSelectedFiles == null) return;
        if (mSelectedFiles.size() > 0) {
            uploadBtn.setEnabled(true);
            uploadBtn.setBackgroundResource(R.drawable.retry_btn_bg);
        } else {
            uploadBtn.setEnabled(false);
            uploadBtn.setBackgroundResource(R.drawable.retry_btn_unclick_bg);
        }

    }

    @Override
    public boolean onBackPressedSupport() {
        setFragmentResult(11, new Bundle());
        return super.onBackPressedSupport();
    }


    private void updateBottomBar() {
    }

}
