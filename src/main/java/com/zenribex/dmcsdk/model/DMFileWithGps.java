/*
 * DMFile that also holds a longitude, a latitude and an optional address. Both constructors go
 * through the protected eight-argument DMFile constructor, so isDir and isFavorite follow its int
 * rules. The inherited writeToParcel does not write these extra fields, so they are lost across a
 * Parcel.
 */
package com.zenribex.dmcsdk.model;

public class DMFileWithGps extends DMFile {
    public double mLongtitude;
    public double mLatitude;
    public String formatted_address;

    /**
     * formatted_address stays null with this constructor.
     */
    public  DMFileWithGps(String name, String path, String uri, int i, int isFavorite, long size, long modify, long bucketId, double longtitude, double latitude){
        super(name,path,uri,i,isFavorite, size,modify,bucketId);
        mLongtitude = longtitude;
        mLatitude = latitude;
    }

    public  DMFileWithGps(String name, String path, String uri, int i, int isFavorite, long size, long modify, long bucketId, double longtitude, double latitude, String formatAdress ){
        super(name,path,uri,i,isFavorite, size,modify,bucketId);
        mLongtitude = longtitude;
        mLatitude = latitude;
        formatted_address = formatAdress;
    }

    public double getLongtitude() {
        return mLongtitude;
    }

    public void setmongtitude(double mLongtitude) {
        this.mLongtitude = mLongtitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

}
