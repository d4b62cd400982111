/*
 * Turns DMFile entries (device, local or network) into viewer launches, playback and thumbnail
 * URLs, cached local copies, shares, download tasks and the actions of the multi-select bottom
 * bar. A device file is either streamed through an HTTP URL built from the server host and the
 * file's URI or path, or downloaded into an app cache folder through cacheFile or cacheHttpFile.
 * Both show a single progress dialog and report back with code 0 (done), -1 (cancelled) or -2
 * (failed). Picture viewers get their list through the static mPictures field and mode flags, and
 * video lists are trimmed to a window around the chosen item first. The single shared instance
 * holds the progress dialog, cancel flag, current download and last progress value, so a new cache
 * request is ignored while a dialog is showing. Recursive helpers walk local folders with
 * java.io.File and device folders through the storage service to collect files, folders and sizes.
 */
package com.elnolix.cloud.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMDownload;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.google.gson.JsonObject;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.upload.FileTransferService;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.glide.ThumbSize;
import com.elnolix.cloud.model.DMSubTask;
import com.elnolix.cloud.model.DMTask;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.model.MyGlideUrl;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.ui.activity.ImagePagerActivity;
import com.elnolix.cloud.ui.activity.ImagePagerActivityFromSH;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.activity.PDFReaderActivity;
import com.elnolix.cloud.ui.activity.VideoPlayerActivity;
import com.elnolix.cloud.ui.activity.WebCommunicateActivity;
import com.elnolix.cloud.ui.fragment.AddTagFragment;
import com.elnolix.cloud.ui.fragment.CopyToEncryptionFragment;
import com.elnolix.cloud.ui.fragment.PathSelectFragment;
import com.elnolix.cloud.ui.fragment.SpecialFileFragment;
import com.elnolix.cloud.ui.fragment.settings.TaskSettingsFragment;
import com.elnolix.cloud.ui.widget.dialog.FileDetailsDialog;
import com.elnolix.cloud.ui.widget.dialog.ProgressDialog;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.cloud.util.DownloadUtil;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.MD5;
import com.elnolix.cloud.util.SDCardUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.filemanage.SpaceResponse;
import com.elnolix.network.beans.transfer.AddTaskInfo;
import com.elnolix.txtviewer.ReadActivity;
import com.elnolix.txtviewer.db.BookList;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import longsys.commonlibrary.bean.SelectableItem;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.kit.Kits;

import org.litepal.LitePal;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileOperationHelper {
    public static Rect imageDataRect;
    /**
     * List handed to the picture viewers. Every picture opener stores its list here and puts only
     * the start position and mode extras in the intent, so this must be set before the activity
     * starts. The next opener call replaces it.
     */
    public static List<DMFile> mPictures;
    public static RecyclerView picView;
    /**
     * Mode flags written together with mPictures. simpleComsume is true only after
     * openPictureSimple and isRecycleComsume only after openRecyclePicture. Every other opener
     * clears both, so a mode set by one viewer launch never carries into the next.
     */
    public static boolean simpleComsume;

    public static boolean isRecycleComsume;

    public static ArrayList<View> recentDataView = new ArrayList<>();
    public static XRecyclerView recyclerView;
    /**
     * Lazily created single instance. All callers share it, and with it the progress dialog, the
     * cancel flag, the running download and the throttling counter below.
     */
    private static FileOperationHelper mHelper;
    /**
     * Dialog shared by cacheFile and cacheHttpFile. While it is showing, both methods return
     * without doing anything, so only one cache download is driven at a time.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Reset to false at the start of each cache request and set by the dialog's cancel button.
     * Failure callbacks read it to tell a user cancel (code -1) from a real failure (code -2).
     */
    private boolean mCancelCache;
    private FileDetailsDialog mDetailDialog;
    /**
     * Bytes already downloaded at the last progress emission of the device download path. Used to
     * throttle updates to roughly two-percent steps and reset to 0 before each download starts.
     */
    private double mProgress;
    /**
     * Device download currently running in doDownload. The cancel button passes it to the storage
     * service's cancelTask. It is assigned on the io thread when the download is built, so it is
     * still null if cancel is pressed before that.
     */
    private DMDownload download;
    /**
     * Last ShareTask started by the share action in initTaskList; each new share replaces it.
     */
    public ShareTask mShareTask;

    /**
     * Files shown by the details dialog. showMoreTaskPop stores the selection here right before it
     * creates FileDetailsDialog.
     */
    private List<DMFile> selectedFiles;

    public List<DMFile> getSelectedFiles() {
        return selectedFiles;
    }

    public void setSelectedFiles(List<DMFile> selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

    /**
     * Known spaces used by getDisplayPath to turn a 33-character path prefix into a space name.
     * While it is null, the space-name part of a public path is left empty.
     */
    private List<SpaceResponse.DataBean.SpaceListBean> spaceList;

    public void setSpaceList(List<SpaceResponse.DataBean.SpaceListBean> spaceList) {
        this.spaceList = spaceList;
    }

    private FileOperationHelper() {

    }

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static FileOperationHelper getInstance() {
        if (mHelper == null) {
            mHelper = new FileOperationHelper();
        }
        return mHelper;
    }

    /**
     * Copies the caller's list before trimming, so the list given to the player is never the
     * caller's own list, even when dealData returns it untrimmed. A null or empty list opens
     * nothing.
     */
    public void openVideo(Context context, List<DMFile> list, int item) {
        if (list == null || list.size() == 0)
            return;
        DataBean dataBean = dealData(new ArrayList<>(list), item);
        startVideoPlayerActivity(context, dataBean.list, dataBean.curIndex, false);
    }

    /**
     * Same flow as openVideo, but the caller's list goes to dealData as is. When it holds no more
     * than the play size, the player receives that very list. isDecryption is passed to the player
     * unchanged.
     */
    public void openEncryptionVideo(Context context, ArrayList<DMFile> list, int item, boolean isDecryption) {
        if (list == null || list.size() == 0)
            return;
        DataBean dataBean = dealData(list, item);
        startVideoPlayerActivity(context, dataBean.list, dataBean.curIndex, isDecryption);
    }

    // Long lists are cut down to a window of items around the current index
    private DataBean dealData(ArrayList<DMFile> list, int item) {
        // Lists no longer than Constant.VIDEO_PLAY_SIZE are returned whole with the index
        // unchanged. Longer lists are cut to an inclusive range [left, right], and curIndex is
        // re-based so it still points at the chosen item inside the sublist.
        DataBean dataBean = new DataBean();
        int count = Constant.VIDEO_PLAY_SIZE;
        int curIndex = item;
        XLog.d("dealData total:" + list.size() + ",cur:" + curIndex);
        dataBean.curIndex = curIndex;
        dataBean.list = list;
        if (list.size() > count) {
            ArrayList<DMFile> subList = new ArrayList<>();
            // shift is half the play size, rounded down. In the middle case the window spans shift
            // items on each side of the current item, so an even size gives size + 1 items. For
            // example, a size of 10 yields 11 items.
            int shift = count / 2;
            int left = curIndex - shift;
            int right = curIndex + shift;
            // Near the start, the window is pinned at 0 and extended to twice shift past the
            // current item, then clamped to the last index. For example, with size 10, 30 items
            // and index 2: shift 5, left -3 becomes 0, right is 12, so items 0..12 are kept and
            // the index stays 2.
            if (left < 0) {
                left = 0;
                right = curIndex + shift + shift;
                if (right > list.size() - 1)
                    right = list.size() - 1;
                XLog.d("dealData 111 shift:" + curIndex + ",end:" + right);
            } else if (right >= list.size()) {
                // Near the end, the window is pinned at the last item and left becomes list size
                // minus play size, which is at least 1 because the list is longer. For example,
                // with size 10, 30 items and index 27: right 29, left 27-(10-2)+1 = 20, the new
                // index is 7, and items 20..29 are kept.
                right = list.size() - 1;
                left = curIndex - (count - (right - curIndex)) + 1;
                curIndex = curIndex - left;
                XLog.d("dealData 222 curIndex:" + curIndex + ",start:" + left + ",end:" + right);
            } else {
                XLog.d("dealData 333 curIndex:" + shift + ",start:" + left + ",end:" + right);
                // In the middle case, left is curIndex - shift, so the chosen item always sits at
                // position shift. For example, with size 10 and index 15, items 10..20 are kept
                // and the new index is 5.
                curIndex = shift;
            }
            // Both bounds are inclusive, so right - left + 1 items are copied.
            for (int i = left; i <= right; i++) {
                subList.add(list.get(i));
            }
            dataBean.curIndex = curIndex;
            dataBean.list = subList;
        }
        return dataBean;
    }

    /**
     * Pauses the audio player before the video starts, so the two never play together. It also
     * stops auto-connect through App before launching the player with the current server host.
     */
    private void startVideoPlayerActivity(Context context, ArrayList<DMFile> list, int curIndex, boolean isDecryption) {
        if (AodPlayer.getInstance().getIsPlaying()) {
            AodPlayer.getInstance().pause();
        }
        App.getInstance().setStopAutoConnect(true);
        VideoPlayerActivity.start(context, ServerProperty.getHost(), list, curIndex, isDecryption);
    }

    /**
     * Plays one file in simple-consume mode through the player's other start overload. The current
     * host is not passed here, unlike startVideoPlayerActivity, but the audio pause and the
     * auto-connect stop are repeated.
     */
    public void openVideoSimpleConsume(Context context, DMFile dmFile) {
        ArrayList<DMFile> dmFiles = new ArrayList<>();
        dmFiles.add(dmFile);
        if (AodPlayer.getInstance().getIsPlaying()) {
            AodPlayer.getInstance().pause();
        }
        App.getInstance().setStopAutoConnect(true);
        VideoPlayerActivity.start(context, dmFiles, true, false);
    }

    /**
     * Wraps a single file in a one-item list at index 0, so no trimming is needed.
     */
    public void openVideo(Context context, DMFile dmFile) {
        ArrayList<DMFile> dmFiles = new ArrayList<>();
        dmFiles.add(dmFile);
        startVideoPlayerActivity(context, dmFiles, 0, false);
    }

    /**
     * Collects playback URLs for sibling subtitle files. Matching uses endsWith on the exact
     * lower-case extensions, so a name like "A.SRT" is not picked up. Folders and entries without
     * a path are skipped, and a null or empty input gives an empty list.
     */
    public ArrayList<String> getSubtilesInCurrentPath(List<? extends DMFile> files) {
        ArrayList<String> subtitlePaths = new ArrayList<>();
        if (files == null || files.size() <= 0) {
            return subtitlePaths;
        }
        for (DMFile file : files) {
            String fileName = file.getName();
            if ((fileName.endsWith(".srt")
                    || fileName.endsWith(".stl")
                    || fileName.endsWith(".scc")
                    || fileName.endsWith(".xml")
                    || fileName.endsWith(".ass"))
                    && !file.isDir && file.getPath() != null) {
                subtitlePaths.add(getFullPath(file));
            }
        }
        return subtitlePaths;
    }

    /**
     * Builds a playlist from dmFiles and starts the audio player on dmFile. The player needs the
     * overlay permission, so without it only a dialog offering the system settings page is shown
     * and nothing plays.
     */
    public void openMusic(Activity context, final boolean isUsePublicNet, final DMFile dmFile, List<DMFile> dmFiles) {
        List<String> names = new ArrayList<>();
        final List<String> localPaths = new ArrayList<>();
        final List<String> publicPaths = new ArrayList<>();
        // names, localPaths and publicPaths are filled in the same order, so index i refers to the
        // same file in all three. The public switch below relies on this when it replaces entries
        // by index.
        for (DMFile dmFile1 : dmFiles) {
            names.add(dmFile1.mName);
            localPaths.add(getFullPath(dmFile1));
            publicPaths.add(dmFile1.getPath());
        }
        if (!Settings.canDrawOverlays(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("请您开启音乐悬浮窗权限以保证运行。");
            builder.setCancelable(false);
            builder.setPositiveButton("立即设置", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName()));
                    context.startActivityForResult(intent, 258);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("稍后", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            // Local files, and encrypted files on devices without public encrypted playback, are
            // played straight from their getFullPath URLs with no extra request.
            if (dmFile.mLocation == DMFile.LOCATION_LOCAL || (!DeviceSupportFetcher.isSupportEfsPublicConsume() && App.getInstance().getEncryptionRootPath() != null && dmFile.getPath().contains(App.getInstance().getEncryptionRootPath()))) {
                AodPlayer.getInstance().setPreviewMode(false);
                AodPlayer.getInstance().setPlayList(names, localPaths);
                AodPlayer.getInstance().startPlay(context, getFullPath(dmFile));
            } else {
                // The paths are switched to public URLs when the device supports public encrypted
                // playback, or when it supports the v1 network API and the caller asked for the
                // public network. Otherwise the full paths are played as they are.
                if (DeviceSupportFetcher.isSupportEfsPublicConsume() || (DeviceSupportFetcher.isSupportNetApiV1() && isUsePublicNet)) {
                    HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance()
                            .switchUrlToPublic(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), publicPaths)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<JsonObject>() {
                                @Override
                                public void call(JsonObject jsonObject) {
                                    // playUrl starts as the direct URL. If the response has a
                                    // non-zero error_code, the loop is skipped and playback still
                                    // starts with the unchanged direct paths.
                                    String playUrl = getFullPath(dmFile);
                                    if (jsonObject.get("error_code").getAsInt() == 0) {
                                        for (int i = 0; i < publicPaths.size(); i++) {
                                            // Each public path is looked up as a key in
                                            // data.pathMap, so the response must contain every
                                            // requested path. A missing key makes get() return
                                            // null, and the getAsString call then throws.
                                            String url = jsonObject.get("data").getAsJsonObject().get("pathMap").getAsJsonObject().get(publicPaths.get(i)).getAsString();
                                            // Every public URL gets "&type=0". The current file's
                                            // uri and playUrl are updated so that startPlay below
                                            // uses the public URL.
                                            url = url + "&type=0";
                                            localPaths.set(i, url);
                                            if (dmFile.getPath().equals(publicPaths.get(i))) {
                                                dmFile.setUri(url);
                                                playUrl = url;
                                            }
                                        }
                                    }
                                    AodPlayer.getInstance().setPreviewMode(false);
                                    AodPlayer.getInstance().setPlayList(names, localPaths);
                                    AodPlayer.getInstance().startPlay(context, playUrl);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // On a failed request the stack trace is printed and the
                                    // player is not started.
                                    throwable.printStackTrace();
                                }
                            });
                } else {
                    // Device file with no public switch: play the direct URLs built by
                    // getFullPath.
                    AodPlayer.getInstance().setPreviewMode(false);
                    AodPlayer.getInstance().setPlayList(names, localPaths);
                    AodPlayer.getInstance().startPlay(context, getFullPath(dmFile));
                }
            }
        }
    }

    /**
     * The default value is the resource tag array joined with a trailing "#" after each tag. It is
     * used only when nothing is stored under SAVE_TAGS.
     */
    public List<String> getTagList(Context context) {
        List<String> result = new ArrayList<>();
        String tmp = "";
        String[] tags = context.getResources().getStringArray(R.array.tag_text);
        for (String s : tags) {
            tmp += s;
            tmp += "#";
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String tagString = sp.getString("SAVE_TAGS", tmp);
        if (tagString != null) {
            // String.split drops trailing empty strings, so "a#b#" gives ["a", "b"]. A tag that
            // itself contains "#" comes back as two tags.
            result.addAll(Arrays.asList(tagString.split("#")));
        }
        return result;
    }

    /**
     * Stores the tags as one "#"-terminated string, the same format getTagList splits. For
     * example, ["a", "b"] is saved as "a#b#". A null list is treated as empty.
     */
    public void saveTagList(Context context, List<String> tags) {
        if (null == tags)
            tags = new ArrayList<>();
        String result = "";
        String[] array = tags.toArray(new String[tags.size()]);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor;
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                result += array[i];
                result += "#";
            }

            editor = sp.edit();
            editor.putString("SAVE_TAGS", result);
            editor.commit();
        } else {
            editor = sp.edit();
            // With no tags, null is written. SharedPreferences treats that as removing the key, so
            // the next getTagList falls back to the resource defaults rather than returning an
            // empty list.
            editor.putString("SAVE_TAGS", null);
            editor.commit();
        }
    }

    public String getFullPath(DMFile file) {
        String fullPath = null;
        if (file.mLocation == DMFile.LOCATION_UDISK) {
            // The encryption check is a substring match of the root inside the path, so it holds
            // anywhere in the path, not only at its start.
            if (App.getInstance().getEncryptionRootPath() != null && file.getPath().contains(App.getInstance().getEncryptionRootPath())) {
                fullPath = getEncryptionFullPath(file);
            } else {
                fullPath = "http://" + ServerProperty.getHost() + file.mUri;
            }
        } else {
            if (file.mLocation == DMFile.LOCATION_NET) {
                fullPath = file.mPath;
            } else {
                fullPath = "file://" + file.mPath;
            }
        }
        return fullPath;
    }

    /**
     * The return type varies: a MyGlideUrl for device and local files, the raw path string for
     * network files, and null for a device file with no URI. Glide callers must accept all of
     * these.
     */
    public Object getThumbFullPath(DMFile file) {
        String fullPath = "";
        if (file.mLocation == DMFile.LOCATION_UDISK) {
            // The thumbnail route is used unless the file is encrypted and the device lacks public
            // encrypted playback. Encrypted files on such devices load from their full encrypted
            // URL instead.
            if (DeviceSupportFetcher.isSupportEfsPublicConsume() || App.getInstance().getEncryptionRootPath() == null || !file.getPath().contains(App.getInstance().getEncryptionRootPath())) {
                String thumb = null;
                Log.i("Thumb_PATH", "thumb : " + thumb);
                if (!TextUtils.isEmpty(thumb)) {
                    return new File(thumb);
                }
                // With the v1 network API, a MyGlideUrl carrying the path, the public-switch type
                // and the small size is returned, and no host URL is built here.
                if (DeviceSupportFetcher.isSupportNetApiV1()) {
                    return new MyGlideUrl(file.getPath(), MyGlideUrl.SwitchParam.TYPE_SWITHC_PUBLIC, ThumbSize.TYPE_SMALL.ordinal());
                }
                if (TextUtils.isEmpty(file.mUri)) {
                    return null; // no thumbnail here, nor a URI to fetch one from
                }
                // Otherwise the device's own thumbnail request is used, by appending the
                // small-thumbnail parameter to the file URI.
                fullPath = "http://" + ServerProperty.getHost() + file.mUri + "&THUMBNAIL=small";
            } else {
                fullPath = getFullPath(file);
            }
        } else {
            // Network files return their path string directly, without a MyGlideUrl wrapper.
            if (file.mLocation == DMFile.LOCATION_NET) {
                return file.mPath;
            }
            fullPath = "file://" + file.mPath;
        }
        return new MyGlideUrl(fullPath);
    }

    /**
     * Builds the encrypted-consume URL: the file path is encoded by FileInfoUtils and the SDK's
     * source token is appended as kid. Any location other than the device gives null.
     */
    private String getEncryptionFullPath(DMFile file) {
        String fullPath = null;
        if (file.mLocation == DMFile.LOCATION_UDISK) {
            fullPath = "http://" + ServerProperty.getHost() + "/cloud/v1/efs/file?opt=consume&path="
                    + FileInfoUtils.encodeUri(file.mPath)
                    + "&kid=" + DMCSDK.getInstance().getSrcToken();
        }
        return fullPath;
    }

    /**
     * Same routing as getThumbFullPath, with three differences: a median thumbnail is asked for,
     * network paths are also wrapped in MyGlideUrl, and there is no empty-URI check before the
     * host URL is built.
     */
    public Object getMedianThumbFullPath(DMFile file) {
        String fullPath = "";
        if (file.mLocation == DMFile.LOCATION_UDISK) {
            if (DeviceSupportFetcher.isSupportEfsPublicConsume() || App.getInstance().getEncryptionRootPath() == null || !file.getPath().contains(App.getInstance().getEncryptionRootPath())) {
                String thumb = null;
                if (!TextUtils.isEmpty(thumb)) {
                    return new File(thumb);
                }
                if (DeviceSupportFetcher.isSupportNetApiV1()) {
                    // Files over 12 MiB (12 * 1024 * 1024 = 12,582,912 bytes) get the small
                    // thumbnail and smaller files the median one. For example, a 20,000,000-byte
                    // file asks for small.
                    return new MyGlideUrl(file.getPath(), MyGlideUrl.SwitchParam.TYPE_SWITHC_PUBLIC, (file.mSize > 12 * 1024 * 1024 ? ThumbSize.TYPE_SMALL : ThumbSize.TYPE_MIDIAN).ordinal());
                }

                fullPath = "http://" + ServerProperty.getHost() + file.mUri + "&THUMBNAIL=median";
            } else {
                fullPath = getFullPath(file);
            }
        } else {
            if (file.mLocation == DMFile.LOCATION_NET) {
                fullPath = file.mPath;
            } else {
                fullPath = "file://" + file.mPath;
            }
        }
        return new MyGlideUrl(fullPath);
    }

    /**
     * Video covers on the device use the device IP directly when the SDK reports it as on the LAN,
     * and the server host otherwise. Any other location is read as a local file.
     */
    public MyGlideUrl getThumbFullPathVideoCover(DMFile file) {
        String fullPath = null;
        if (file.mLocation == DMFile.LOCATION_UDISK) {
            if (DMCSDK.getInstance().isDevLan(DMCSDK.getInstance().getConnectingDevice().getIp())) {
                fullPath = "http://" + DMCSDK.getInstance().getConnectingDevice().getIp() + file.mUri + "&THUMBNAIL=median";
            } else {
                fullPath = "http://" + ServerProperty.getHost() + file.mUri + "&THUMBNAIL=median";
            }
        } else {
            fullPath = "file://" + file.mPath;
        }
        return new MyGlideUrl(fullPath);
    }

    /**
     * Like the video cover URL, but asks for the original thumbnail size and returns a plain
     * GlideUrl rather than MyGlideUrl.
     */
    public GlideUrl getThumbFullPathOriginal(DMFile file) {
        String fullPath = null;
        if (file.mLocation == DMFile.LOCATION_UDISK) {
            if (DMCSDK.getInstance().isDevLan(DMCSDK.getInstance().getConnectingDevice().getIp())) {
                fullPath = "http://" + DMCSDK.getInstance().getConnectingDevice().getIp() + file.mUri + "&THUMBNAIL=original";
            } else {
                fullPath = "http://" + ServerProperty.getHost() + file.mUri + "&THUMBNAIL=original";
            }
        } else {
            fullPath = "file://" + file.mPath;
        }
        return new GlideUrl(fullPath);
    }

    /**
     * Same as openPicture, plus the isDownLoad extra set to true. An empty list starts nothing,
     * and a null list throws on size().
     */
    public void openDownloadPicture(Context context, List<DMFile> dmFiles, int item) {
        if (dmFiles.size() == 0) {
            return;
        }
        mPictures = dmFiles;
        simpleComsume = false;
        isRecycleComsume = false;
        Intent i = new Intent(context, ImagePagerActivity.class);
        i.putExtra("Imageloader.IMAGE_POSITION", item);
        i.putExtra("isDownLoad", true);
        context.startActivity(i);
    }

    public void openPicture(Context context, List<DMFile> dmFiles, int item) {
        if (dmFiles.size() == 0) {
            return;
        }
        mPictures = dmFiles;
        simpleComsume = false;
        isRecycleComsume = false;
        Intent i = new Intent(context, ImagePagerActivity.class);
        i.putExtra("Imageloader.IMAGE_POSITION", item);
        context.startActivity(i);
    }

    /**
     * Adds the caller's source marker as Imageloader.FROM; the viewer list still goes through
     * mPictures.
     */
    public void openPicture(Context context, List<DMFile> dmFiles, int item, int from) {
        if (dmFiles.size() == 0) {
            return;
        }
        mPictures = dmFiles;
        simpleComsume = false;
        isRecycleComsume = false;
        Intent i = new Intent(context, ImagePagerActivity.class);
        i.putExtra("Imageloader.FROM", from);
        i.putExtra("Imageloader.IMAGE_POSITION", item);
        context.startActivity(i);
    }

    /**
     * Like the FROM variant, and also marks the viewer session as encrypted with
     * Imageloader.ENCRYPTION.
     */
    public void openEncryptionPicture(Context context, List<DMFile> dmFiles, int item, int from) {
        if (dmFiles.size() == 0) {
            return;
        }
        mPictures = dmFiles;
        simpleComsume = false;
        isRecycleComsume = false;
        Intent i = new Intent(context, ImagePagerActivity.class);
        i.putExtra("Imageloader.FROM", from);
        i.putExtra("Imageloader.IMAGE_POSITION", item);
        i.putExtra("Imageloader.ENCRYPTION", true);
        context.startActivity(i);
    }

    /**
     * Passes isShowTaskItemView to the viewer as the isShowTask extra.
     */
    public void openRecentPicture(Context context, List<DMFile> dmFiles, int item, boolean isShowTaskItemView) {
        if (dmFiles.size() == 0) {
            return;
        }
        mPictures = dmFiles;
        simpleComsume = false;
        isRecycleComsume = false;
        Intent i = new Intent(context, ImagePagerActivity.class);
        i.putExtra("isShowTask", isShowTaskItemView);
        i.putExtra("Imageloader.IMAGE_POSITION", item);
        context.startActivity(i);
    }

    /**
     * Passes the caller's flag through unchanged as the gone extra.
     */
    public void openPicture(Context context, List<DMFile> dmFiles, int item, boolean gone) {
        if (dmFiles.size() == 0) {
            return;
        }
        mPictures = dmFiles;
        simpleComsume = false;
        isRecycleComsume = false;
        Intent i = new Intent(context, ImagePagerActivity.class);
        i.putExtra("Imageloader.IMAGE_POSITION", item);
        i.putExtra("gone", gone);
        context.startActivity(i);
    }

    /**
     * Opens ImagePagerActivityFromSH instead of ImagePagerActivity, with the same static list
     * hand-off.
     */
    public void openPictureFromSH(Context context, List<DMFile> dmFiles, int item) {
        if (dmFiles.size() == 0) {
            return;
        }
        mPictures = dmFiles;
        simpleComsume = false;
        isRecycleComsume = false;
        Intent i = new Intent(context, ImagePagerActivityFromSH.class);
        i.putExtra("Imageloader.IMAGE_POSITION", item);
        context.startActivity(i);
    }

    /**
     * The only opener that sets simpleComsume to true.
     */
    public void openPictureSimple(Context context, List<DMFile> dmFiles, int item) {
        if (dmFiles.size() == 0) {
            return;
        }
        mPictures = dmFiles;
        simpleComsume = true;
        isRecycleComsume = false;
        Intent i = new Intent(context, ImagePagerActivity.class);
        i.putExtra("Imageloader.IMAGE_POSITION", item);
        context.startActivity(i);
    }

    /**
     * The only opener that sets isRecycleComsume to true.
     */
    public void openRecyclePicture(Context context, List<DMFile> dmFiles, int item) {
        if (dmFiles.size() == 0) {
            return;
        }
        mPictures = dmFiles;
        simpleComsume = false;
        isRecycleComsume = true;
        Intent i = new Intent(context, ImagePagerActivity.class);
        i.putExtra("Imageloader.IMAGE_POSITION", item);
        context.startActivity(i);
    }

    /**
     * Opens a text file in ReadActivity. Device files are first copied into a cache folder named
     * by generateFileId. Any other location is opened from its own path.
     */
    public void openTxt(final Activity context, final DMFile dmFile) {
        if (dmFile.mLocation == DMFile.LOCATION_UDISK) {
            // The folder name comes from path, modification time and device ID, so a changed
            // remote file maps to a new folder. That is why an existing copy is reused here
            // without a timestamp check.
            File cacheRootDir = new File(App.getInstance().getExternalCacheDir(), generateFileId(dmFile));
            if (!cacheRootDir.exists()) {
                cacheRootDir.mkdir();
            }
            File file = new File(cacheRootDir.getPath(), dmFile.getName());
            if (file.exists()) {
                DMFile d = new DMFile();
                d.mName = file.getName();
                d.mPath = file.getPath();
                d.mLocation = DMFile.LOCATION_LOCAL;
                BookList bookList = new BookList();
                bookList.setBookname(d.mName);
                bookList.setBookpath(d.mPath);
                // Every book is opened with id 1, whichever file it is.
                bookList.setId(1);
                ReadActivity.openBook(bookList, context);
            } else {
                // On a cache miss the file is downloaded through cacheFile. The callback may
                // arrive off the UI thread, so its handling is posted with runOnUiThread. Code -1
                // means the user cancelled and any other non-zero code means the download failed.
                cacheFile(context, dmFile, cacheRootDir.getPath(), context.getString(R.string.DM_Fileexplore_Loading_File), new OnCacheFinishListener() {
                    @Override
                    public void onCacheFinished(final int code, final DMFile d, final String outPath) {
                        context.runOnUiThread(() -> {
                            if (code == 0) {
                                File tmp = new File(outPath, d.getName());
                                DMFile newDMFile = new DMFile();
                                newDMFile.mName = d.getName();
                                newDMFile.mPath = tmp.getPath();
                                newDMFile.mLocation = DMFile.LOCATION_LOCAL;
                                BookList bookList = new BookList();
                                bookList.setBookname(newDMFile.mName);
                                bookList.setBookpath(newDMFile.mPath);
                                bookList.setId(1);
                                ReadActivity.openBook(bookList, context);
                            } else if (code == -1) {
                                ToastUtil.showErrorToast(context, "操作已停止");
                            } else {
                                ToastUtil.showErrorToast(context, R.string.DM_Remind_Operate_Download_Failed);
                            }
                        });
                    }
                });
            }
        } else {
            BookList bookList = new BookList();
            bookList.setBookname(dmFile.mName);
            bookList.setBookpath(dmFile.mPath);
            bookList.setId(1);
            ReadActivity.openBook(bookList, context);
        }
    }

    /**
     * Opens a PDF in PDFReaderActivity. Device files are read from a cache folder keyed by the
     * hash of path plus size, and a cached copy is trusted only when its timestamp matches the
     * remote one.
     */
    public void openPDF(final Activity context, final DMFile dmFile) {
        if (dmFile.mLocation == DMFile.LOCATION_UDISK) {
            File cacheRootDir = App.getInstance().getExternalCacheDir();
            if (!cacheRootDir.exists()) {
                cacheRootDir.mkdir();
            }
            // The folder name is the String hashCode of path and size concatenated. Two files with
            // the same path and size share a folder, and a hash collision would put different
            // files in one folder.
            File cacheDir = new File(cacheRootDir.getPath() + File.separator + (dmFile.mPath + dmFile.mSize).hashCode());
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }

            File file = new File(cacheDir.getPath(), dmFile.getName());
            // The copy's lastModified is compared with the remote modification time. A copy left
            // by an older version of the file fails this check and is deleted before a new
            // download.
            if (file.exists() && file.lastModified() == dmFile.getLastModify()) {
                DMFile d = new DMFile();
                d.mName = file.getName();
                d.mPath = file.getPath();
                d.mLocation = DMFile.LOCATION_LOCAL;
                Intent i = new Intent(context, PDFReaderActivity.class);
                i.putExtra("DMFile", (Parcelable) d);
                context.startActivity(i);
            } else {
                if (file.exists()) {
                    file.delete();
                }
                FileOperationHelper.getInstance().cacheFile(context, dmFile, cacheDir.getPath(), context.getString(R.string.DM_Fileexplore_Loading_File), new OnCacheFinishListener() {
                    @Override
                    public void onCacheFinished(final int code, final DMFile d, final String outPath) {
                        context.runOnUiThread(() -> {
                            if (code == 0) {
                                File tmp = new File(outPath, d.getName());
                                // Stamps the downloaded copy with the remote modification time, so
                                // the next open passes the cache check above without downloading
                                // again.
                                tmp.setLastModified(d.getLastModify());
                                DMFile newDMFile = new DMFile();
                                newDMFile.mName = d.getName();
                                newDMFile.mPath = tmp.getPath();
                                newDMFile.mLocation = DMFile.LOCATION_LOCAL;
                                Intent i = new Intent(context, PDFReaderActivity.class);
                                i.putExtra("DMFile", (Parcelable) newDMFile);
                                context.startActivity(i);
                            } else if (code == -1) {
                                ToastUtil.showErrorToast(context, "操作已停止");
                            } else {
                                ToastUtil.showErrorToast(context, "下载失败,请重试");
                            }
                        });
                    }
                });
            }
        } else {
            // Files not on the device are opened from their own path, marked as local.
            DMFile d = new DMFile();
            d.mName = dmFile.getName();
            d.mPath = dmFile.getPath();
            d.mLocation = DMFile.LOCATION_LOCAL;
            Intent i = new Intent(context, PDFReaderActivity.class);
            i.putExtra("DMFile", (Parcelable) d);
            context.startActivity(i);
        }
    }

    /**
     * The chosen row is matched by index to the open_as array: 0 text, 1 audio as a one-item
     * playlist, 2 video, 3 picture, 4 hand-off to another app. The order of that array must match
     * these cases.
     */
    public void openUnknown(final Activity context, final boolean isUsePublicNet, final DMFile dmFile) {
        new AlertDialog.Builder(context).setTitle(R.string.DM_Unknow_Open_As).setItems(R.array.open_as, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        FileOperationHelper.getInstance().openTxt(context, dmFile);
                        break;
                    case 1:
                        List<DMFile> dmFiles = new ArrayList<>();
                        dmFiles.add(dmFile);
                        FileOperationHelper.getInstance().openMusic(context, isUsePublicNet, dmFile, dmFiles);
                        break;
                    case 2:
                        FileOperationHelper.getInstance().openVideo(context, dmFile);
                        break;
                    case 3:
                        ArrayList<DMFile> dmFiles1 = new ArrayList<>();
                        dmFiles1.add(dmFile);
                        FileOperationHelper.getInstance().openPicture(context, dmFiles1, 0);
                        break;
                    case 4:
                        FileOperationHelper.getInstance().thirdPartOpen(context, dmFile);
                        break;
                    default:
                        break;
                }
            }

        }).show();
    }

    /**
     * Opens a non-device file with FileUtil.thirdPartOpen directly. A device file is first cached
     * using the same timestamp-checked hash folder as openPDF, and the local copy is opened.
     */
    public void openOthers(final Activity context, final DMFile dmFile) {
        Kits.File.getFileExtension(dmFile.getName());
        if (dmFile.mLocation != DMFile.LOCATION_UDISK) {
            FileUtil.thirdPartOpen(context, dmFile);
        } else {
            File cacheRootDir = App.getInstance().getExternalCacheDir();
            if (!cacheRootDir.exists()) {
                cacheRootDir.mkdir();
            }
            File cacheDir = new File(cacheRootDir.getPath() + File.separator + (dmFile.mPath + dmFile.mSize).hashCode());
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }

            File file = new File(cacheDir.getPath(), dmFile.getName());
            if (file.exists() && file.lastModified() == dmFile.getLastModify()) {
                DMFile d = new DMFile();
                d.mName = file.getName();
                d.mPath = file.getPath();
                d.mLocation = DMFile.LOCATION_LOCAL;
                FileUtil.thirdPartOpen(context, d);
            } else {
                if (file.exists()) {
                    file.delete();
                }
                FileOperationHelper.getInstance().cacheFile(context, dmFile, cacheDir.getPath(), context.getString(R.string.DM_Fileexplore_Loading_File), new OnCacheFinishListener() {
                    @Override
                    public void onCacheFinished(final int code, final DMFile d, final String outPath) {
                        context.runOnUiThread(() -> {
                            if (code == 0) {
                                File tmp = new File(outPath, d.getName());
                                tmp.setLastModified(d.getLastModify());
                                DMFile newDMFile = new DMFile();
                                newDMFile.mName = d.getName();
                                newDMFile.mPath = tmp.getPath();
                                newDMFile.mLocation = DMFile.LOCATION_LOCAL;
                                FileUtil.thirdPartOpen(context, newDMFile);
                            } else if (code == -1) {
                                ToastUtil.showErrorToast(context, "操作已停止");
                            } else {
                                ToastUtil.showErrorToast(context, "下载失败,请重试");
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Only LOCATION_LOCAL shares the path directly. Device and network files both go through the
     * cache-then-share route.
     */
    public void shareFile(Activity context, DMFile dmFile) {
        if (dmFile.mLocation == DMFile.LOCATION_LOCAL) {
            shareLocFile(context, dmFile);
        } else {
            shareUdiskFile(context, dmFile);
        }
    }

    /**
     * Maps the file's category to an IntentShare type with getIntentShareType, then shares its
     * path.
     */
    public void shareLocFile(Activity context, DMFile dmFile) {
        int shareType = this.getIntentShareType(dmFile.getType());
        IntentShare.shareFile(context, dmFile.mPath, shareType);
    }

    /**
     * Shares a device file by first copying it into the hash-of-path-plus-size cache folder. An
     * existing copy is reused without any timestamp check.
     */
    public void shareUdiskFile(final Activity context, final DMFile dmFile) {
        File cacheRootDir = App.getInstance().getExternalCacheDir();
        if (!cacheRootDir.exists()) {
            cacheRootDir.mkdir();
        }

        Kits.File.getFileExtension(dmFile.getName());

        // localFile is fixed before the download starts, and the success callback shares that same
        // path. So cacheFile must write the file under its original name into this folder.
        final File localFile = new File(cacheRootDir.getPath() + File.separator + (dmFile.mPath + dmFile.mSize).hashCode(), dmFile.getName());
        if (localFile.exists()) {
            DMFile fileTmp = new DMFile();
            fileTmp.mName = localFile.getName();
            fileTmp.mPath = localFile.getPath();
            fileTmp.mLocation = DMFile.LOCATION_LOCAL;
            this.shareLocFile(context, fileTmp);
        } else {
            File cacheDir = new File(cacheRootDir.getPath() + File.separator + (dmFile.mPath + dmFile.mSize).hashCode());
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            cacheFile(context, dmFile, cacheDir.getPath(), context.getString(R.string.DM_Fileexplore_Loading_File), new OnCacheFinishListener() {
                @Override
                public void onCacheFinished(final int code, final DMFile d, final String outPath) {
                    context.runOnUiThread(() -> {
                        if (code == 0) {
                            DMFile fileTmp = new DMFile();
                            fileTmp.mName = localFile.getName();
                            fileTmp.mPath = localFile.getPath();
                            fileTmp.mLocation = DMFile.LOCATION_LOCAL;
                            shareLocFile(context, fileTmp);
                        } else if (code == -1) {
                            ToastUtil.showErrorToast(context, "操作已停止");
                        } else {
                            ToastUtil.showErrorToast(context, "下载失败,请重试");
                        }
                    });
                }
            });
        }
    }

    public String getLocalRootPath() {
        String localPath = SDCardUtil.getPrimarySDCard();
        if (localPath.length() > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return localPath;
        } else {
            return SDCardUtil.getPrimarySDCard();
        }
    }

    /**
     * The folder name is appended with no separator, so the path only lands inside the root when
     * the root string ends in one. initDownloadFolder builds the same string, and the two must
     * stay in step.
     */
    public String getDownloadPath() {
        return getLocalRootPath() + "My Downloads";
    }

    public void initDownloadFolder() {
        String dirName = "My Downloads";
        mkdir(getLocalRootPath() + dirName);
    }

    /**
     * Creates only the last path element; a missing parent makes mkdir fail silently.
     */
    private void mkdir(String path) {
        File file = new File(path);
        if (!file.exists())
            file.mkdir();
    }

    /**
     * Rewrites a device path into a readable label: private, My Space, deleted or public space. A
     * null My Space root, or one of 33 characters or fewer, returns the path unchanged.
     */
    public String getDisplayPath(Context context, String realPath) {
        String path = App.getInstance().getMySpaceRootPath();
        XLog.d("getDisplayPath:" + realPath);
        XLog.d("getDisplayPath mySpace:" + path);
        if (null == path || path.length() <= 33)
            return realPath;
        // The first 33 characters of the My Space root are the space prefix. It is compared with
        // the whole path and with the entries in spaceList.
        String root = path.substring(0, 33);
        XLog.d("getDisplayPath root:" + root);
        if (!TextUtils.isEmpty(path)) {
            if (realPath.contains(path)) {
                if (realPath.contains(".efs")) {
                    // Inside My Space, a path containing ".efs" gets the private title plus
                    // whatever follows the first "efs" in the path. For example, root +
                    // "/.efs/a.txt" becomes the private title + "/a.txt".
                    return context.getResources().getString(R.string.DM_Private_Title) + realPath.substring(realPath.indexOf("efs") + 3);
                } else {
                    // Other My Space paths get the My Space title in place of the root. For
                    // example, root + "/docs/a.txt" becomes the title + "/docs/a.txt".
                    return context.getResources().getString(R.string.DL_Home_Myspace) + realPath.replace(path, "");
                }

            } else {
                if (realPath.contains(root)) {
                    if (realPath.contains(".RECYCLE")) {
                        // "RECYCLE" is 7 characters, so everything after it is kept. For example,
                        // prefix + "/.RECYCLE/x" becomes the deleted title + "/x".
                        return context.getResources().getString(R.string.DL_Home_Deleted) + realPath.substring(realPath.indexOf("RECYCLE") + 7);
                    } else {
                        String type = "";
                        if (spaceList != null) {
                            for (SpaceResponse.DataBean.SpaceListBean ben : spaceList) {
                                XLog.d("ben path:" + ben.getPath());
                                // When several spaces share the prefix, the last match wins. With
                                // no match, type stays empty and the result holds two separators
                                // in a row.
                                if (ben.getPath().equals(root)) {
                                    type = ben.getName();
                                }
                            }
                        }
                        return context.getResources().getString(R.string.DL_Home_Public) + File.separator + type + realPath.substring(33);
                    }
                } else {
                    // A realPath shorter than the 33-character space prefix names no space and is
                    // returned unchanged.
                    if (realPath.length() < 33)
                        return realPath;
                    // Paths outside the My Space prefix take their own first 33 characters as the
                    // space prefix. The name lookup is the same as above, and the label text
                    // starts after that prefix.
                    String info = realPath.substring(0, 33);
                    String type = "";
                    if (spaceList != null) {
                        for (SpaceResponse.DataBean.SpaceListBean ben : spaceList) {
                            XLog.d("ben path:" + ben.getPath());
                            if (ben.getPath().equals(info)) {
                                type = ben.getName();
                            }
                        }
                    }
                    return context.getResources().getString(R.string.DL_Home_Public) + File.separator + type + realPath.substring(33);
                }
            }
        }
        return realPath;
    }

    /**
     * Hands a file to another app with ACTION_VIEW. Device videos, pictures and music are streamed
     * by URL through a chooser. Other device files are first copied into the hash cache folder,
     * and local files are opened by their path without a chooser.
     */
    public void thirdPartOpen(final Activity context, final DMFile dmFile) {
        Kits.File.getFileExtension(dmFile.getName());
        File cacheRootDir = App.getInstance().getExternalCacheDir();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        if (dmFile.mLocation == DMFile.LOCATION_UDISK) {
            // Only these three categories are offered as stream URLs, so no download happens for
            // them.
            if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY || dmFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY || dmFile.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                Uri result = Uri.parse(FileOperationHelper.getInstance().getFullPath(dmFile));
                String type = FileUtil.getMIMEType(dmFile.mName);
                XLog.d("thirdparty:" + result);
                XLog.d("thirdPartOpen name:" + dmFile.mName);
                XLog.d("thirdPartOpen mime:" + type);
                intent.setDataAndType(result, type);
                try {
                    context.startActivity(Intent.createChooser(intent, ""));
                } catch (Exception e) {
                    ToastUtil.showToast(context, context.getString(R.string.DL_Toast_No_Available_App_Open));
                }
            } else {
                String cacheDirPath = cacheRootDir.getPath() + File.separator + (dmFile.mPath + dmFile.mSize).hashCode();
                File cacheDir = new File(cacheRootDir.getPath() + File.separator + (dmFile.mPath + dmFile.mSize).hashCode());
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
                File cachedFile = new File(cacheRootDir.getPath() + File.separator + (dmFile.mPath + dmFile.mSize).hashCode(), dmFile.getName());
                // An existing cached copy is reused without comparing timestamps, unlike
                // openOthers.
                if (cachedFile.exists()) {
                    // getConfigUir receives the intent as well as the file, and its URI result is
                    // kept in the shared thirdPartUri field before it is set on the intent.
                    thirdPartUri = FileUtil.getConfigUir(context, new File(cachedFile.getPath()), intent);
                    XLog.d("thirdparty:" + thirdPartUri);
                    String type = FileUtil.getMIMEType(dmFile.mName);
                    XLog.d("thirdPartOpen name:" + dmFile.mName);
                    XLog.d("thirdPartOpen mime:" + type);
                    intent.setDataAndType(thirdPartUri, type);
                    try {
                        context.startActivity(Intent.createChooser(intent, ""));
                    } catch (Exception e) {
                        ToastUtil.showToast(context, context.getString(R.string.DL_Toast_No_Available_App_Open));
                    }
                } else {
                    // On a cache miss, the download result is turned into a URI the same way once
                    // cacheFile reports code 0.
                    FileOperationHelper.getInstance().cacheFile(context, dmFile, cacheRootDir.getPath() + File.separator + (dmFile.mPath + dmFile.mSize).hashCode(), context.getString(R.string.DM_Fileexplore_Loading_File), new OnCacheFinishListener() {
                        @Override
                        public void onCacheFinished(final int code, final DMFile d, final String outPath) {
                            context.runOnUiThread(() -> {
                                if (code == 0) {
                                    File tmp = new File(outPath, d.getName());
                                    thirdPartUri = FileUtil.getConfigUir(context, new File(tmp.getPath()), intent);
                                    XLog.d("thirdparty:" + thirdPartUri);
                                    String type1 = FileUtil.getMIMEType(d.mName);
                                    XLog.d("thirdPartOpen name:" + d.mName);
                                    XLog.d("thirdPartOpen mime:" + type1);
                                    intent.setDataAndType(thirdPartUri, type1);
                                    try {
                                        context.startActivity(Intent.createChooser(intent, ""));
                                    } catch (Exception e) {
                                        ToastUtil.showToast(context, context.getString(R.string.DL_Toast_No_Available_App_Open));
                                    }
                                } else if (code == -1) {
                                    ToastUtil.showErrorToast(context, "操作已停止");
                                } else {
                                    ToastUtil.showErrorToast(context, "下载失败,请重试");
                                }
                            });
                        }
                    });
                }
            }
        } else {
            // Local files open without a chooser, so only ActivityNotFoundException is caught
            // here. The device branches catch any Exception from starting the chooser.
            intent.setDataAndType(FileUtil.getConfigUir(context, new File(dmFile.mPath)
                    , intent), FileUtil.getMIMEType(dmFile.getName()));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showErrorToast(context, context.getString(R.string.DL_Toast_No_Available_App_Open));
            }
        }
    }

    /**
     * Last URI handed out by thirdPartOpen's device branch. It is written by both the cache-hit
     * and download paths.
     */
    Uri thirdPartUri = null;

    /**
     * Downloads a device file into tmpPath while the shared progress dialog is shown. If a dialog
     * is already showing, the call returns at once and the listener is never called.
     */
    public void cacheFile(final Context context, final DMFile dmFile, final String tmpPath, String message, final OnCacheFinishListener listener) {
        mCancelCache = false;
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(context, 0);
            mProgressDialog.setProgress(0);
            mProgressDialog.setTitleContent(context.getString(R.string.DL_File_Download));
            mProgressDialog.setMessage(message);
            // mCancelCache is set before the download is stopped, so the failure callback that
            // follows reports -1 instead of -2. Encrypted files are stopped through DownloadUtil
            // and others through the storage service with the current DMDownload.
            mProgressDialog.setCancelBtn(v -> {
                mCancelCache = true;
                if (App.getInstance().getEncryptionRootPath() != null && dmFile.mPath.contains(App.getInstance().getEncryptionRootPath())) {
                    DownloadUtil.get().cancel();
                } else {
                    if (download != null) {
                        App.getInstance().getStorageService().cancelTask(download);
                    }
                }
            });
            // The download starts before the dialog is shown. The dialog exists first, though, so
            // early progress and dismiss calls have a target.
            doDownload(context, dmFile, mProgressDialog, tmpPath, listener);
            mProgressDialog.show();
        }
    }

    /**
     * Same dialog handling as cacheFile for a file whose path is already a URL. Cancel goes only
     * to DownloadUtil, and a request is ignored while the dialog is showing.
     */
    public void cacheHttpFile(final Context context, final DMFile dmFile, String tmpPath, String message, final OnCacheFinishListener listener) {
        mCancelCache = false;
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(context, 0);
            mProgressDialog.setProgress(0);
            mProgressDialog.setTitleContent(context.getString(R.string.DL_File_Download));
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelBtn(v -> {
                mCancelCache = true;
                DownloadUtil.get().cancel();
            });
            doHttpDownload(dmFile, mProgressDialog, tmpPath, listener);
            mProgressDialog.show();
        }
    }

    /**
     * Encrypted files are fetched over HTTP from their encrypted-consume URL. Others go through
     * the storage service on an io thread with Rx. Both report 0 on success, -1 after a user
     * cancel and -2 on any other failure, always passing tmpPath as the output folder.
     */
    private void doDownload(Context context, DMFile dmFile, ProgressDialog progressDialog, String tmpPath, OnCacheFinishListener listener) {
        if (App.getInstance().getEncryptionRootPath() != null && dmFile.mPath.contains(App.getInstance().getEncryptionRootPath())) {
            DownloadUtil.get().download(getEncryptionFullPath(dmFile), tmpPath, dmFile.mName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    progressDialog.dismiss();
                    if (listener != null) {
                        listener.onCacheFinished(0, dmFile, tmpPath);
                    }
                }

                @Override
                public void onDownloading(final int progress) {
                    // Progress is posted to the dialog only when the context is an Activity. Other
                    // contexts get no progress updates on this path.
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(progress);
                            }
                        });
                    }
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    progressDialog.dismiss();
                    if (listener != null) {
                        XLog.d("cache error:" + e.getMessage());
                        if (mCancelCache) {
                            listener.onCacheFinished(-1, dmFile, tmpPath);
                        } else {
                            listener.onCacheFinished(-2, dmFile, tmpPath);
                        }
                    }
                }
            });
        } else {
            Observable
                    .create(new Observable.OnSubscribe<ProgressResult>() {
                        @Override
                        public void call(Subscriber<? super ProgressResult> subscriber) {
                            // The listener receives the total first and the amount downloaded
                            // second, matching the log text and the ProgressResult order.
                            download = new DMDownload(dmFile, tmpPath, new DMDownload.DownloadListener() {
                                @Override
                                public void onProgressChange(long l, long l1) {
                                    // onePercentage is 1% of the total. For example, with a total
                                    // of 1,000,000: onePercentage is 10,000, and an update is sent
                                    // only once more than 20,000 bytes have arrived since the last
                                    // one. Totals under 100 give 0, so any gain is sent.
                                    int onePercentage = (int) (l / 100);
                                    // Only report progress in steps of about two percent
                                    if (l1 - mProgress > onePercentage * 2) {
                                        XLog.d("cache total:" + l + ",already:" + l1);
                                        mProgress = l1;
                                        subscriber.onNext(new ProgressResult(l, l1));
                                    }
                                    // A cancel seen during progress ends the stream with an error,
                                    // which onError then maps to -1 because the flag is set.
                                    if (mCancelCache) {
                                        subscriber.onError(new Throwable("code:-1"));
                                    }
                                }
                            });
                            // Reset just before the blocking download, so throttling starts from
                            // zero for every new file.
                            mProgress = 0;
                            // Blocks the io thread until the storage service returns. 0 completes
                            // the stream, and any other value becomes an error that is reported as
                            // -2 unless cancel was pressed.
                            int ret = App.getInstance().getStorageService().download(download);
                            XLog.d("cache ret:" + ret);
                            if (ret == 0) {
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new Throwable("code:" + ret));
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ProgressResult>() {

                        @Override
                        public void onCompleted() {
                            progressDialog.dismiss();
                            if (listener != null) {
                                listener.onCacheFinished(0, dmFile, tmpPath);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressDialog.dismiss();
                            if (listener != null) {
                                XLog.d("cache error:" + e.getMessage());
                                if (mCancelCache) {
                                    listener.onCacheFinished(-1, dmFile, tmpPath);
                                } else {
                                    listener.onCacheFinished(-2, dmFile, tmpPath);
                                }
                            }
                        }

                        @Override
                        public void onNext(ProgressResult result) {
                            // Converts bytes to a percentage for the dialog. For example, 250,000
                            // of 1,000,000 gives 25.0.
                            double progress = result.already * 100.0 / result.total;
                            progressDialog.setProgress(progress);
                        }
                    });
        }
    }

    /**
     * Downloads dmFile.mPath as a URL into tmpPath with DownloadUtil. Progress is posted through
     * App's main handler, so it reaches the dialog from any context.
     */
    private void doHttpDownload(DMFile dmFile, ProgressDialog progressDialog, String tmpPath, OnCacheFinishListener listener) {
        DownloadUtil.get().download(dmFile.mPath, tmpPath, dmFile.mName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                progressDialog.dismiss();
                if (listener != null) {
                    listener.onCacheFinished(0, dmFile, tmpPath);
                }
            }

            @Override
            public void onDownloading(final int progress) {
                App.getInstance().getMainHandler().post(() -> progressDialog.setProgress(progress));
            }

            @Override
            public void onDownloadFailed(Exception e) {
                progressDialog.dismiss();
                if (listener != null) {
                    XLog.d("cache error:" + e.getMessage());
                    if (mCancelCache) {
                        listener.onCacheFinished(-1, dmFile, tmpPath);
                    } else {
                        listener.onCacheFinished(-2, dmFile, tmpPath);
                    }
                }
            }
        });
    }

    /**
     * Every element must be a SelectableItem; any other element throws ClassCastException. A null
     * collection is ignored.
     */
    public void selectAll(Collection files) {
        if (files == null) {
            return;
        }

        for (Object file : files) {
            ((SelectableItem) file).selected = true;
        }
    }

    public void unselectAll(Collection files) {
        if (files == null) {
            return;
        }

        for (Object file : files) {
            ((SelectableItem) file).selected = false;
        }
    }

    /**
     * Recursively lists local files below path, skipping every entry whose name starts with a dot.
     * Folders themselves are not returned. A path that is not a directory gives null, and an
     * unreadable directory gives an empty list.
     */
    public List<DMFile> getLocalAllSubFiles(String path) {
        File mFile = new File(path);
        if (!mFile.isDirectory()) {
            return null;
        }
        FileFilter filter = new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().startsWith(".")) {
                    return false;
                }
                return true;
            }
        };

        List<DMFile> subFiles = new ArrayList<DMFile>();
        File[] tmpFiles = mFile.listFiles(filter);
        if (tmpFiles == null) {
            return subFiles;
        }
        for (File file : tmpFiles) {
            if (file.isDirectory()) {
                // Recursion only happens on directories, so the nested call never returns the null
                // case.
                subFiles.addAll(getLocalAllSubFiles(file.getAbsolutePath()));
            } else {
                DMFile dmFile = new DMFile();
                // The category is worked out from the file name alone.
                dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(file.getName());
                dmFile.mName = file.getName();
                dmFile.mLastModify = file.lastModified();
                dmFile.mPath = file.getAbsolutePath();
                dmFile.mSize = file.length();
                subFiles.add(dmFile);
            }
        }
        return subFiles;
    }

    /**
     * Lists local folders recursively, each folder followed at once by all of its own subfolders.
     * Dot-named entries are skipped, and a non-directory path gives null.
     */
    public List<DMFile> getLocalAllSubFolders(String path) {
        File mFile = new File(path);
        if (!mFile.isDirectory()) {
            return null;
        }
        FileFilter filter = new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().startsWith(".")) {
                    return false;
                }
                return true;
            }
        };

        List<DMFile> subFiles = new ArrayList<DMFile>();
        File[] tmpFiles = mFile.listFiles(filter);
        if (tmpFiles == null) {
            return subFiles;
        }
        for (File file : tmpFiles) {
            if (file.isDirectory()) {
                DMFile dmFile = new DMFile();
                dmFile.mName = file.getName();
                dmFile.mLastModify = file.lastModified();
                dmFile.mPath = file.getAbsolutePath();
                dmFile.mSize = file.length();
                dmFile.isDir = true;
                subFiles.add(dmFile);
                subFiles.addAll(getLocalAllSubFolders(file.getAbsolutePath()));
            }
        }
        return subFiles;
    }

    /**
     * Asks the storage service for each folder's listing and keeps every non-folder entry,
     * recursing into folders. A listing that fails, or that has no page or file list, adds
     * nothing.
     */
    public List<DMFile> getAllSubFiles(DMFile dir) {
        List<DMFile> ret = new ArrayList<DMFile>();
        // The same listing call, with the app's sort type, is used by getAllSubFolders and
        // getFolderSize.
        DMFilePageResult result = App.getInstance().getStorageService().getFilePage(dir, 0, 0, App.getInstance().getSortType());
        if (result.getErrorCode() == 0
                && result.getFilePage() != null
                && result.getFilePage().getFiles() != null) {
            for (DMFile d : result.getFilePage().getFiles()) {
                if (!d.isDir) {
                    ret.add(d);
                } else {
                    ret.addAll(getAllSubFiles(d));
                }
            }
        }
        return ret;
    }

    /**
     * Device counterpart of getLocalAllSubFolders: each folder is added before the folders inside
     * it.
     */
    public List<DMFile> getAllSubFolders(DMFile dir) {
        List<DMFile> ret = new ArrayList<DMFile>();
        DMFilePageResult result = App.getInstance().getStorageService().getFilePage(dir, 0, 0, App.getInstance().getSortType());
        if (result.getErrorCode() == 0
                && result.getFilePage() != null
                && result.getFilePage().getFiles() != null) {
            for (DMFile d : result.getFilePage().getFiles()) {
                if (d.isDir) {
                    ret.add(d);
                    ret.addAll(getAllSubFolders(d));
                }
            }
        }
        return ret;
    }

    /**
     * Sums file sizes, adding the recursive size of each folder. For example, a 10-byte file plus
     * a folder holding 5 and 7 bytes gives 22.
     */
    public long getFileTotalSize(List<DMFile> files) {
        long result = 0;
        for (int i = 0; i < files.size(); i++) {
            DMFile tmp = files.get(i);
            if (!tmp.isDir()) {
                result = result + tmp.mSize;
            } else {
                result += getFolderSize(tmp);
            }
        }
        return result;
    }

    /**
     * Walks the device listing recursively. Folders that fail to list count as 0, and a non-folder
     * argument returns 0.
     */
    private long getFolderSize(DMFile dir) {
        long result = 0;
        if (dir.isDir()) {
            DMFilePageResult resultFile = App.getInstance().getStorageService().getFilePage(dir, 0, 0, App.getInstance().getSortType());
            if (resultFile.getErrorCode() == 0
                    && resultFile.getFilePage() != null
                    && resultFile.getFilePage().getFiles() != null) {
                for (DMFile tmp : resultFile.getFilePage().getFiles()) {
                    if (tmp.isDir()) {
                        long sub = getFolderSize(tmp);
                        result += sub;
                    } else {
                        result += tmp.mSize;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns name if it is free in dir. Otherwise it inserts "(n)" before the last dot, trying n
     * = 1, 2, and so on until test reports no file. For example, with "a.txt" and "a(1).txt"
     * taken, it returns "a(2).txt".
     */
    public String getFileName(String dir, String name, FileExistsTest test) {
        Log.d("helper", "createFile " + dir + ", " + name);

        if (!test.test(dir, name)) {
            return name;
        }
        String baseName = "";
        String suffix = "";
        // The last dot is used, so "x.tar.gz" becomes "x.tar(1).gz". A name without a dot becomes
        // "name(1)", and ".rc" becomes "(1).rc".
        int index = name.lastIndexOf(".");
        if (index != -1) {
            baseName = name.substring(0, index);
            suffix = name.substring(index + 1);
        } else {
            baseName = name;
        }
        Log.d("helper", "name: " + baseName + ", suffix: " + suffix);
        int i = 0;
        // The loop stops only when test returns false, so a test that always reports a file keeps
        // it running.
        while (true) {
            i++;
            String newName = "";
            if (suffix.equals("")) {
                newName = baseName + "(" + i + ")";
            } else {
                newName = baseName + "(" + i + ")." + suffix;
            }
            if (!test.test(dir, newName)) {
                return newName;
            }
        }
    }

    /**
     * Existence check used by getFileName, so local and device folders can be probed the same way.
     */
    public interface FileExistsTest {
        public boolean test(String dir, String name);
    }

    /**
     * Local check: true when dir/name exists on disk.
     */
    public FileExistsTest mLocalFileTest = new FileExistsTest() {
        @Override
        public boolean test(String dir, String name) {
            File file = new File(dir, name);
            return file.exists();
        }
    };

    /**
     * Receives 0 on success, -1 after a user cancel or -2 on failure, along with the source file
     * and the folder it was written to.
     */
    public interface OnCacheFinishListener {
        public void onCacheFinished(int code, DMFile file, String outPath);
    }

    /**
     * MD5 of path, modification time and the device's unique ID. A changed file gets a new ID, so
     * openTxt and openHttpTxt never reuse an older cached copy for it.
     */
    public String generateFileId(DMFile dmFile) {
        return MD5.getMD5(dmFile.mPath + dmFile.mLastModify + AndroidUuidUtil.getInstance().getUniqueID());
    }

    /**
     * Progress pair emitted by doDownload: total bytes and bytes done so far.
     */
    public static class ProgressResult {
        public long total;
        public long already;

        public ProgressResult(long t, long a) {
            total = t;
            already = a;
        }
    }

    /**
     * The same pair with a file name attached.
     */
    public static class ProgressResultWithName {
        public long total;
        public long already;
        public String name;

        public ProgressResultWithName(long t, long a, String name) {
            total = t;
            already = a;
            this.name = name;
        }
    }

    /**
     * Result of dealData: the list given to the player and the index of the chosen item within it.
     */
    static class DataBean {
        public int curIndex;
        public ArrayList<DMFile> list;
    }

    /**
     * Only video, picture and music categories are shareable; books and every other category
     * return false.
     */
    public boolean shareFormatSupport(DMFileCategoryType type) {
        if (type == DMFileCategoryType.E_VIDEO_CATEGORY)
            return true;

        if (type == DMFileCategoryType.E_PICTURE_CATEGORY)
            return true;

        if (type == DMFileCategoryType.E_BOOK_CATEGORY)
            return false;

        if (type == DMFileCategoryType.E_MUSIC_CATEGORY)
            return true;

        return false;
    }

    /**
     * Maps categories to IntentShare kinds. Categories other than these four fall back to OTHER.
     */
    public int getIntentShareType(DMFileCategoryType type) {
        if (type == DMFileCategoryType.E_VIDEO_CATEGORY)
            return IntentShare.VIDEO;

        if (type == DMFileCategoryType.E_PICTURE_CATEGORY)
            return IntentShare.IMAGE;

        if (type == DMFileCategoryType.E_BOOK_CATEGORY)
            return IntentShare.TEXT;

        if (type == DMFileCategoryType.E_MUSIC_CATEGORY)
            return IntentShare.MUSIC;

        return IntentShare.OTHER;
    }

    public List<DMTask> getTasksBySql(String... sqls) {
        return new ArrayList<>();
    }

    public List<DMSubTask> getSubTasksBySql(String... sqls) {
        return new ArrayList<>();
    }

    public void getDatabaseFiles(String dbName) {
        File file = new File(LitePal.getDatabase().getPath());
        try {
            FileOutputStream outputStream = null;
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                outputStream = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/app_test.db");
                byte[] b = new byte[2048];
                int numRead = -1;
                while (-1 != (numRead = inputStream.read(b))) {
                    outputStream.write(b, 0, numRead);
                }
                outputStream.flush();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens a local path into files, keeping empty or unreadable folders as entries of their
     * own so they are not lost. A plain file returns a list with just itself.
     */
    public static List<DMFile> RecursionFile(DMFile pathName) {
        List<DMFile> dmFileLists = new ArrayList<>();

        if (pathName.isDir()) {
            File[] files = new File(pathName.mPath).listFiles();
            // listFiles returns null for an unreadable folder, which is treated like an empty one.
            if (files == null || files.length == 0) {
                dmFileLists.add(pathName);
            }

            if (files != null && files.length > 0) {
                for (File file : files) {
                    DMFile dmFile = new DMFile(file.getName(),
                            file.getPath(),
                            file.isDirectory(),
                            file.length(),
                            file.lastModified());
                    dmFileLists.addAll(RecursionFile(dmFile));
                }
            }
        } else {
            dmFileLists.add(pathName);
        }
        return dmFileLists;
    }

    /**
     * Flattens a device folder into its files through the storage service. If the listing returns
     * null, the entry itself is returned, and a folder that lists as empty adds nothing.
     */
    public static List<DMFile> recurionDeviceFolder(DMFile dmFile) {
        List<DMFile> subFiles = new ArrayList<>();
        List<DMFile> dmFiles = App.getInstance().getStorageService().getFileList(dmFile, App.getInstance().getSortType());
        if (dmFiles != null) {
            for (DMFile file : dmFiles) {
                if (file.isDir) {
                    subFiles.addAll(recurionDeviceFolder(file));
                } else {
                    subFiles.add(file);
                }
            }
        } else {
            subFiles.add(dmFile);
        }
        return subFiles;
    }

    /**
     * Binds each bottom-bar layout to an action by its position in rlLists: 0 download, 1 share, 2
     * copy, 3 delete, 4 more. The list order must match this mapping. Every action needs at least
     * one selected file.
     */
    public void initTaskList(SupportActivity fragmentActivity, SupportFragment supportFragment, List<RelativeLayout> rlLists, IFileExplorer fileExplorer, String uploadPathPrefixOnEFs) {
        for (RelativeLayout root : rlLists) {
            root.setOnClickListener(v -> {
                List<DMFile> fileList = fileExplorer.getSelectedFiles();
                final int index = rlLists.indexOf(root);
                if (fileList.size() == 0) {
                    ToastUtil.showErrorToast(fragmentActivity, R.string.DL_Operated_Afile_Selected_Prompt);
                    return;
                }

                switch (index) {
                    case 0:
                        addDownloadTask(fragmentActivity, fileList, code -> supportFragment.onBackPressedSupport());
                        break;

                    case 1:
                        // Shares are limited to 1000 items. The activity is cast to MainActivity
                        // to set the sharing flag, so this action only works when the activity is
                        // a MainActivity.
                        if (fileList.size() > 1000) {
                            ToastUtil.showErrorToast(fragmentActivity, "单次分享文件项数最大为1000");
                            return;
                        } else {
                            ((MainActivity) fragmentActivity).setSharing(true);
                            mShareTask = new ShareTask(fragmentActivity, fileList).execute();
                        }
                        break;

                    case 2:
                        MobclickAgent.onEvent(fragmentActivity, "event_copy");
                        // Only the first selected file decides whether copy goes to the
                        // encrypted-space screen or the normal path picker.
                        if (App.getInstance().getEncryptionRootPath() != null && fileList.get(0).getPath().contains(App.getInstance().getEncryptionRootPath())) {
                            fragmentActivity.start(CopyToEncryptionFragment.newInstance(false, new PassingFileList(fileList, uploadPathPrefixOnEFs)));
                        } else {
                            fragmentActivity.start(PathSelectFragment.newInstance(PathSelectFragment.TYPE_COPY, new PassingFileList(fileList, uploadPathPrefixOnEFs)));
                        }
                        break;

                    case 3:
                        MobclickAgent.onEvent(fragmentActivity, "event_delete");
                        // After a delete the fragment steps back, whatever message the task
                        // reports.
                        new DeleteTask(fragmentActivity, fileList).execute(msg -> supportFragment.onBackPressedSupport());
                        break;

                    case 4:
                        showMoreTaskPop(fragmentActivity, supportFragment, fileList, uploadPathPrefixOnEFs);
                        break;

                    default:
                        break;
                }
            });
        }
    }

    public interface OnAddDownloadTaskLisnter {
        void onAddAddDownloadTaskEnd(int code);
    }

    /**
     * When transfers are limited to Wi-Fi and a non-Wi-Fi network is connected, a dialog offers
     * the transfer settings instead. With the limit on and no connected network, nothing happens
     * and the listener is not called.
     */
    public void addDownloadTask(SupportActivity supportActivity, List<DMFile> mSelectedFiles, OnAddDownloadTaskLisnter lisnter) {
        if (SpUtil.getBoolean("DEFAULT", "TRANSFER_WIFI_ONLY")) {
            ConnectivityManager cm = (ConnectivityManager) supportActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isAvailable() && NetworkInfo.State.CONNECTED == activeNetInfo.getState()) {
                // The network type name must be exactly "WIFI" for the download to go ahead.
                if (!activeNetInfo.getTypeName().equals("WIFI")) {
                    CustomDialog.show(supportActivity, R.layout.dialog_delete, new CustomDialog.OnBindView() {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            TextView content = v.findViewById(R.id.tv_oper_cpntent);
                            content.setText("您正在使用非Wi-Fi网络，您可以去设置打开“使用流量上传下载”");

                            TextView tvCancel = v.findViewById(R.id.tv_btn_cancel);

                            tvCancel.setText(R.string.DL_Set_Button_Cancel);
                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.doDismiss();
                                }
                            });

                            TextView tvConfirm = v.findViewById(R.id.tv_btn_comfirm);
                            tvConfirm.setText(R.string.DL_Set_Button_Go_Settings);
                            tvConfirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.doDismiss();
                                    supportActivity.start(TaskSettingsFragment.newInstance());
                                }
                            });
                        }
                    });
                } else {
                    fileDownload(supportActivity, mSelectedFiles, true, lisnter);
                }
            }
        } else {
            fileDownload(supportActivity, mSelectedFiles, true, lisnter);
        }
    }

    /**
     * Makes sure the download folder exists, then sends all selected paths as one task request on
     * an io thread. The wait dialog is dismissed on every outcome.
     */
    private void fileDownload(SupportActivity supportActivity, List<DMFile> files, boolean showToast, OnAddDownloadTaskLisnter lisnter) {
        initDownloadFolder();

        WaitDialog.show(supportActivity, R.string.DL_Remind_Waiting);

        Observable.create(new Observable.OnSubscribe<List<AddTaskInfo>>() {
            @Override
            public void call(Subscriber<? super List<AddTaskInfo>> subscriber) {
                List<AddTaskInfo> list = new ArrayList<>();
                for (DMFile dmFile : files) {
                    // Each entry carries its path and a folder flag: 1 for a folder, 0 for a file.
                    AddTaskInfo info = new AddTaskInfo(dmFile.mPath,
                            dmFile.isDir ? 1 : 0);
                    list.add(info);
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<List<AddTaskInfo>, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> call(List<AddTaskInfo> addTaskInfos) {
                // Every task is added with the folder from getDownloadPath as its target.
                return TransferManager.addTransferTask(TransferManager.StatusParam.TYPE_DOWNLOAD,
                        FileOperationHelper.getInstance().getDownloadPath(), addTaskInfos);
            }
        }).collect(new Func0<ArrayList<Integer>>() {
            @Override
            public ArrayList<Integer> call() {
                return new ArrayList<>();
            }
        }, new Action2<ArrayList<Integer>, BaseResponse>() {
            @Override
            public void call(ArrayList<Integer> integers, BaseResponse response) {
                // Collects each response code. Only the last one decides success below.
                integers.add(response.getErrorCode());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Integer>>() {
                    @Override
                    public void call(ArrayList<Integer> codes) {
                        // On code 0 the transfer service is started before the listener gets 0.
                        // Any other code is shown as a transfer error message and passed to the
                        // listener.
                        if (codes.get(codes.size() - 1) == 0) {
                            FileTransferService.startService();
                            WaitDialog.dismiss();
                            ToastUtil.showSuccessToast(supportActivity, "已添加至下载队列");
                            if (lisnter != null) {
                                lisnter.onAddAddDownloadTaskEnd(0);
                            }
                        } else {
                            WaitDialog.dismiss();
                            ToastUtil.showErrorToast(supportActivity, ErrorMessageExchange.getTransferErrorMessage(codes.get(codes.size() - 1)));
                            if (lisnter != null) {
                                lisnter.onAddAddDownloadTaskEnd(codes.get(codes.size() - 1));
                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A thrown error only shows the failure toast; the listener is not called.
                        throwable.printStackTrace();
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(supportActivity, R.string.DM_Remind_Operate_Download_Failed);
                    }
                });
    }

    /**
     * Bottom sheet of extra actions for the selection. Which rows are visible depends on device
     * support flags, on whether the first file is encrypted, and on whether one or several files
     * are selected.
     */
    private void showMoreTaskPop(SupportActivity fragmentActivity, SupportFragment supportFragment, List<DMFile> files, String uploadPathPrefixOnEFs) {
        CustomDialog.show(fragmentActivity, R.layout.dialog_task_more, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                ImageView ivIcon = v.findViewById(R.id.iv_task_more_icon);
                TextView tvTitle = v.findViewById(R.id.tv_file_name);
                LinearLayout ll_addto_sharealbum = v.findViewById(R.id.ll_addto_sharealbum);
                LinearLayout ll_info_text = v.findViewById(R.id.ll_info_text);
                LinearLayout llCollection = v.findViewById(R.id.ll_collection);
                LinearLayout llTag = v.findViewById(R.id.ll_tag);
                LinearLayout llEncryptionIn = v.findViewById(R.id.ll_moveto_encryption);
                LinearLayout llEncryptionOut = v.findViewById(R.id.ll_moveout_encryption);
                final TextView tvFav = v.findViewById(R.id.tv_favorite);
                TextView tvdate = v.findViewById(R.id.tv_file_date);
                TextView tvsize = v.findViewById(R.id.tv_file_size);
                // state is true when any selected file is not yet a favourite. The row then offers
                // "favourite", and it only offers removal when all are favourites.
                boolean state = false;
                for (DMFile dmFile : files) {
                    if (!dmFile.isFavorite) {
                        state = true;
                        break;
                    }
                }

                // The share-album row is shown only when every file is a picture or a video and
                // the device supports share album v2. If not all are, its layout visibility is
                // left untouched.
                boolean filterState = true;
                for (DMFile dmFile : files) {
                    if (dmFile.mType != DMFileCategoryType.E_PICTURE_CATEGORY && dmFile.mType != DMFileCategoryType.E_VIDEO_CATEGORY) {
                        filterState = false;
                        break;
                    }
                }
                if (!DeviceSupportFetcher.isSupportShareAlbumV2()) {
                    ll_addto_sharealbum.setVisibility(View.GONE);
                } else {
                    if (filterState) {
                        ll_addto_sharealbum.setVisibility(View.VISIBLE);
                    }
                }

                if (!DeviceSupportFetcher.isSupportFavorite()) {
                    llCollection.setVisibility(View.GONE);
                } else {
                    llCollection.setVisibility(View.VISIBLE);
                    if (state) {
                        tvFav.setText(R.string.DL_File_Favorite);
                    } else {
                        tvFav.setText("取消收藏");
                    }
                }

                if (!DeviceSupportFetcher.isSupportTag()) {
                    llTag.setVisibility(View.GONE);
                } else {
                    llTag.setVisibility(View.VISIBLE);
                }

                if (DeviceSupportFetcher.isSupportEntSpace()) {
                    llEncryptionIn.setVisibility(View.VISIBLE);
                }

                // Encrypted selections, judged by the first file only, hide tag, favourite,
                // share-album and move-in, and show move-out and open-in-another-app. This runs
                // after the support checks, so it overrides them.
                if (App.getInstance().getEncryptionRootPath() != null && files.get(0).getPath().contains(App.getInstance().getEncryptionRootPath())) {
                    llTag.setVisibility(View.GONE);
                    llEncryptionIn.setVisibility(View.GONE);
                    llEncryptionOut.setVisibility(View.VISIBLE);
                    llCollection.setVisibility(View.GONE);
                    ll_addto_sharealbum.setVisibility(View.GONE);
                    v.findViewById(R.id.ll_third_part).setVisibility(View.VISIBLE);
                }

                // A single file shows its name, date, size and a thumbnail by category. Folders
                // show an empty size and hide the open-in-another-app row.
                if (files.size() == 1) {
                    DMFile file = files.get(0);
                    String size = file.isDir ? "" : FileInfoUtils.getLegibilityFileSize(file.mSize);
                    tvTitle.setText(file.mName);
                    tvdate.setText(file.getLastModified("yyyy/MM/dd HH:mm"));
                    tvsize.setText(size);
                    if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                        Glide.with(fragmentActivity)
                                .load(FileOperationHelper.getInstance().getThumbFullPath(file))
                                .crossFade()
                                .error(R.drawable.loading_image_error)
                                .centerCrop()
                                .placeholder(R.drawable.ready_to_loading_image)
                                .into(ivIcon);
                    } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                        Glide.with(fragmentActivity)
                                .load(FileOperationHelper.getInstance().getThumbFullPath(file))
                                .crossFade()
                                .error(R.drawable.icon_file_music)
                                .centerCrop()
                                .placeholder(R.drawable.icon_file_music)
                                .into(ivIcon);
                    } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        Glide.with(fragmentActivity)
                                .load(FileOperationHelper.getInstance().getThumbFullPath(file))
                                .crossFade()
                                .error(R.drawable.icon_file_video)
                                .centerCrop()
                                .listener(new RequestListener<Object, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, Object model,
                                                               Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, Object model,
                                                                   Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        // The video badge appears only once a thumbnail actually
                                        // loads. Returning false lets Glide still set the image
                                        // itself.
                                        v.findViewById(R.id.layout_flag_video).setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                })
                                .placeholder(R.drawable.icon_file_video)
                                .into(ivIcon);
                    } else {
                        int iconId = FileUtil.getFileLogo(file);
                        Glide.with(fragmentActivity).load(iconId).crossFade().centerCrop().into(ivIcon);
                    }

                    if (file.isDir) {
                        v.findViewById(R.id.ll_third_part).setVisibility(View.GONE);
                    }
                } else {
                    // Several files show the folder icon and a title formatted with the first
                    // name. Rename and open-in-another-app are hidden because they act on one
                    // file.
                    Glide.with(fragmentActivity).load(R.drawable.icon_file_folder).crossFade().centerCrop().into(ivIcon);
                    ll_info_text.setVisibility(View.GONE);
                    tvTitle.setText(String.format(fragmentActivity.getString(R.string.DL_Select_Files_Title), files.get(0).getName()));
                    v.findViewById(R.id.ll_rename).setVisibility(View.GONE);
                    v.findViewById(R.id.ll_third_part).setVisibility(View.GONE);
                }

                // Over 1000 files only triggers a notice; the dialog still opens after the
                // selection is stored for it.
                v.findViewById(R.id.ll_details_btn).setOnClickListener(v1 -> {
                    dialog.doDismiss();
                    if (files.size() > 1000) {
                        Toast.makeText(fragmentActivity, "当前只展示前1000项文件详情", Toast.LENGTH_SHORT).show();
                    }
                    FileOperationHelper.getInstance().setSelectedFiles(files);
                    mDetailDialog = new FileDetailsDialog();
                    mDetailDialog.show(supportFragment.getFragmentManager(), "dialog");
                });
                v.findViewById(R.id.ll_rename).setOnClickListener(v12 -> {
                    dialog.doDismiss();
                    MobclickAgent.onEvent(fragmentActivity, "event_rename");
                    RenameTask renameTask = new RenameTask(fragmentActivity, files.get(0));
                    renameTask.execute(msg -> {
                        // Code 0 means the rename worked. A special-file list reloads in place,
                        // and any other fragment steps back.
                        if (msg == 0) {
                            if (supportFragment instanceof SpecialFileFragment) {
                                ((SpecialFileFragment) supportFragment).reloadItems();
                            } else {
                                supportFragment.onBackPressedSupport();
                            }
                        }
                    });
                });
                v.findViewById(R.id.ll_collection).setOnClickListener(v13 -> {
                    dialog.doDismiss();
                    MobclickAgent.onEvent(fragmentActivity, "event_collect");
                    // The current row label decides whether the task adds or removes favourites,
                    // so it must stay in step with the state check above.
                    if (tvFav.getText().equals(fragmentActivity.getString(R.string.DL_File_Favorite))) {
                        FavoriteFileTask favoriteFileTask = new FavoriteFileTask(true, fragmentActivity, supportFragment, files);
                        favoriteFileTask.execute();
                    } else {
                        FavoriteFileTask favoriteFileTask = new FavoriteFileTask(false, fragmentActivity, supportFragment, files);
                        favoriteFileTask.execute();
                    }
                });
                v.findViewById(R.id.ll_moveto_encryption).setOnClickListener((View v14) -> {
                    dialog.doDismiss();
                    EncryptionTask task = new EncryptionTask(fragmentActivity, supportFragment, files);
                    task.execute();
                });
                v.findViewById(R.id.ll_moveout_encryption).setOnClickListener((View v15) -> {
                    dialog.doDismiss();
                    fragmentActivity.start(PathSelectFragment.newInstance(PathSelectFragment.TYPE_MOVE, true, new PassingFileList(files, uploadPathPrefixOnEFs)));
                });
                v.findViewById(R.id.ll_move).setOnClickListener(v15 -> {
                    dialog.doDismiss();
                    MobclickAgent.onEvent(fragmentActivity, "event_move");
                    if (App.getInstance().getEncryptionRootPath() != null && files.get(0).getPath().contains(App.getInstance().getEncryptionRootPath())) {
                        fragmentActivity.start(CopyToEncryptionFragment.newInstance(true, new PassingFileList(files, uploadPathPrefixOnEFs)));
                    } else {
                        fragmentActivity.start(PathSelectFragment.newInstance(PathSelectFragment.TYPE_MOVE, new PassingFileList(files, uploadPathPrefixOnEFs)));
                    }
                });
                v.findViewById(R.id.ll_send_file).setOnClickListener(v16 -> {
                    dialog.doDismiss();
                });

                // More than 1000 files keeps the sheet open with a notice. Otherwise the selection
                // goes to the web share-album page, with the SDK token, account key and device ID
                // in its query.
                v.findViewById(R.id.ll_addto_sharealbum).setOnClickListener(v17 -> {
                    if (files.size() > 1000) {
                        ToastUtil.showToast(fragmentActivity, "单次添加不超过1000个");
                        return;
                    }
                    dialog.doDismiss();
                    MobclickAgent.onEvent(fragmentActivity, "event_add_photo");
                    Intent webIntent = new Intent(fragmentActivity, WebCommunicateActivity.class);
                    webIntent.putExtra("URL", "https://apps.example/share-album/m_index.html#/activityalbum/move?pluginListUrl=http://web.example/plugin-center/plugincenter/?kid=" + DMCSDK.getInstance().getSrcToken() + "&ak=" + DMCSDK.getInstance().getCloudUserInfo().getAk() + "&deviceId=" + DMCSDK.getInstance().getConnectingDevice().getUuid());
                    webIntent.putExtra("FILES", new PassingFileList(files));
                    fragmentActivity.startActivity(webIntent);
                    supportFragment.onBackPressedSupport();
                });

                // The tag limit is also 1000; the check runs before the dialog is dismissed.
                v.findViewById(R.id.ll_tag).setOnClickListener(v1 -> {
                    if (files.size() > 1000) {
                        ToastUtil.showToast(fragmentActivity, "当前操作文件超出最大限制，请重新选择后再试。");
                        return;
                    }
                    dialog.doDismiss();
                    MobclickAgent.onEvent(fragmentActivity, "event_label");
                    fragmentActivity.start(AddTagFragment.newInstance(new PassingFileList(files)));
                });

                v.findViewById(R.id.ll_third_part).setOnClickListener(v18 -> {
                    dialog.doDismiss();
                    FileOperationHelper.getInstance().thirdPartOpen(fragmentActivity, files.get(0));
                });

                v.findViewById(R.id.ll_shortcut).setOnClickListener(v19 -> dialog.doDismiss());

                v.findViewById(R.id.ll_cancel).setOnClickListener(v1 -> dialog.doDismiss());
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }

    /**
     * Like openMusic's direct path, but plays in preview mode and never asks for public URLs.
     */
    public void openHttpMusic(Activity activity, DMFile dmFile, List<DMFile> dmFiles) {
        List<String> names = new ArrayList<>();
        final List<String> localPaths = new ArrayList<>();
        for (DMFile dmFile1 : dmFiles) {
            names.add(dmFile1.mName);
            localPaths.add(getFullPath(dmFile1));
        }
        if (!Settings.canDrawOverlays(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("请您开启音乐悬浮窗权限以保证运行。");
            builder.setCancelable(false);
            builder.setPositiveButton("立即设置", (dialog, which) -> {
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 258);
                dialog.dismiss();
            });
            builder.setNegativeButton("稍后", (dialog, which) -> dialog.dismiss());
            builder.show();
        } else {
            AodPlayer.getInstance().setPreviewMode(true);
            AodPlayer.getInstance().setPlayList(names, localPaths);
            AodPlayer.getInstance().startPlay(activity, getFullPath(dmFile));
        }
    }

    /**
     * Dismisses the details dialog only while it is attached, allowing state loss.
     */
    public void hideDetailDialog() {
        if (mDetailDialog != null && mDetailDialog.isAdded()) {
            mDetailDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Trims with dealData and pauses the audio player, then starts the HTTP video mode.
     * Auto-connect is left as it is here.
     */
    public void openHttpVideo(Context context, ArrayList<DMFile> list, int item) {
        if (list == null || list.size() == 0)
            return;
        DataBean dataBean = dealData(list, item);
        if (AodPlayer.getInstance().getIsPlaying()) {
            AodPlayer.getInstance().pause();
        }
        VideoPlayerActivity.startHttpVideo(context, dataBean.list, dataBean.curIndex);
    }

    /**
     * Device and network files are downloaded with cacheHttpFile into the generateFileId folder. A
     * cached copy is reused only if its timestamp equals the remote one.
     */
    public void openHttpTxt(final Activity context, final DMFile dmFile) {
        if (dmFile.mLocation == DMFile.LOCATION_UDISK || dmFile.mLocation == DMFile.LOCATION_NET) {
            File cacheRootDir = new File(App.getInstance().getExternalCacheDir(), generateFileId(dmFile));
            if (!cacheRootDir.exists()) {
                cacheRootDir.mkdir();
            }
            File file = new File(cacheRootDir.getPath(), dmFile.getName());
            if (file.exists() && file.lastModified() == dmFile.getLastModify()) {
                DMFile d = new DMFile();
                d.mName = file.getName();
                d.mPath = file.getPath();
                d.mLocation = DMFile.LOCATION_LOCAL;
                BookList bookList = new BookList();
                bookList.setBookname(d.mName);
                bookList.setBookpath(d.mPath);
                bookList.setId(1);
                ReadActivity.openBook(bookList, context);
            } else {
                cacheHttpFile(context, dmFile, cacheRootDir.getPath(), context.getString(R.string.DM_Fileexplore_Loading_File), new OnCacheFinishListener() {
                    @Override
                    public void onCacheFinished(final int code, final DMFile d, final String outPath) {
                        context.runOnUiThread(() -> {
                            if (code == 0) {
                                File tmp = new File(outPath, d.getName());
                                DMFile newDMFile = new DMFile();
                                newDMFile.mName = d.getName();
                                newDMFile.mPath = tmp.getPath();
                                newDMFile.mLocation = DMFile.LOCATION_LOCAL;
                                BookList bookList = new BookList();
                                bookList.setBookname(newDMFile.mName);
                                bookList.setBookpath(newDMFile.mPath);
                                bookList.setId(1);
                                ReadActivity.openBook(bookList, context);
                            } else if (code == -1) {
                                ToastUtil.showErrorToast(context, "操作已停止");
                            } else {
                                ToastUtil.showErrorToast(context, "下载失败,请重试");
                            }
                        });
                    }
                });
            }
        } else {
            BookList bookList = new BookList();
            bookList.setBookname(dmFile.mName);
            bookList.setBookpath(dmFile.mPath);
            bookList.setId(1);
            ReadActivity.openBook(bookList, context);
        }
    }

    /**
     * HTTP counterpart of openPDF: same hash folder and timestamp check, but the download goes
     * through cacheHttpFile.
     */
    public void openHttpPDF(Activity context, DMFile dmFile) {
        if (dmFile.mLocation == DMFile.LOCATION_UDISK || dmFile.mLocation == DMFile.LOCATION_NET) {
            File cacheRootDir = App.getInstance().getExternalCacheDir();
            if (!cacheRootDir.exists()) {
                cacheRootDir.mkdir();
            }
            File cacheDir = new File(cacheRootDir.getPath() + File.separator + (dmFile.mPath + dmFile.mSize).hashCode());
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            File file = new File(cacheDir.getPath(), dmFile.getName());
            if (file.exists() && file.lastModified() == dmFile.getLastModify()) {
                DMFile d = new DMFile();
                d.mName = file.getName();
                d.mPath = file.getPath();
                d.mLocation = DMFile.LOCATION_LOCAL;
                Intent i = new Intent(context, PDFReaderActivity.class);
                i.putExtra("DMFile", (Parcelable) d);
                context.startActivity(i);
            } else {
                if (file.exists()) {
                    file.delete();
                }
                FileOperationHelper.getInstance().cacheHttpFile(context, dmFile, cacheDir.getPath(), context.getString(R.string.DM_Fileexplore_Loading_File), new OnCacheFinishListener() {
                    @Override
                    public void onCacheFinished(final int code, final DMFile d, final String outPath) {
                        context.runOnUiThread(() -> {
                            if (code == 0) {
                                File tmp = new File(outPath, d.getName());
                                tmp.setLastModified(d.getLastModify());
                                DMFile newDMFile = new DMFile();
                                newDMFile.mName = d.getName();
                                newDMFile.mPath = tmp.getPath();
                                newDMFile.mLocation = DMFile.LOCATION_LOCAL;
                                Intent i = new Intent(context, PDFReaderActivity.class);
                                i.putExtra("DMFile", (Parcelable) newDMFile);
                                context.startActivity(i);
                            } else if (code == -1) {
                                ToastUtil.showErrorToast(context, "操作已停止");
                            } else {
                                ToastUtil.showErrorToast(context, "下载失败,请重试");
                            }
                        });
                    }
                });
            }
        } else {
            DMFile d = new DMFile();
            d.mName = dmFile.getName();
            d.mPath = dmFile.getPath();
            d.mLocation = DMFile.LOCATION_LOCAL;
            Intent i = new Intent(context, PDFReaderActivity.class);
            i.putExtra("DMFile", (Parcelable) d);
            context.startActivity(i);
        }
    }

    /**
     * Local files open directly. Every other location is cached through cacheHttpFile with the
     * same timestamp-checked hash folder as openHttpPDF.
     */
    public void openHttpOthers(Activity context, DMFile dmFile) {
        if (dmFile.mLocation == DMFile.LOCATION_LOCAL) {
            FileUtil.thirdPartOpen(context, dmFile);
        } else {
            File cacheRootDir = App.getInstance().getExternalCacheDir();
            if (!cacheRootDir.exists()) {
                cacheRootDir.mkdir();
            }
            File cacheDir = new File(cacheRootDir.getPath() + File.separator + (dmFile.mPath + dmFile.mSize).hashCode());
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            File file = new File(cacheDir.getPath(), dmFile.getName());
            if (file.exists() && file.lastModified() == dmFile.getLastModify()) {
                DMFile d = new DMFile();
                d.mName = file.getName();
                d.mPath = file.getPath();
                d.mLocation = DMFile.LOCATION_LOCAL;
                FileUtil.thirdPartOpen(context, d);
            } else {
                if (file.exists()) {
                    file.delete();
                }
                FileOperationHelper.getInstance().cacheHttpFile(context, dmFile, cacheDir.getPath(), context.getString(R.string.DM_Fileexplore_Loading_File), new OnCacheFinishListener() {
                    @Override
                    public void onCacheFinished(final int code, final DMFile d, final String outPath) {
                        context.runOnUiThread(() -> {
                            if (code == 0) {
                                File tmp = new File(outPath, d.getName());
                                tmp.setLastModified(d.getLastModify());
                                DMFile newDMFile = new DMFile();
                                newDMFile.mName = d.getName();
                                newDMFile.mPath = tmp.getPath();
                                newDMFile.mLocation = DMFile.LOCATION_LOCAL;
                                FileUtil.thirdPartOpen(context, newDMFile);
                            } else if (code == -1) {
                                ToastUtil.showErrorToast(context, "操作已停止");
                            } else {
                                ToastUtil.showErrorToast(context, "下载失败,请重试");
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Same static hand-off as the other picture openers, with init passed as the isShowTask extra.
     */
    public void openHttpPictures(Context context, List<DMFile> dmFiles, int item, boolean init) {
        if (dmFiles.size() == 0) {
            return;
        }
        mPictures = dmFiles;
        simpleComsume = false;
        isRecycleComsume = false;
        Intent i = new Intent(context, ImagePagerActivity.class);
        i.putExtra("isShowTask", init);
        i.putExtra("Imageloader.IMAGE_POSITION", item);
        context.startActivity(i);
    }
}
