/*
 * Shows a full-screen pager preview of local pictures picked for upload. It lets the user page
 * through them, toggle each file's selection, choose a target folder and confirm. newInstance
 * packs the path, current file, file list, selection and tags into arguments, and initData unpacks
 * them, fills the path label and upload button, then builds the pager. Selection changes update
 * both the file's selected flag and mSelectedFiles. The back arrow, system back and confirm button
 * each hand the tags and chosen path back as a fragment result. A long press on a live photo
 * extracts its video off the main thread and plays it over the image.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.ImagePagerAdapter;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.model.PassingTagList;
import com.elnolix.cloud.ui.widget.ImageViewPager;
import com.elnolix.cloud.ui.widget.subscaleview.SubsamplingScaleImageView;
import com.elnolix.cloud.ui.widget.tagview.Tag;
import com.elnolix.cloud.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UploadPicturePreviewFragment extends SupportFragment {
    @BindView(R.id.pager)
    ImageViewPager pager;
    @BindView(R.id.tvImageName)
    TextView tvImageName;
    @BindView(R.id.tvImageTime)
    TextView tvImageTime;

    @BindView(R.id.titleBottom)
    LinearLayout titleBottom;

    @BindView(R.id.titlebar_parent)
    LinearLayout titlebar_parent;

    @BindView(R.id.upload_path_text)
    TextView text_path;

    @BindView(R.id.btn_upload_confirm)
    Button btn_upload_confirm;

    @BindView(R.id.img_select)
    ImageView img_select;

    @BindView(R.id.ivBack)
    ImageView ivBack;

    @BindView(R.id.upload_path)
    RelativeLayout upload_path;

    private ImagePagerAdapter mAdapter;
    private DMFile mPath;
    private List<DMFile> mFiles;
    private List<DMFile> mSelectedFiles;
    /**
     * Index in mFiles of the visible page. It is updated on every page selection and read by
     * selection toggling, live-photo playback and the title.
     */
    private int pagerPosition;
    private DMFile mFile;
    private List<Tag> mTags;
    /**
     * Set when no PATH argument was given, as with the three-argument newInstance. In that case
     * the upload-path row is hidden.
     */
    private boolean isBackup = false;
    /**
     * Pending display-path lookup; onDestroyView unsubscribes it so its callback no longer writes
     * to the released label.
     */
    private Subscription mPathSubscription;
    @BindView(R.id.tv_livephoto)
    TextView tvLivephoto;

    /**
     * Variant with a target folder and tags. The lists are wrapped in PassingFileList and
     * PassingTagList so they can be stored as Serializable arguments.
     */
    public static UploadPicturePreviewFragment newInstance(DMFile path, DMFile file, List<DMFile> files, List<DMFile> selectedFiles, List<Tag> tags) {
        Bundle args = new Bundle();
        args.putSerializable("PATH", path);
        args.putSerializable("CURRENT", file);
        args.putSerializable("FILES", new PassingFileList(files));
        args.putSerializable("SELECTED", new PassingFileList(selectedFiles));
        args.putSerializable("TAGS", new PassingTagList(tags));
        UploadPicturePreviewFragment fragment = new UploadPicturePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant without PATH or TAGS. initData then reads a null path, switching to backup mode, and
     * mTags stays null.
     */
    public static UploadPicturePreviewFragment newInstance(DMFile file, List<DMFile> files, List<DMFile> selectedFiles) {
        Bundle args = new Bundle();
        args.putSerializable("FILES", new PassingFileList(files));
        args.putSerializable("CURRENT", file);
        args.putSerializable("SELECTED", new PassingFileList(selectedFiles));
        UploadPicturePreviewFragment fragment = new UploadPicturePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mPath = (DMFile) getArguments().getSerializable("PATH");
        mFiles = ((PassingFileList) getArguments().getSerializable("FILES")).getFiles();
        PassingFileList sel = (PassingFileList) getArguments().getSerializable("SELECTED");
        mSelectedFiles = new ArrayList<>();
        mSelectedFiles = sel.getFiles();
        mFile = (DMFile) getArguments().getSerializable("CURRENT");
        PassingTagList tags = (PassingTagList) getArguments().getSerializable("TAGS");
        mTags = tags != null ? tags.getTags() : null;
        // With a path, the label is filled, partly asynchronously. Without one, the whole folder
        // row is hidden.
        if (mPath != null) {
            updateUploadPath();
        } else {
            isBackup = true;
            upload_path.setVisibility(View.GONE);
        }
        updateBottomBar();
        img_select.setVisibility(View.VISIBLE);
        // Without a file list there is nothing to page through, so the fragment closes itself
        // before any pager setup.
        if (mFiles == null) {
            _mActivity.onBackPressedSupport();
            return;
        }
        // Opens on the tapped file's page. For example, tapping the third file gives index 2 and a
        // title suffix of (3/n).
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
                // Kept in step so the select, live-photo and title actions all act on the visible
                // page.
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
                // A tap toggles the top title bar. The bottom bar is set to GONE in both branches.
                if (titlebar_parent.getVisibility() == View.VISIBLE) {
                    titleBottom.setVisibility(View.GONE);
                    titlebar_parent.setVisibility(View.GONE);
                } else {
                    titlebar_parent.setVisibility(View.VISIBLE);
                    titleBottom.setVisibility(View.GONE);
                    pager.setBackgroundColor(Color.WHITE);
                }
            }

            @Override
            public void onDoubleTapImage() {

            }

            @Override
            public void onLongClick() {
                runLivePhoto();
            }
        });
        setImageInfo(mFiles.get(pagerPosition), pagerPosition + 1, mFiles.size());
    }

    private void runLivePhoto() {
        // Playback needs the picture file on local storage; if it does not exist, the long press
        // does nothing.
        File dstFile = new File(mFiles.get(pagerPosition).getPath());
        if (dstFile.exists()) {
            String cacheDir = App.getInstance().getExternalCacheDir() + File.separator + "livephoto_cache/";
            String name = mFiles.get(pagerPosition).getName();
            int dot = name.lastIndexOf(".");
            // The cached video name is the file name with its last extension swapped for .mp4. For
            // example, IMG_1.HEIC becomes livephoto_cache/IMG_1.mp4, and a name with no dot just
            // gets .mp4 appended.
            final String mp4Path = cacheDir + (dot < 0 ? name : name.substring(0, dot)) + ".mp4";
            File dstMp4File = new File(mp4Path);
            // Reuses a video extracted earlier instead of splitting the file again.
            if (dstMp4File.exists()) {
                View v = mAdapter.getPrimaryItem();
                initVideoView(mp4Path, v);
            } else {
                final int position = pagerPosition;
                Observable.create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        // The split runs on Schedulers.io(); the single emitted value only signals
                        // that it returned, and the result is observed on the main thread.
                        FileUtil.separateLivephoto(dstFile);
                        subscriber.onNext(0);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Plays only if the long-pressed page is still the one shown.
                        if (position != pagerPosition) {
                            return;
                        }
                        // getPrimaryItem gives the current page's view, which holds the image and
                        // video views that initVideoView needs.
                        View v = mAdapter.getPrimaryItem();
                        initVideoView(mp4Path, v);
                    }
                });
            }
        }
    }

    /**
     * Plays the video in the page's own VideoView. The still image is hidden only once the first
     * video frame renders, so no blank gap appears, and it is shown again when playback completes.
     */
    private void initVideoView(String url, View v) {
        final SubsamplingScaleImageView pageScaleImageView = (SubsamplingScaleImageView) v.findViewById(R.id.scale_image);
        final VideoView pageVideoView = (VideoView) v.findViewById(R.id.video_view);
        pageVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pageScaleImageView.setVisibility(View.VISIBLE);
            }
        });
        pageVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        //MEDIA_INFO_VIDEO_RENDERING_START = 3 开始渲染
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            pageScaleImageView.setVisibility(View.INVISIBLE);
                            // Color 0 is fully transparent, so the view's background no longer
                            // covers the rendered video.
                            pageVideoView.setBackgroundColor(0);
                        }
                        return true;
                    }
                });
            }
        });
        pageVideoView.setVisibility(View.VISIBLE);
        pageVideoView.setVideoPath(url);
        pageVideoView.start();
    }

    private void setImageInfo(DMFile file, int position, int total) {
        // The title is the name plus a 1-based position. For example, index 4 of 10 files is shown
        // as name(5/10).
        String tvName = file.getName() + "(" + position + "/" + total + ")";
        tvImageName.setText(tvName);
        String tv = file.getLastModified("yyyy/MM/dd HH:mm");
        tvImageTime.setText(tv);
        // The select icon mirrors the file's own flag, so selections made before opening the
        // preview show up correctly.
        if (file.selected) {
            img_select.setSelected(true);
        } else {
            img_select.setSelected(false);
        }
        if (file.isLivePhoto) {
            showLivephotoTag();
        } else {
            hideLivephotoTag();
        }
    }

    private void updateBottomBar() {
        // The button is disabled when nothing is selected. Otherwise the count is appended, so 3
        // selected files give the label followed by (3).
        if (mSelectedFiles.size() == 0) {
            btn_upload_confirm.setEnabled(false);
            btn_upload_confirm.setText("确认上传");
        } else {
            String s = "确认上传(" + mSelectedFiles.size() + ")";
            btn_upload_confirm.setEnabled(true);
            btn_upload_confirm.setText(s);
        }
    }

    private void updateUploadPath() {
        // A folder other than "/" is turned into a display name on an IO thread, and the raw path
        // is shown if that name comes back empty. The remaining branches pick a fixed label from
        // the bucket id.
        if (mPath != null && !mPath.mPath.equals("/")) {
            mPathSubscription = Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onNext(FileOperationHelper.getInstance().getDisplayPath(_mActivity, mPath.mPath));
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> text_path.setText(String.format(getString(R.string.DL_Upload_Target_Path_Remind), TextUtils.isEmpty(s) ? mPath.mPath : s)));
        } else if (mPath.mBucketId == App.getInstance().getPublicUid()) {
            text_path.setText(_mActivity.getString(R.string.DL_Home_Public));
        } else {
            String albumName = _mActivity.getString(R.string.DL_Home_Myspace);
            text_path.setText(String.format(getString(R.string.DL_Upload_Target_Path_Remind), albumName));
        }
    }

    /**
     * Returns result code 11, not RESULT_OK, with the tags and current path, so the caller still
     * receives a folder chosen here.
     */
    @OnClick(R.id.ivBack)
    void onClickBack() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TAGS", new PassingTagList(mTags));
        bundle.putSerializable("PATH", mPath);
        setFragmentResult(11, bundle);
        _mActivity.onBackPressedSupport();
    }

    @OnClick(R.id.img_select)
    void onClickSelect() {
        // Flips the visible file's flag and adds it to or removes it from mSelectedFiles to match,
        // then refreshes the button count.
        DMFile file = mFiles.get(pagerPosition);
        file.selected = !file.selected;
        if (file.isSelected()) {
            img_select.setSelected(true);
            mSelectedFiles.add(file);
        } else {
            img_select.setSelected(false);
            mSelectedFiles.remove(file);
        }
        updateBottomBar();
    }

    @OnClick({R.id.upload_path_text, R.id.btn_path_select})
    public void selectPath() {
        // Opens the folder picker with request code 1000; the chosen folder comes back through
        // onFragmentResult.
        startForResult(PathSelectFragment.newInstance(mPath, 2), 1000);
    }

    @OnClick(R.id.btn_upload_confirm)
    public void startUpload() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TAGS", new PassingTagList(mTags));
        bundle.putSerializable("PATH", mPath);
        // RESULT_OK marks a confirmed upload. The bundle uses the same TAGS and PATH keys as the
        // back paths.
        setFragmentResult(RESULT_OK, bundle);
        _mActivity.onBackPressedSupport();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a confirmed pick from the folder picker replaces mPath; any other result keeps the
        // old target.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            mPath = (DMFile) data.getSerializable("PATH");
            updateUploadPath();
        }
    }

    @Override
    public void onDestroyView() {
        if (mPathSubscription != null) {
            mPathSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_preview;
    }

    @Override
    public Object newP() {
        return null;
    }

    public void showLivephotoTag() {
        tvLivephoto.setVisibility(View.VISIBLE);
    }

    public void hideLivephotoTag() {
        tvLivephoto.setVisibility(View.GONE);
    }

    /**
     * System back reports the same code-11 result as the back arrow before the default handling
     * closes the fragment.
     */
    @Override
    public boolean onBackPressedSupport() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TAGS", new PassingTagList(mTags));
        bundle.putSerializable("PATH", mPath);
        setFragmentResult(11, bundle);
        return super.onBackPressedSupport();
    }
}
