package com.zenribex.dmcsdk.model;

/**
 * Upload request: a local path into a device directory. Its progress is not reported.
 */
public class DMUpload extends Request {
    private String srcPath;
    private DMFile desPath;

    public DMUpload(String srcPath, DMFile desFile) {
        this.srcPath = srcPath;
        this.desPath = desFile;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public DMFile getDesPath() {
        return desPath;
    }
}
