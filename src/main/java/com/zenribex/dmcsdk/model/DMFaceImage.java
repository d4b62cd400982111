package com.zenribex.dmcsdk.model;

/**
 * A picture in which faces were found.
 */
public class DMFaceImage extends DMFile {
}
