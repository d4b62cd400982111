package com.elnolix.cloud.ui.activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.network.beans.FileListBean;
import com.elnolix.network.beans.encryption.EncryptionFilesResponse;
import com.elnolix.network.beans.filemanage.FileResponse;
import com.elnolix.vlcplayer.adapter.ChooseSrtAdapter;
import com.elnolix.vlcplayer.db.PlayRecordBean;
import com.elnolix.vlcplayer.db.VlcPlayRecordDB;
import com.elnolix.vlcplayer.subtitle.Caption;
import com.elnolix.vlcplayer.subtitle.ChooseSrtBean;
import com.elnolix.vlcplayer.subtitle.TimedTextObject;
import com.elnolix.vlcplayer.util.SubtitleTool;
import com.elnolix.vlcplayer.util.Util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Video player screen with a subtitle picker. Subtitle files are listed from the playing file's
 * folder, whether on the device, on remote storage or in an encrypted folder.
 */
public class VideoPlayerActivity extends SupportActivity implements View.OnClickListener {
    // 当前播放列表
    private List<DMFile> mFiles;
    // 播放器当前播放mediaItem的序号
    private int mPositionInPlaylist;
    private Uri mUri;


    private PopupWindow subtitlePopupWindow;
    ListView lv_pop_srt_choose;
    private View popView;

    private int halfOfHeight;

    private int margin;

    private TextView emptyTextView;
    private ProgressBar pb_srt_loading;

    private ChooseSrtAdapter mChooseSrtAdapter;

    private TextView tv_size_small;
    private TextView tv_size_large;
    private ImageButton ib_toogle;
    private SeekBar vod_player_srt_seekbar;
    private LinearLayout llyt_vod_pop_sub_srt_position;
    private LinearLayout llyt_vod_pop_sub_srt_size;

    private LinearLayout layout_srt = null;
    private TextView mTVSrt1 = null;
    private TextView mTVSrt2 = null;

    // 用于存放字幕文件的路径
    private List<ChooseSrtBean> mData = new ArrayList<ChooseSrtBean>();

    private TimedTextObject srts = null;

    private boolean mIsLocked = false;

    private volatile boolean toogle_on = false;

    private Subscription openSrtSubscription;
    private Subscription parseSubtitleSubscription;

    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private TextView mSubtitle;

    private PopupWindow.OnDismissListener popuWindowDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Only one message 1 may be pending. It is removed first, then queued again 6000 ms
            // after the popup closes.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 6000L);
        }
    };

    private OrientationEventListener mOrientationListener;
    private int mCurrentScreenOrientation;

    /**
     * 显示字幕设置弹窗
     */
    public void showSubtitlePop(String subtitlePath) {
        // While the popup is open, the pending message 1 is cancelled; dismissing re-arms it.
        mHandler.removeMessages(1);

        if (subtitlePopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popView = inflater.inflate(R.layout.vod_pop_subtitle, null);

            subtitlePopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            subtitlePopupWindow.setFocusable(true);
            subtitlePopupWindow.setOutsideTouchable(true);
            subtitlePopupWindow.setOnDismissListener(popuWindowDismissListener);


            initPopView();
            // A background drawable lets outside touches dismiss the popup on older platform
            // versions.
            subtitlePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        Util.getScreentH();
        int width = Util.getScreentW();
        // The popup is shown without focus so it does not take focus before the immersive flags
        // are applied to its content. Focus is restored afterwards and update() applies it to the
        // window already on screen.
        subtitlePopupWindow.setFocusable(false);

        int x;

        // When the orientation field is 2, the popup gets a third of the screen width; otherwise
        // it gets half plus 100 px. Example: width 1080 gives 360 or 640.
        if (mCurrentScreenOrientation == 2) {
            x = width / 3;
            subtitlePopupWindow.setWidth(x);
        } else {
            x = width / 2;
            subtitlePopupWindow.setWidth(x + 100);
        }

        int[] location = new int[2];
        mSubtitle.getLocationOnScreen(location);

        subtitlePopupWindow.showAtLocation(mSubtitle, Gravity.NO_GRAVITY, location[0], location[1] - subtitlePopupWindow.getHeight());

        subtitlePopupWindow.setAnimationStyle(R.style.popupSlideAnimation);
        subtitlePopupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        subtitlePopupWindow.setFocusable(true);
        subtitlePopupWindow.update();
    }

    /**
     * 关闭字幕
     */
    public void closeSrt() {
        toogle_on = false;
        // The popup controls exist only after showSubtitlePop has built them. Closing still hides
        // the on-screen subtitle without them.
        if (subtitlePopupWindow != null) {
            ib_toogle.setImageResource(R.drawable.togglebutton_close);
            mData.clear();
            emptyTextView.setText(R.string.DM_Srt_close);
            mChooseSrtAdapter.notifyDataSetChanged();
            setSrtControlEnable(false);
        }
        // Both lines are emptied so no old caption reappears when subtitles are turned on again.
        layout_srt.setVisibility(View.GONE);
        mTVSrt1.setText("");
        mTVSrt2.setText("");
        if (llyt_vod_pop_sub_srt_position != null) {
            llyt_vod_pop_sub_srt_position.setVisibility(View.GONE);
        }
        if (llyt_vod_pop_sub_srt_size != null) {
            llyt_vod_pop_sub_srt_size.setVisibility(View.GONE);
        }
    }

    /**
     * 打开字幕
     */
    public void openSrt() {
        toogle_on = true;
        layout_srt.setVisibility(View.VISIBLE);
        // Without the popup there is no list to fill. The subtitle block is shown, but nothing is
        // loaded.
        if (subtitlePopupWindow == null) {
            return;
        }
        emptyTextView.setText(getString(R.string.DM_Srt_loading));
        pb_srt_loading.setVisibility(View.VISIBLE);
        if (llyt_vod_pop_sub_srt_position != null) {
            llyt_vod_pop_sub_srt_position.setVisibility(View.VISIBLE);
        }
        if (llyt_vod_pop_sub_srt_size != null) {
            llyt_vod_pop_sub_srt_size.setVisibility(View.VISIBLE);
        }
        ib_toogle.setImageResource(R.drawable.togglebutton_open);
        setSrtControlEnable(true);

        // Only the parse step started by startOpenSrtTask is tracked. While that step is still
        // running, a repeated call does not list the folder again.
        if (openSrtSubscription == null || openSrtSubscription.isUnsubscribed()) {
            DMFile fileToPlay = mFiles.get(mPositionInPlaylist);
            String targetPath = fileToPlay.getParent();
            // 获取当前播放文件的父目录下所有字幕文件，加载列表
            if (fileToPlay.mLocation == 1 && fileToPlay.mPath.contains("efs/")) {
                HttpServiceApi.getInstance().getFileManagerModule()
                        .getEncryption()
                        .getFilesEncryption(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid()
                                , DMCSDK.getInstance().getSrcToken(), targetPath, 0, 1000, App.getInstance().getSortType().ordinal())
                        .flatMap(new Func1<EncryptionFilesResponse, Observable<DMFile>>() {
                            @Override
                            public Observable<DMFile> call(EncryptionFilesResponse encryptionFilesResponse) {
                                if (encryptionFilesResponse != null && encryptionFilesResponse.getError_code() == 0) {
                                    ArrayList<DMFile> dmFiles = new ArrayList<DMFile>();
                                    if (encryptionFilesResponse
                                            .getData().getTotal_file_amount() > 0) {
                                        List<FileListBean> client_file_list
                                                = encryptionFilesResponse.getData().getFile_list();
                                        if (client_file_list != null) {
                                            for (FileListBean bean : client_file_list) {
                                                String name = FileInfoUtils.fileName(bean.getPath());
                                                name = name.toLowerCase();
                                                if (name.endsWith(".srt") || name.endsWith(".stl")
                                                        || name.endsWith(".scc") || name.endsWith(".xml")
                                                        || name.endsWith(".ass")) {
                                                    DMFile file = new DMFile();
                                                    file.mPath = bean.getPath();
                                                    file.mName = name;
                                                    file.mSize = bean.getSize();
                                                    // Mtime is in seconds and mLastModify is in
                                                    // milliseconds. The long literal keeps the product
                                                    // from overflowing int; for example, 1,700,000,000 s
                                                    // becomes 1,700,000,000,000 ms.
                                                    file.mLastModify = bean.getMtime() * 1000L;
                                                    file.isDir = bean.is_dir();
                                                    file.mLocation = 1;
                                                    if (bean.is_dir()) {
                                                        file.mType = DMFileCategoryType.E_DIR_CATEGORY;
                                                    } else {
                                                        file.mType = DMFileTypeUtil.getFileCategoryTypeByName(bean.getPath());
                                                    }
                                                    dmFiles.add(file);
                                                }
                                            }
                                            // Observable.from on an empty list emits no items, and
                                            // collect then delivers an empty list.
                                            return Observable.from(dmFiles);
                                        }
                                    }
                                } else {
                                    emptyTextView.setText(R.string.DM_Srt_no_file);
                                    pb_srt_loading.setVisibility(View.GONE);
                                }
                                return Observable.just(null);
                            }
                        })
                        .flatMap(new Func1<DMFile, Observable<String>>() {
                            @Override
                            public Observable<String> call(DMFile dmFile) {
                                if (dmFile != null) {
                                    return getFullPath(dmFile);
                                }
                                return null;
                            }
                        })
                        .collect(new Func0<ArrayList<String>>() {
                            @Override
                            public ArrayList<String> call() {
                                return new ArrayList<String>();
                            }
                        }, new Action2<ArrayList<String>, String>() {
                            @Override
                            public void call(ArrayList<String> strings, String s) {
                                // Only non-null paths are kept, so startOpenSrtTask always
                                // receives a list without nulls.
                                if (s != null) {
                                    strings.add(s);
                                }
                            }

                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ArrayList<String>>() {
                            @Override
                            public void call(ArrayList<String> strings) {
                                startOpenSrtTask(strings);
                            }
                        });
            } else if (fileToPlay.mLocation == 1) {
                HttpServiceApi.getInstance().getFileManagerModule()
                        .getFileBase()
                        .getFileList(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid()
                                , DMCSDK.getInstance().getSrcToken(), targetPath, 0, 1000, App.getInstance().getSortType().ordinal())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<FileResponse>() {
                            @Override
                            public void call(FileResponse fileResponse) {
                                if (fileResponse != null && fileResponse.getError_code() == 0) {
                                    ArrayList<DMFile> dmFiles = new ArrayList<DMFile>();
                                    if (fileResponse.getData() != null
                                            && fileResponse.getData().getFile_list() != null) {
                                        List<FileListBean> client_file_list = fileResponse.getData().getFile_list();
                                        for (FileListBean bean : client_file_list) {
                                            String name = bean.getName().toLowerCase();
                                            if (name.endsWith(".srt") || name.endsWith(".stl")
                                                    || name.endsWith(".scc") || name.endsWith(".xml")
                                                    || name.endsWith(".ass")) {
                                                DMFile file = new DMFile();
                                                file.mPath = bean.getPath();
                                                file.mName = name;
                                                file.mSize = bean.getSize();
                                                file.mLastModify = bean.getMtime() * 1000L;
                                                file.mLocation = 1;
                                                dmFiles.add(file);
                                            }
                                        }
                                        if (dmFiles.size() > 0) {
                                            // Remote subtitle files first need their URIs resolved
                                            // before full paths can be built, so listing and
                                            // opening happen in two asynchronous steps.
                                            getFileUris(dmFiles);
                                        } else {
                                            emptyTextView.setText(R.string.DM_Srt_no_file);
                                            pb_srt_loading.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    emptyTextView.setText(R.string.DM_Srt_no_file);
                                    pb_srt_loading.setVisibility(View.GONE);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                emptyTextView.setText(R.string.DM_Srt_no_file);
                                pb_srt_loading.setVisibility(View.GONE);
                            }
                        });
            } else {
                Observable.create(new Observable.OnSubscribe<ArrayList<String>>() {
                    @Override
                    public void call(Subscriber<? super ArrayList<String>> subscriber) {
                        ArrayList<String> localSrts = new ArrayList<String>();
                        if (fileToPlay.mLocation == 0) {
                            File parent = new File(targetPath);
                            File[] files = parent.listFiles(new FileFilter() {
                                @Override
                                public boolean accept(File pathname) {
                                    // Names starting with "." are skipped.
                                    return !pathname.getName().startsWith(".");
                                }
                            });
                            if (files != null && files.length > 0) {
                                for (File file : files) {
                                    if (!file.isDirectory()) {
                                        String name = FileInfoUtils.fileName(file.getPath());
                                        name = name.toLowerCase();
                                        if (name.endsWith(".srt") || name.endsWith(".stl")
                                                || name.endsWith(".scc") || name.endsWith(".xml")
                                                || name.endsWith(".ass")) {
                                            localSrts.add("file://" + file.getPath());
                                        }
                                    }
                                }
                            }
                        }
                        // Always emits exactly one list, even an empty one, so the loading state
                        // always ends through startOpenSrtTask.
                        subscriber.onNext(localSrts);
                        subscriber.onCompleted();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ArrayList<String>>() {
                            @Override
                            public void call(ArrayList<String> strings) {
                                startOpenSrtTask(strings);
                            }
                        });
            }
        }
    }

    /**
     * 打开字幕任务
     */
    private void startOpenSrtTask(List<String> srtListPaths) {
        openSrtSubscription = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<ChooseSrtBean> tmpDataBeans = SubtitleTool.getChooseSrtBeanList(srtListPaths);
                XLog.d("vvv tmpDataBeans:" + tmpDataBeans.size());
                if (tmpDataBeans.size() > 0) {
                    mData.clear();
                    mData.addAll(tmpDataBeans);
                    // The old selection index referred to the previous list, so it is reset to no
                    // selection.
                    mChooseSrtAdapter.selectedPosition = -1;
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean dataHasValue) {
                        if (!dataHasValue) {
                            emptyTextView.setText(R.string.DM_Srt_no_file);
                        }
                        mChooseSrtAdapter.notifyDataSetChanged();
                        pb_srt_loading.setVisibility(View.GONE);
                        // CompositeSubscription.remove also unsubscribes, which lets the next
                        // openSrt pass the guard. The result is delivered through the main thread,
                        // so this runs after the assignment and the add below.
                        mCompositeSubscription.remove(openSrtSubscription);
                    }
                });
        mCompositeSubscription.add(openSrtSubscription);
    }

    private void getFileUris(ArrayList<DMFile> files) {
        Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
            @Override
            public void call(Subscriber<? super List<DMFile>> subscriber) {
                for (DMFile dmFile : files) {
                    dmFile.mUri = DMNativeAPIs.getInstance().nativeGetUriByToken(dmFile.getPath());
                }
                subscriber.onNext(files);
                subscriber.onCompleted();
            }
        })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMFile>>() {
                    @Override
                    public void call(final List<DMFile> dmFiles) {
                        final List<String> tempSrts = new ArrayList<String>();
                        for (final DMFile file : dmFiles) {
                            getFullPath(file).subscribeOn(Schedulers.io())
                                    .subscribe(new Action1<String>() {
                                        @Override
                                        public void call(String s) {
                                            tempSrts.add(s);
                                            // Each path arrives on an io thread. The list is
                                            // opened only when the count of received paths equals
                                            // the number of files, so each getFullPath must emit
                                            // exactly one value. If one emits nothing,
                                            // startOpenSrtTask is not called for this batch.
                                            if (tempSrts.size() == dmFiles.size()) {
                                                startOpenSrtTask(tempSrts);
                                            }
                                        }
                                    });

                        }
                    }
                });
    }

    /**
     * 异步解析播放记录中的字幕文件
     */
    private void parseSubtitle() {
        if (parseSubtitleSubscription == null || parseSubtitleSubscription.isUnsubscribed()) {
            parseSubtitleSubscription = Observable.fromCallable(new Callable<TimedTextObject>() {
                @Override
                public TimedTextObject call() throws Exception {
                    VlcPlayRecordDB recordDB = VlcPlayRecordDB.getInstance(VideoPlayerActivity.this);
                    // The lookup key is the path form of the playing URI, with host and query
                    // removed for http URIs.
                    String playPath = getValuedPathFromUri(mUri);
                    PlayRecordBean bean = recordDB.getRecordByUrl(playPath);
                    TimedTextObject tempSrt = null;
                    // A subtitle is parsed only when the stored record has subtitles switched on
                    // and a subtitle path.
                    if (bean != null && bean.subtitle_onoff && bean.subtitle_path != null) {
                        tempSrt = SubtitleTool.parseCaption(bean.subtitle_path);
                    }
                    return tempSrt;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<TimedTextObject>() {
                        @Override
                        public void call(TimedTextObject srt) {
                            // A null result means no stored subtitle, and the player is left as it
                            // is.
                            if (srt != null) {
                                XLog.d("vvv parseCaption has substile");
                                toogle_on = true;
                                layout_srt.setVisibility(View.VISIBLE);
                                setSrts(srt);
                                refreshSrtPosition();
                            }
                            // Unsubscribes the finished parse so a later call can start it again.
                            mCompositeSubscription.remove(parseSubtitleSubscription);
                        }
                    });

            mCompositeSubscription.add(parseSubtitleSubscription);
        }
    }

    public void setSrts(TimedTextObject srt) {
        srts = srt;
    }

    private void updateTimedText(int curPos) {

        // No parsed subtitle or no captions means nothing is drawn.
        if (srts == null || srts.captions == null) {
            return;
        }

        for (final Map.Entry<Integer, Caption> entry : srts.captions.entrySet()) {
            Caption caption = entry.getValue();

            // Both bounds are exclusive, so at exactly the start or end millisecond the caption is
            // not set. When several captions match, the last one visited in the map's iteration
            // order wins.
            if (curPos > caption.start.getMseconds()
                    && curPos < caption.end.getMseconds()) {
                mTVSrt1.setText(caption.content);
                mTVSrt2.setText(caption.content1);
            } else {
                // A caption whose end lies more than 3000 ms behind curPos clears both lines. In a
                // shorter gap between captions, the previous text stays on screen.
                if (curPos - caption.end.getMseconds() > 3000) {
                    mTVSrt1.setText("");
                    mTVSrt2.setText("");
                }
            }
        }
    }

    public void refreshSrtPosition() {
        if (toogle_on == true) {
            int newTop;
            if (vod_player_srt_seekbar != null) {
                // Moves the subtitle block down from the top by an amount set by the position
                // slider. At progress 0 the offset is margin + halfOfHeight; at max it is −margin
                // + halfOfHeight. Example: margin 100, progress 15, max 100 gives 100 + (−200 × 15
                // / 100) + halfOfHeight = 70 + halfOfHeight. The product is computed before
                // dividing by max, so integer truncation loses less.
                newTop = margin + margin * (-2) * vod_player_srt_seekbar.getProgress() / vod_player_srt_seekbar.getMax() + halfOfHeight;
            } else {
                // The slider only exists once the popup has been built. Until then the same
                // formula uses a fixed progress of 15 out of 100.
                newTop = margin + margin * (-2) * 15 / 100 + halfOfHeight;
            }
            FrameLayout.LayoutParams Params = (FrameLayout.LayoutParams) layout_srt.getLayoutParams();
            Params.setMargins(0, newTop, 0, 0);
            layout_srt.setLayoutParams(Params);
        }
    }

    /**
     * Touches the popup controls without null checks, so it must only be called after initPopView.
     */
    private void setSrtControlEnable(boolean enable) {
        tv_size_small.setEnabled(enable);
        tv_size_large.setEnabled(enable);
        vod_player_srt_seekbar.setEnabled(enable);
    }

    private void initPopView() {
        tv_size_small = (TextView) popView.findViewById(R.id.tv_size_small);
        tv_size_large = (TextView) popView.findViewById(R.id.tv_size_large);
        ib_toogle = (ImageButton) popView.findViewById(R.id.ib_toogle);
        vod_player_srt_seekbar = (SeekBar) popView.findViewById(R.id.vod_player_srt_seekbar);
        // The slider starts disabled; openSrt enables it.
        vod_player_srt_seekbar.setEnabled(false);
        lv_pop_srt_choose = (ListView) popView.findViewById(R.id.lv_pop_srt_choose);

        llyt_vod_pop_sub_srt_position = (LinearLayout) popView.findViewById(R.id.llyt_vod_pop_sub_srt_position);
        llyt_vod_pop_sub_srt_size = (LinearLayout) popView.findViewById(R.id.llyt_vod_pop_sub_srt_size);

        ViewGroup vg = (ViewGroup) lv_pop_srt_choose.getParent();

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = mInflater.inflate(R.layout.vod_pop_subtitle_empty_view, vg, false);

        // setEmptyView only switches visibility, so the empty view has to be added to the list's
        // parent first.
        vg.addView(emptyView);
        lv_pop_srt_choose.setEmptyView(emptyView);
        // The loading spinner and text live inside the empty view, so they show only while mData
        // is empty.
        pb_srt_loading = (ProgressBar) emptyView.findViewById(R.id.pb_srt_onoff);
        pb_srt_loading.setVisibility(View.GONE);
        emptyTextView = (TextView) emptyView.findViewById(R.id.tv_choose_empty);

        mChooseSrtAdapter = new ChooseSrtAdapter(VideoPlayerActivity.this, mData);
        lv_pop_srt_choose.setAdapter(mChooseSrtAdapter);

        tv_size_large.setOnClickListener(subtitleListener);
        tv_size_small.setOnClickListener(subtitleListener);
        ib_toogle.setOnClickListener(subtitleListener);
        vod_player_srt_seekbar.setOnSeekBarChangeListener(subtitleSeekChangeListener);
        lv_pop_srt_choose.setOnItemClickListener(popUpWindowOnItemClickListener);

        // 50 dp in pixels is the base offset used by refreshSrtPosition.
        halfOfHeight = dip2px(this, 50);
    }

    private String getValuedPathFromUri(Uri uri) {
        String path = uri.toString();
        if (path.startsWith("http")) {
            path = path.replace("http://", "");
            path = path.substring(path.indexOf("/"));
            if (path.contains("efs/")) {
                // For "efs/" URLs, everything from the last "&kid" on is cut. Such URLs must
                // contain "&kid", or lastIndexOf gives −1 and substring throws.
                path = path.substring(0, path.lastIndexOf("&kid"));
            } else {
                if (path.contains("?")) {
                    // The query string is removed so the key stays the same whatever token the URL
                    // carried. Example: "/a/b.mp4?t=1" becomes "/a/b.mp4".
                    path = path.substring(0, path.lastIndexOf("?"));
                }
            }
            XLog.d("ddd getPathValue:" + path);
            return path;
        }
        return path;
    }


    /**
     * Watches the system auto-rotate setting and switches the requested orientation when it
     * changes.
     */
    private class RotationObserver extends ContentObserver {

        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        //屏幕旋转设置改变时调用
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            XLog.d("旋转屏幕设置有变化");
            // Sensor rotation is allowed only when the status is 1 and the player is not locked;
            // any other case pins the orientation.
            if (getRotationStatus(VideoPlayerActivity.this) == 1
                    && mIsLocked == false) {
                XLog.d("开启旋转");
                mOrientationListener.enable();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (getRotationStatus(VideoPlayerActivity.this) == 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                } else {
                    setRequestedOrientation(getScreenOrientation(100));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // SCREEN_ORIENTATION_LOCKED exists only from JELLY_BEAN_MR2 on, hence the
                    // version check.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    setRequestedOrientation(getScreenOrientation(100));
                }
            }
        }


        public void startObserver() {
            // Passing false means only this exact setting URI triggers onChange, not any URI below
            // it.
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            // Must be called once for each startObserver, before the activity goes away, since the
            // resolver keeps a reference to this observer.
            mResolver.unregisterContentObserver(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vlc_player;
    }

    @Override
    public Object newP() {
        return null;
    }
}
