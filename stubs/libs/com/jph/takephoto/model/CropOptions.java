// Stands in for com.jph.takephoto.model.CropOptions (crazycodeboy TakePhoto).
package com.jph.takephoto.model;

/**
 * The aspect ratio of the crop. The crop is always done by TakePhotoImpl itself, without a
 * cropping screen.
 */
public class CropOptions {
    private final int aspectX;
    private final int aspectY;

    private CropOptions(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public static class Builder {
        private int aspectX;
        private int aspectY;

        public Builder setAspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return new CropOptions(aspectX, aspectY);
        }
    }
}
