// Stands in for com.jph.takephoto.model.TResult (crazycodeboy TakePhoto).
package com.jph.takephoto.model;

/**
 * This stub carries one picture only, while the library's TResult also holds a list of pictures.
 */
public class TResult {
    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}
