/*
 * Declares face-group browsing and editing: paged reads of groups, of one group's images and of
 * candidate images. It also covers renaming groups, adding and deleting images, merging groups and
 * setting visibility. Every method returns void and reports through a listener made for it.
 * Success carries either nothing or a page object, and failure carries an int code.
 */
package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMFaceGroup;
import com.zenribex.dmcsdk.model.DMFaceGroupPage;
import com.zenribex.dmcsdk.model.DMFaceImage;
import com.zenribex.dmcsdk.model.DMFaceImagePage;

import java.util.List;

public interface IFaceService {

    public interface FaceGroupPageListener{
        void onGetSuccess(DMFaceGroupPage faceGroupPage);
        void onGetFailed(int errCode);
    }

    public interface FaceImagePageListener{
        void onGetSuccess(DMFaceImagePage faceGroupPage);
        void onGetFailed(int errCode);
    }

    public interface FaceGroupNameSetListener{
        void onSetSuccess();
        void onSetFailed(int errCode);
    }

    public interface FaceGroupAddImageListener{
        void onAddSuccess();
        void onAddFailed(int errCode);
    }

    public interface FaceGroupDeleteImageListener{
        void onDeleteSuccess();
        void onDeleteFailed(int errCode);
    }

    public interface FaceGroupUnionListener{
        void onUnionSuccess();
        void onUnionFailed(int errCode);

    }

    public interface FaceSetGroupVisibleListener{
        void onSetVisibleSuccess();
        void onSetVisibleFailed(int errorCode);
    }

    /**
     * Paging uses a page index and a pageCount; this interface fixes neither the meaning of view
     * nor whether pages start at zero or one.
     */
    public void getFaceGroupPage(int page, int pageCount, int view, FaceGroupPageListener faceGroupListener);

    public void getFaceImagePage(String groupId, int page, int pageCount, FaceImagePageListener faceImage);

    public void getFaceCandidateImagePage(int page, int pageCount, FaceImagePageListener faceImage);

    public void setGroupName(String groupName,String groupId, FaceGroupNameSetListener faceGroupNameSetListener);

    public void addGroupImage(String groupId, List<DMFaceImage> faceImageList, FaceGroupAddImageListener faceGroupAddImageListener);

    public void unionFaceGroups(List<DMFaceGroup> faceGroupList,FaceGroupUnionListener faceGroupUnionListener);

    public void deleteGroupImage(String groupId,List<DMFaceImage> faceImageList, FaceGroupDeleteImageListener faceGroupDeleteImageListener);

    /**
     * Visibility takes an array of DMFaceGroup, while unionFaceGroups takes a List.
     */
    public void faceSetGroupVisible(DMFaceGroup[] faceGroupList,FaceSetGroupVisibleListener faceSetGroupVisibleListener);
}
