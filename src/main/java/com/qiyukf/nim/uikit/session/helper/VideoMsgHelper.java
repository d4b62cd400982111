/*
 * Lets a chat screen record a video or pick one from the device, then stores the result under a
 * content-based name and passes it to a listener. goCaptureVideo and goVideoAlbum save the request
 * code and may first raise a host-supplied permission event. They then call chooseVideoFromCamera
 * or chooseVideoFromLocal, which request the Android permissions and start the capture screen or
 * the media picker. The host must pass the returned Intent to onCaptureVideoResult or
 * onSelectLocalVideoResult. The capture path relies on the videoFile field being set before the
 * recorder is launched.
 */
package com.qiyukf.nim.uikit.session.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.qiyukf.basesdk.utils.file.AttachmentStore;
import com.qiyukf.basesdk.utils.file.FileUtil;
import com.qiyukf.basesdk.utils.string.MD5;
import com.qiyukf.basesdk.utils.string.StringUtil;
import com.qiyukf.basesdk.utils.system.ToastUtil;
import com.qiyukf.nim.uikit.session.activity.CaptureVideoActivity;
import com.qiyukf.nimlib.util.storage.NimStorageType;
import com.qiyukf.nimlib.util.storage.NimStorageUtil;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornImpl;
import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.RequestPermissionEventEntry;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.mediaselect.Matisse;
import com.qiyukf.unicorn.mediaselect.MimeType;
import com.qiyukf.unicorn.protocol.attach.constant.PermissionsConstant;
import com.qiyukf.unicorn.util.PermissionReq;
import com.qiyukf.unicorn.util.SDKhelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发送视频消息帮助类
 * 负责显示拍视频或者选择本地视频
 */
public class VideoMsgHelper {
    /**
     * Kept in a field because it is only used later, inside the permission callback that starts
     * CaptureVideoActivity.
     */
    private int captureRequestCode;
    /**
     * Kept for the same reason, so the picker started in the permission callback reports back
     * under this code.
     */
    private int localRequestCode;
    private VideoMessageHelperListener listener;
    /**
     * Each constructor sets only one of activity and fragment, leaving the other null; every
     * method checks fragment first.
     */
    private Activity activity;
    private Fragment fragment;
    /**
     * Temporary target chosen before recording starts; onCaptureVideoResult falls back to a path
     * from the result Intent when this is null or its file is missing.
     */
    private File videoFile;
    private String videoFilePath;


    public VideoMsgHelper(Fragment fragment, VideoMessageHelperListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    public VideoMsgHelper(Activity activity, VideoMessageHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The permission event (type 5, scene 1) is raised only when the host has registered an event
     * factory and the capture permissions are missing. Otherwise the flow goes straight to
     * chooseVideoFromCamera, which still asks for the permissions itself.
     */
    public void goCaptureVideo(int captureRequestCode) {
        this.captureRequestCode = captureRequestCode;
        if (UnicornImpl.getOptions().sdkEvents != null && UnicornImpl.getOptions().sdkEvents.eventProcessFactory != null) {
            if (!PermissionReq.hasPermissions((fragment == null) ? activity : fragment.getContext(), PermissionsConstant.captureVideo)) {
                // 5: 权限请求事件
                UnicornEventBase unicornEventBase = UnicornImpl.getOptions().sdkEvents.eventProcessFactory.eventOf(5);
                if (unicornEventBase != null) {
                    List<String> permissionList = Arrays.asList(PermissionsConstant.captureVideo);
                    RequestPermissionEventEntry eventEntry = new RequestPermissionEventEntry();
                    // 1: 拍摄视频场景
                    eventEntry.setScenesType(1);
                    eventEntry.setPermissionList(permissionList);

                    // Picks whichever host is set; the same null checks choose the context for the
                    // permission check above.
                    unicornEventBase.onEvent(eventEntry, (activity == null) ? fragment.getContext() : activity, new EventCallback() {
                        @Override
                        public void onProcessEventSuccess(Object o) {
                            // Success, error and "not processed" all continue to recording, so a
                            // host that ignores the event does not block the user.
                            chooseVideoFromCamera();
                        }

                        @Override
                        public void onPorcessEventError() {
                            chooseVideoFromCamera();
                        }

                        @Override
                        public void onNotPorcessEvent() {
                            chooseVideoFromCamera();
                        }

                        // Interception is the only outcome that ends the flow, with a
                        // no-permission toast instead of recording.
                        @Override
                        public void onInterceptEvent() {
                            ToastUtil.showToast(R.string.ysf_no_permission_video);
                        }
                    });
                } else {
                    chooseVideoFromCamera();
                }
            } else {
                chooseVideoFromCamera();
            }
        } else {
            chooseVideoFromCamera();
        }

    }

    /**
     * Mirrors goCaptureVideo, but uses the album permissions, scene 4, chooseVideoFromLocal and
     * the photo-permission toast.
     */
    public void goVideoAlbum(int localRequestCode) {
        this.localRequestCode = localRequestCode;
        if (UnicornImpl.getOptions().sdkEvents != null && UnicornImpl.getOptions().sdkEvents.eventProcessFactory != null) {
            if (!PermissionReq.hasPermissions((fragment == null) ? activity : fragment.getContext(), PermissionsConstant.goAlbum)) {
                // 5: 权限请求事件
                UnicornEventBase unicornEventBase = UnicornImpl.getOptions().sdkEvents.eventProcessFactory.eventOf(5);
                if (unicornEventBase != null) {
                    List<String> permissionList = Arrays.asList(PermissionsConstant.goAlbum);
                    RequestPermissionEventEntry eventEntry = new RequestPermissionEventEntry();
                    // 4: 选择图片/视频场景
                    eventEntry.setScenesType(4);
                    eventEntry.setPermissionList(permissionList);

                    unicornEventBase.onEvent(eventEntry, (activity == null) ? fragment.getContext() : activity, new EventCallback() {
                        @Override
                        public void onProcessEventSuccess(Object o) {
                            chooseVideoFromLocal();
                        }

                        @Override
                        public void onPorcessEventError() {
                            chooseVideoFromLocal();
                        }

                        @Override
                        public void onNotPorcessEvent() {
                            chooseVideoFromLocal();
                        }

                        @Override
                        public void onInterceptEvent() {
                            ToastUtil.showToast(R.string.ysf_no_permission_photo);
                        }
                    });
                } else {
                    chooseVideoFromLocal();
                }
            } else {
                chooseVideoFromLocal();
            }
        } else {
            chooseVideoFromLocal();
        }
    }

    /**
     * Returns silently when neither host is set. Once permission is granted, it reserves a
     * temporary .mp4 path named by a random UUID and starts the capture screen with that path.
     */
    protected void chooseVideoFromCamera() {
        PermissionReq permissionReq = null;
        if (fragment != null) {
            permissionReq = PermissionReq.with(fragment);
        } else if (activity != null) {
            permissionReq = PermissionReq.with(activity);
        }

        if (permissionReq == null) {
            return;
        }

        permissionReq.permissions(PermissionsConstant.captureVideo)
                .result(new PermissionReq.Result() {
                    @Override
                    public void onGranted() {
                        // Ends without any message when video storage lacks free space.
                        if (!NimStorageUtil.hasEnoughSpaceForWrite(NimStorageType.TYPE_VIDEO)) {
                            return;
                        }
                        // The file goes into temporary storage first; onCaptureVideoResult moves
                        // it into video storage once its MD5 is known.
                        videoFilePath = NimStorageUtil.getWritePath(StringUtil.get36UUID() + ".mp4",
                                NimStorageType.TYPE_TEMP);
                        // A null path means no writable location, so nothing is launched and the
                        // failure is only logged.
                        if (videoFilePath == null) {
                            Log.e("TAG", "videoFilePath = " + videoFilePath + "this is ");
                            return;
                        }
                        // Must be set before launching, because the result handler reads this
                        // field to find the recording.
                        videoFile = new File(videoFilePath);

                        if (fragment != null) {
                            CaptureVideoActivity.start(fragment, videoFilePath, captureRequestCode);
                        } else if (activity != null) {
                            CaptureVideoActivity.start(activity, videoFilePath, captureRequestCode);
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(R.string.ysf_no_permission_video);
                    }
                }).request();
    }

    /**
     * Once permission is granted, opens the picker limited to video MIME types and to a single
     * item (the 1), reporting under localRequestCode.
     */
    protected void chooseVideoFromLocal() {
        PermissionReq permissionReq = null;
        if (fragment != null) {
            permissionReq = PermissionReq.with(fragment);
        } else if (activity != null) {
            permissionReq = PermissionReq.with(activity);
        }

        if (permissionReq == null) {
            return;
        }

        permissionReq.permissions(PermissionsConstant.goAlbum)
                .result(new PermissionReq.Result() {
                    @Override
                    public void onGranted() {
                        if (fragment != null) {
                            Matisse.startSelectMediaFile(fragment, MimeType.ofVideo(),
                                    1, localRequestCode);
                        } else if (activity != null) {
                            Matisse.startSelectMediaFile(activity, MimeType.ofVideo(),
                                    1, localRequestCode);
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(R.string.ysf_no_permission_photo);
                    }
                }).request();
    }

    /**
     * Extra SELECT_VIDEO_TYPE_TAG equal to 0, or absent, means a recorded file. Any other value
     * means a path list in EXTRA_DATA_VIDEO_PATH, of which only the first entry is used.
     */
    public void onCaptureVideoResult(Intent data) {
        if (data == null) {
            return;
        }

        if (data.getIntExtra("SELECT_VIDEO_TYPE_TAG", 0) == 0) {
            // videoFile 无效时，改用返回数据中的文件路径
            if (videoFile == null || !videoFile.exists()) {
                String videoFilePathName = data.getStringExtra("EXTRA_DATA_FILE_NAME");
                if (!TextUtils.isEmpty(videoFilePathName)) {
                    videoFile = new File(videoFilePathName);
                }
            }

            if (videoFile == null || !videoFile.exists()) {
                return;
            }

            // A zero-length recording is deleted and nothing is reported to the listener.
            if (videoFile.length() <= 0) {
                videoFile.delete();
                return;
            }
            String file = videoFile.getPath();

            // The content MD5 becomes the file name, so identical videos map to the same path, for
            // example "<md5>.mp4" in video storage. The file is moved, not copied, so the
            // temporary copy is gone, and the listener hears of it only when the move succeeds.
            final String md5 = MD5.getStreamMD5(file);
            String dstPath = NimStorageUtil.getWritePath(md5 + ".mp4", NimStorageType.TYPE_VIDEO);
            if (AttachmentStore.move(file, dstPath) && listener != null) {
                listener.onVideoPicked(new File(dstPath), md5);
            }
        } else {
            if (data == null) {
                return;
            }
            // Unlike the capture branch, this source is copied and left in place. The destination
            // keeps the source extension, so "clip.mov" becomes "<md5>.mov".
            ArrayList<String> videoPathFromLocal = data.getStringArrayListExtra("EXTRA_DATA_VIDEO_PATH");

            if (videoPathFromLocal == null || videoPathFromLocal.size() == 0 || TextUtils.isEmpty(videoPathFromLocal.get(0))) {
                return;
            }
            final String md5 = MD5.getStreamMD5(videoPathFromLocal.get(0));
            String dstPath = NimStorageUtil.getWritePath(md5 + "." + FileUtil.getExtensionName(videoPathFromLocal.get(0)),
                    NimStorageType.TYPE_VIDEO);
            long amount = AttachmentStore.copy(videoPathFromLocal.get(0), dstPath);
            // The copy result of -1 is treated as failure and shown as a video-error toast; any
            // other count counts as success.
            if (amount != -1) {
                if (listener != null) {
                    listener.onVideoPicked(new File(dstPath), md5);
                }
            } else {
                ToastUtil.showToast(R.string.ysf_video_exception);
            }
        }
    }

    public void onSelectLocalVideoResult(Intent data) {
        // The context comes from the fragment when one is set; without a context the method
        // returns, because the Android Q branch needs it to read the Uri.
        Context context = null;
        if (fragment == null) {
            context = this.activity;
        } else {
            context = fragment.getContext();
        }

        if (data == null || context == null) {
            return;
        }
        List<String> videoPathFromLocal = Matisse.obtainPathResult(data);

        // The path list is required on both branches, since its first entry supplies the file
        // extension even when content is read through a Uri.
        if (videoPathFromLocal == null || videoPathFromLocal.size() == 0 || TextUtils.isEmpty(videoPathFromLocal.get(0))) {
            return;
        }

        // On Android Q and above, the MD5 and the copy both read the picked content through its
        // Uri and the context, and the path is used only for the extension.
        if (SDKhelper.isHighAndroidQ()) {
            // android q以上版本
            List<Uri> uris = Matisse.obtainResult(data);

            if (uris == null || uris.size() == 0 || uris.get(0) == null) {
                return;
            }

            final String md5 = MD5.getUriMD5(context, uris.get(0));
            String dstPath = NimStorageUtil.getWritePath(md5 + "." + FileUtil.getExtensionName(videoPathFromLocal.get(0)),
                    NimStorageType.TYPE_VIDEO);
            boolean isSuccess = AttachmentStore.copy(context, uris.get(0), dstPath);
            if (isSuccess) {
                if (listener != null) {
                    listener.onVideoPicked(new File(dstPath), md5);
                }
            } else {
                ToastUtil.showToast(R.string.ysf_video_exception);
            }
        } else {
            // android q以下
            final String md5 = MD5.getStreamMD5(videoPathFromLocal.get(0));
            String dstPath = NimStorageUtil.getWritePath(md5 + "." + FileUtil.getExtensionName(videoPathFromLocal.get(0)),
                    NimStorageType.TYPE_VIDEO);
            long amount = AttachmentStore.copy(videoPathFromLocal.get(0), dstPath);
            if (amount != -1) {
                if (listener != null) {
                    listener.onVideoPicked(new File(dstPath), md5);
                }
            } else {
                ToastUtil.showToast(R.string.ysf_video_exception);
            }
        }
    }

    /**
     * Receives the stored copy in video storage together with the MD5 string used to name it.
     */
    public interface VideoMessageHelperListener {
        void onVideoPicked(File videoFile, String videoMd5);
    }
}
