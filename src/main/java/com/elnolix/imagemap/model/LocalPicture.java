/*
 * A geotagged local photo that the Baidu map clustering utility can place as a marker. It passes
 * the path, name, media id, size, dates and coordinates to DMFileWithGps, and keeps its own marker
 * height and thumbnail path. The marker icon is built by decoding the image file at that height.
 * Equality and hashing are keyed on the file path, so two objects for the same file collapse in
 * hash-based sets.
 */
package com.elnolix.imagemap.model;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.zenribex.dmcsdk.model.DMFileWithGps;
import com.elnolix.imagemap.util.BitmapTool;

public class LocalPicture extends DMFileWithGps implements ClusterItem {
    public int height;
    public String thumbPath;

    public LocalPicture(String path, String name, String mediaId, long size,
                        long dateTaken, long dateModified, double latitude,
                        double longitude, int height,String thumbPath) {
        // The two zeros fill superclass parameters between mediaId and size that this constructor
        // does not accept.
        super(path, name, mediaId, 0, 0, size, dateTaken, dateModified, latitude, longitude);
        this.height = height;
        this.thumbPath = thumbPath;
    }

    @Override
    public LatLng getPosition() {
        // mLatitude and mLongtitude are inherited fields that the superclass constructor sets.
        LatLng latLong = new LatLng(mLatitude, mLongtitude);
        return latLong;
    }

    /**
     * The file at mPath is decoded with height passed as both size arguments, so every call reads
     * the image again and does not use thumbPath.
     */
    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        // 额外的数据在marker中的标志icon
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(BitmapTool.decodeSampledBitmapFromFile(mPath, height, height, 1));
        return bitmapDescriptor;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public int hashCode() {
        if (mPath != null) {
            return mPath.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // With a path set, two pictures are equal only when the path and both coordinates match
        // exactly. This agrees with hashCode, because equal objects share a path.
        if (mPath != null) {
            final LocalPicture other = (LocalPicture) obj;
            if (mPath.equals(other.mPath) && mLatitude == other.mLatitude
                    && mLongtitude == other.mLongtitude) {
                return true;
            }
            return false;
        }
        return super.equals(obj);
    }
}
