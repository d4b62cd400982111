/*
 * Loads file attributes for the image info screen and hands the activity one DMFileAttrInfo, or
 * null on any failure. When the device supports the file detail API, it requests version 3
 * attributes over HTTP and builds the info from image or video metadata. Otherwise it falls back
 * to the storage service's asynchronous attribute lookup. Every callback checks that the view is
 * still attached before calling it.
 */
package com.elnolix.cloud.present;

import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfo;
import com.zenribex.dmcsdk.model.DMImageInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.ui.activity.ImageInfoActivity;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.filemanage.ImageAttrResponse;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ImageInfoPresent extends SPresent<ImageInfoActivity> {
    public void getImageInfo(final DMFile file) {
        if (DeviceSupportFetcher.isSupportFileDetailApi()){
            HttpServiceApi.getInstance().getFileManagerModule().getFileBase()
                    .getFileAttrV3(file.getPath(), 1)
                    .compose(getV().bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ImageAttrResponse>() {
                        @Override
                        public void call(ImageAttrResponse imageAttrResponse) {
                            if (imageAttrResponse != null) {
                                if (imageAttrResponse.getError_code() == 0) {
                                    // The first three fields are set to -1 here. Size,
                                    // modification time, path and tag list come from the response
                                    // data and the requested file.
                                    DMFileAttrInfo attrInfo = new DMFileAttrInfo(-1, -1, -1,
                                            imageAttrResponse.getData().getSize(), imageAttrResponse.getData().getMtime(),
                                            file.getPath(),imageAttrResponse.getData().getTag_list());
                                    // Image metadata wins when present. Video metadata is used
                                    // only when there is no image info, and with neither, the
                                    // attributes are delivered without media info.
                                    if (imageAttrResponse.getData().getAdvanced_attr() != null
                                            && imageAttrResponse.getData().getAdvanced_attr().getImage_info() != null) {
                                        ImageAttrResponse.DataBean.AdvancedAttrBean.ImageInfoBean imageInfoBean
                                                = imageAttrResponse.getData().getAdvanced_attr().getImage_info();
                                        // Photo time is multiplied by 1000L, so the product is a
                                        // long even if the field is an int: 1600000000 becomes
                                        // 1600000000000.
                                        DMImageInfo imageInfo = new DMImageInfo(imageInfoBean.getWidth(), imageInfoBean.getHeight(),
                                                imageInfoBean.getPhoto_time() * 1000L, imageInfoBean.getVendor_name(),
                                                imageInfoBean.getCamera_type(), imageInfoBean.getAperture_value(),
                                                imageInfoBean.getExposure_time(), imageInfoBean.getIso_value(),
                                                imageInfoBean.getExposure_bias_val(), imageInfoBean.getFocal_length(),
                                                imageInfoBean.getMax_apeture_val(), imageInfoBean.getMeter_mode(),
                                                imageInfoBean.getFlashlight_on(), imageInfoBean.getGPS_version_id(),
                                                imageInfoBean.getGPS_latitude(), imageInfoBean.getGPS_longtitude(),
                                                imageInfoBean.getLocation_str());
                                        attrInfo.setImageInfo(imageInfo);
                                    }else if(imageAttrResponse.getData().getAdvanced_attr() != null
                                            && imageAttrResponse.getData().getAdvanced_attr().getVideo_info() != null){
                                        ImageAttrResponse.DataBean.AdvancedAttrBean.VideoInfoBean videoInfoBean
                                                = imageAttrResponse.getData().getAdvanced_attr().getVideo_info();
                                        // Video info reuses DMImageInfo with width, height and the
                                        // duration as given, nulls for the camera and GPS fields,
                                        // zero coordinates and an empty location string.
                                        DMImageInfo imageInfo = new DMImageInfo(videoInfoBean.getWidth(), videoInfoBean.getHeight(),
                                                videoInfoBean.getDuration_time(),null,null,null,null,null,null,
                                                null,null,null,null,null,0.0,0.0,"");
                                        attrInfo.setImageInfo(imageInfo);
                                    }

                                    if(getV() != null) getV().onGetImageInfo(attrInfo);

                                } else {
                                    // A non-zero error code is reported as null, the same as a
                                    // null response or a thrown error.
                                    if(getV() != null) getV().onGetImageInfo(null);
                                }
                            } else {
                                if(getV() != null) getV().onGetImageInfo(null);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            if(getV() != null) getV().onGetImageInfo(null);
                        }
                    });
        } else {

        // Fallback path: the storage service reports success with its own attribute object, or
        // failure with an error code that is dropped in favour of null.
        App.getInstance().getStorageService().getFileAttrAsync(file, new IStorageService.FileAttrListener() {
            @Override
            public void onGetSuccess(DMFileAttrInfo dmFileAttrInfo) {
                if(getV() != null) getV().onGetImageInfo(dmFileAttrInfo);
            }

            @Override
            public void onGetFailed(int errorCode) {
                if(getV() != null) getV().onGetImageInfo(null);
            }
        });
        }
    }
}
