// Stands in for com.jph.takephoto.model.TImage (crazycodeboy TakePhoto).
package com.jph.takephoto.model;

/**
 * A taken picture: the cropped file, and its compressed copy when compression was on (else null).
 */
public class TImage {
    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
