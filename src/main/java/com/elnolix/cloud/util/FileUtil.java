package com.elnolix.cloud.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.icu.text.Transliterator;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v4.provider.DocumentFile;
import android.webkit.MimeTypeMap;

import com.elnolix.cloud.R;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Local file helpers: icons and MIME types by name, sorting, copying, opening in other apps, and
 * reading shared content URIs.
 */
public class FileUtil {
    private static final Map<String, String> MIME_TYPES = new HashMap<>();
    private static Transliterator pinyin;

    static {
        String[] table = {
                "doc", "application/msword",
                "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "xls", "application/vnd.ms-excel",
                "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "ppt", "application/vnd.ms-powerpoint",
                "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "pdf", "application/pdf", "txt", "text/plain", "htm", "text/html", "html", "text/html",
                "xml", "text/xml", "zip", "application/zip", "rar", "application/x-rar-compressed",
                "7z", "application/x-7z-compressed", "gz", "application/gzip", "tar", "application/x-tar",
                "apk", "application/vnd.android.package-archive",
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "bmp", "image/bmp", "webp", "image/webp", "heic", "image/heic",
                "mp4", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska", "avi", "video/x-msvideo",
                "mov", "video/quicktime", "wmv", "video/x-ms-wmv", "flv", "video/x-flv", "rmvb", "application/vnd.rn-realmedia-vbr",
                "mp3", "audio/mpeg", "wav", "audio/x-wav", "flac", "audio/flac", "aac", "audio/aac",
                "m4a", "audio/mp4", "ogg", "audio/ogg", "wma", "audio/x-ms-wma",
        };
        for (int i = 0; i < table.length; i += 2) {
            MIME_TYPES.put(table[i], table[i + 1]);
        }
    }

    /**
     * The text after the last dot, lowercased; "" when there is none.
     */
    private static String ext(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    /**
     * The MIME type for a file name or a bare extension such as ".doc"; "*&#47;*" when unknown.
     */
    public static String getMIMEType(String name) {
        String ext = ext(name);
        String type = MIME_TYPES.get(ext);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type == null ? "*/*" : type;
    }

    public static int getFileLogo(DMFile file) {
        if (file.isDir) {
            return R.drawable.icon_file_folder;
        }
        return getFileLogo(file.getName());
    }

    public static int getFileLogo(String name) {
        String ext = ext(name);
        switch (DMFileTypeUtil.getFileCategoryTypeByName("." + ext)) {
            case E_PICTURE_CATEGORY:
                return R.drawable.icon_file_pic;
            case E_VIDEO_CATEGORY:
                return R.drawable.icon_file_video;
            case E_MUSIC_CATEGORY:
                return R.drawable.icon_file_music;
            case E_SOFTWARE_CATEGORY:
                return R.drawable.icon_file_apk;
            case E_ZIP_CATEGORY:
                return R.drawable.icon_file_zip;
            default:
                break;
        }
        switch (ext) {
            case "doc":
            case "docx":
                return R.drawable.icon_file_doc;
            case "xls":
            case "xlsx":
                return R.drawable.icon_file_xls;
            case "ppt":
            case "pptx":
                return R.drawable.icon_file_ppt;
            case "pdf":
                return R.drawable.icon_file_pdf;
            case "txt":
                return R.drawable.icon_file_txt;
            default:
                return R.drawable.icon_file_other;
        }
    }

    /**
     * The large icon of the grid view: its own pictures for media, the list icon otherwise.
     */
    public static int getGridFileLogo(DMFile file) {
        if (!file.isDir) {
            switch (DMFileTypeUtil.getFileCategoryTypeByName("." + ext(file.getName()))) {
                case E_PICTURE_CATEGORY:
                    return R.drawable.icon_grid_file_pic;
                case E_VIDEO_CATEGORY:
                    return R.drawable.icon_grid_file_video;
                case E_MUSIC_CATEGORY:
                    return R.drawable.icon_grid_file_music;
                default:
                    break;
            }
        }
        return getFileLogo(file);
    }

    /**
     * "文件夹" for a folder, otherwise the extension in capitals followed by "文件".
     */
    public static String getFileTypeString(DMFile file) {
        if (file.isDir) {
            return "文件夹";
        }
        String ext = ext(file.getName());
        return ext.isEmpty() ? "文件" : ext.toUpperCase(Locale.US) + " 文件";
    }

    /**
     * The extension without its dot, or null when the name has none.
     */
    public static String getFileSuffix(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : null;
    }

    /**
     * Whether path is the folder dir itself or lies below it: "/a/b" is in "/a", "/ab" is not.
     */
    public static boolean isInDir(String path, String dir) {
        String prefix = dir.endsWith("/") ? dir : dir + "/";
        return (path + "/").startsWith(prefix);
    }

    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isStartNumber(String str) {
        return str != null && !str.isEmpty() && Character.isDigit(str.charAt(0));
    }

    /**
     * The first letter, in capitals, of the text's first character in pinyin (or of the character
     * itself when it is Latin); "#" for anything else.
     */
    public static synchronized String getFirstPinYin(String str) {
        if (str == null || str.trim().isEmpty()) {
            return "#";
        }
        String first = str.trim().substring(0, 1);
        char c = first.charAt(0);
        if (c >= 0x4e00 && c <= 0x9fa5) {
            if (pinyin == null) {
                pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            first = pinyin.transliterate(first);
        }
        char letter = first.isEmpty() ? '#' : Character.toUpperCase(first.charAt(0));
        return letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "#";
    }

    /**
     * Newest first.
     */
    public static void sortFileListByTime(List<DMFile> files) {
        Collections.sort(files, (a, b) -> Long.compare(b.mLastModify, a.mLastModify));
    }

    /**
     * Folders first, then by name ignoring case.
     */
    public static void sortFileListByName(List<DMFile> files) {
        Collections.sort(files, (a, b) -> {
            if (a.isDir != b.isDir) {
                return a.isDir ? -1 : 1;
            }
            return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
        });
    }

    /**
     * A content URI from this app's FileProvider on Android 7 and later (granting read access
     * through the intent), a file URI before.
     */
    public static Uri getConfigUir(Context context, File file, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return uri;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * Opens a local file in another app chosen by its MIME type.
     */
    public static void thirdPartOpen(Activity context, DMFile file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(getConfigUir(context, new File(file.mPath), intent), getMIMEType(file.getName()));
        try {
            context.startActivity(Intent.createChooser(intent, ""));
        } catch (ActivityNotFoundException e) {
            ToastUtil.showErrorToast(context, R.string.DL_Toast_No_Available_App_Open);
        }
    }

    public static void copyFile(File src, File dst) {
        copy(src, dst);
    }

    /**
     * Copies src over dst, creating dst's folder; a failure is logged.
     */
    public static void copy(File src, File dst) {
        try (InputStream in = new FileInputStream(src)) {
            write(in, dst, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the bitmap as a JPEG file.
     */
    public static void copy(Bitmap bitmap, File dst) {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void write(InputStream in, File dst, long max) throws Exception {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            long left = max < 0 ? Long.MAX_VALUE : max;
            int len;
            while (left > 0 && (len = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                out.write(buffer, 0, len);
                left -= len;
            }
        }
    }

    /**
     * The file's bytes from offset to its end as text, "" when it cannot be read. Live photos
     * carry a "LIVE_" mark in their last 40 bytes.
     */
    public static String getFileTargetByte(File file, long offset) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long start = Math.max(0, offset);
            if (start >= raf.length()) {
                return "";
            }
            byte[] bytes = new byte[(int) (raf.length() - start)];
            raf.seek(start);
            raf.readFully(bytes);
            return new String(bytes, "ISO-8859-1");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes the video embedded in a live photo to &lt;external cache&gt;/livephoto_cache/&lt;name
     * without extension&gt;.mp4. The video runs from its "ftyp" box to the end of the file, less
     * the 40-byte "LIVE_" trailer when there is one. Nothing is written for a plain picture.
     */
    public static void separateLivephoto(File photo) {
        try (RandomAccessFile raf = new RandomAccessFile(photo, "r")) {
            byte[] data = new byte[(int) raf.length()];
            raf.readFully(data);
            int start = -1;
            for (int i = 4; i + 4 <= data.length; i++) {
                if (data[i] == 'f' && data[i + 1] == 't' && data[i + 2] == 'y' && data[i + 3] == 'p') {
                    start = i - 4;
                    break;
                }
            }
            if (start < 0) {
                return;
            }
            int end = data.length;
            if (data.length - start > 40 && getFileTargetByte(photo, data.length - 40).contains("LIVE_")) {
                end = data.length - 40;
            }
            String name = photo.getName();
            int dot = name.lastIndexOf('.');
            File dst = new File(org.litepal.LitePalApplication.getContext().getExternalCacheDir() + File.separator + "livephoto_cache",
                    (dot > 0 ? name.substring(0, dot) : name) + ".mp4");
            write(new java.io.ByteArrayInputStream(data, start, end - start), dst, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isGifFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] head = new byte[6];
            return in.read(head) == 6 && new String(head, "ISO-8859-1").startsWith("GIF8");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A new picture file in the app's pictures folder.
     */
    public static File createImageFile(Context context, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /**
     * &lt;cache&gt;/name, created when missing; the external cache when there is one.
     */
    public static String getFileCachePath(Context context, String name) {
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public static String getNameFromUri(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri.getLastPathSegment();
    }

    /**
     * The local path of a shared file: the path of a file URI, the _data column of a content URI,
     * or else a copy of the content in the cache folder "share". Null when it cannot be read.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // providers without a _data column
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            File dst = new File(getFileCachePath(context, "share"), getFileNameFromPath(getNameFromUri(context, uri)));
            write(in, dst, -1);
            return dst.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The storage-access tree URI of a folder on the primary storage, e.g. "/storage/emulated/0/A/B"
     * gives "content://com.android.externalstorage.documents/tree/primary%3AA%2FB".
     */
    public static String pathToTreeUri(String path) {
        String root = Environment.getExternalStorageDirectory().getPath();
        String relative = path.startsWith(root) ? path.substring(root.length()) : path;
        if (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        return "content://com.android.externalstorage.documents/tree/" + Uri.encode("primary:" + relative);
    }

    public static DocumentFile getDoucmentFile(Context context, String path) {
        return DocumentFile.fromTreeUri(context, Uri.parse(pathToTreeUri(path)));
    }
}
