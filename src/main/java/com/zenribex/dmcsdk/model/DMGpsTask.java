package com.zenribex.dmcsdk.model;

import java.util.List;

/**
 * Query for the files whose GPS position lies in the box between two corners. The native side
 * delivers the files in batches through the listener.
 */
public class DMGpsTask extends Request {
    private double latitude1;
    private double longtitude1;
    private double latitude2;
    private double longtitude2;
    private GpsFileListener listener;

    public DMGpsTask(double latitude1, double longtitude1, double latitude2, double longtitude2,
                     GpsFileListener listener) {
        this.latitude1 = latitude1;
        this.longtitude1 = longtitude1;
        this.latitude2 = latitude2;
        this.longtitude2 = longtitude2;
        this.listener = listener;
    }

    public double getLatitude1() {
        return latitude1;
    }

    public double getLongtitude1() {
        return longtitude1;
    }

    public double getLatitude2() {
        return latitude2;
    }

    public double getLongtitude2() {
        return longtitude2;
    }

    public GpsFileListener getListener() {
        return listener;
    }

    public interface GpsFileListener {
        void onGetGpsFile(List<DMFileWithGps> files);
    }
}
