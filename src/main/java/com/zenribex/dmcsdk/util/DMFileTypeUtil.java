/*
 * Maps a file name or path to a DMFileCategoryType by its extension, and an int to the same enum
 * by ordinal. Name lookup takes the text after the last dot, lowercases and trims it, then checks
 * torrent, exe, video, the audio map, book, software, archive and picture in that order and
 * returns the first match. Only when no extension matches does it ask the file system, marking an
 * existing directory as E_DIR_CATEGORY and anything else as E_OTHER_CATEGORY.
 */
package com.zenribex.dmcsdk.util;

import com.zenribex.dmcsdk.model.DMFileCategoryType;

import java.io.File;
import java.util.HashMap;

public class DMFileTypeUtil {
    static String[] picture_category = new String[]{"png", "jpeg", "bmp", "jpg", "icon", "svg", "jpe", "gif", "jpeg2000", "heic", "webp", "tif", "tga", "ico", "pcx"};
    static String[] video_category = new String[]{"wmv", "asf", "asx", "rm", "rmvb", "mpg", "mpeg", "mpe", "3gp", "mov", "mp4", "m4v", "avi", "mkv", "flv", "f4v", "vob", "ts", "xv", "m2ts", "tp", "swf", "dat", "hevc"};
    static String[] music_category = new String[]{"wav", "midi", "cda", "mp3", "mp3pro", "wma", "sacd", "vqf", "ra", "rmx", "voc", "au", "aif", "snd", "aac", "flac", "ape", "aac"};
    /**
     * Only the keys matter: every value is an empty string, which is non-null, so get(...) != null
     * works as a presence test.
     */
    public static final HashMap<String, String> AudioExtendion = new HashMap<String,String>(){
        {
            put("mp3","");put("m4a","");put("ac3","");put("wav","");
            put("awb","");put("flac","");put("mid","");put("midi","");
            put("mmf","");put("xmf","");put("rtttl","");put("rtx","");
            put("ota","");put("wma","");put("ra","");put("mka","");
            put("m3u","");put("m4r","");put("pls","");put("3ga","");
            put("a52","");put("adt","");put("aif","");put("aiff","");
            put("aob","");
            put("ape","");put("caf","");put("dts","");put("it","");
            put("m4b","");put("mlp","");put("mod","");put("mpa","");
            put("mp1","");put("mp2","");put("mpc","");put("mpga","");
            put("oga","");put("ogg","");put("oma","");put("opus","");
            put("ram","");put("rmi","");put("s3m","");put("spx","");
            put("tta","");put("voc","");put("vqf","");put("w64","");
            put("wv","");put("xa","");put("xm","");put("aac","");
        }
    } ;
    static String[] book_category = new String[]{"txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx"};
    static String[] sofware_category = new String[]{"apk"};
    static String[] rar_category = new String[]{"zip","rar","7z","7zip","gz","tar"};

    static String[] torrent_category = new String[]{"torrent"};
    static String[] exe_category = new String[]{"exe"};

    /**
     * Any ordinal outside 0 to values().length - 1, such as -1, falls back to E_OTHER_CATEGORY.
     */
    public static DMFileCategoryType getFileCategoryTypeByOrdinal(int catecory){
        DMFileCategoryType categoryType = DMFileCategoryType.E_OTHER_CATEGORY;

        DMFileCategoryType[] categoryTypes =DMFileCategoryType.values();
        if(catecory >=0 && catecory <  categoryTypes.length){
            categoryType = categoryTypes[catecory];
        }

        return   categoryType;
    }

    public static DMFileCategoryType getFileCategoryTypeByName(String pathName){
        DMFileCategoryType categoryType = DMFileCategoryType.E_OTHER_CATEGORY;
        // A null name is never looked up in the file system either; it simply gives the default.
        if(pathName == null)
          return   categoryType;

        // lastIndexOf returns -1 when there is no dot, so the whole name is used: "README" becomes
        // "readme", while "Photo.JPG" becomes "jpg".
        String hostname = pathName.substring(pathName.lastIndexOf(".")+1, pathName.length()).toLowerCase();
        // Trimming removes surrounding spaces, so "clip.mp4 " still yields "mp4".
        hostname = hostname.trim();
        if(hostname.compareToIgnoreCase(torrent_category[0]) == 0){
            categoryType = DMFileCategoryType.E_TORRENT_CATEGORY;
            return categoryType;
        }

        if(hostname.compareToIgnoreCase(exe_category[0]) == 0){
            categoryType = DMFileCategoryType.E_EXE_CATEGORY;
            return categoryType;
        }

        for ( int index = 0 ; index < video_category.length ; index++ ){
            if(hostname.compareToIgnoreCase(video_category[index]) == 0){
                categoryType = DMFileCategoryType.E_VIDEO_CATEGORY;
                return categoryType;
            }
        }

        // Unlike the array checks, this is an exact key lookup; it works because the extension is
        // already lowercase.
        if (AudioExtendion.get(hostname) != null) {
            categoryType = DMFileCategoryType.E_MUSIC_CATEGORY;
            return categoryType;
        }

        for ( int index = 0 ; index < book_category.length ; index++ ){
            if(hostname.compareToIgnoreCase(book_category[index]) == 0){
                categoryType = DMFileCategoryType.E_BOOK_CATEGORY;
                return categoryType;
            }
        }

        for ( int index = 0 ; index < sofware_category.length ; index++ ){
            if(hostname.compareToIgnoreCase(sofware_category[index]) == 0){
                categoryType = DMFileCategoryType.E_SOFTWARE_CATEGORY;
                return categoryType;
            }
        }

        for ( int index = 0 ; index < rar_category.length ; index++ ){
            if(hostname.compareToIgnoreCase(rar_category[index]) == 0){
                categoryType = DMFileCategoryType.E_ZIP_CATEGORY;
                return categoryType;
            }
        }

        for ( int index = 0 ; index < picture_category.length ; index++ ){
            if(hostname.compareToIgnoreCase(picture_category[index]) == 0){
                categoryType = DMFileCategoryType.E_PICTURE_CATEGORY;
                return categoryType;
            }
        }

        // The directory check runs last, so a directory named "clips.mp4" is reported as video,
        // not as a directory.
        File file = new File(pathName);
        if(file.exists() && file.isDirectory()){
            categoryType = DMFileCategoryType.E_DIR_CATEGORY;
            return categoryType;
        }

        return categoryType;
    }

}
