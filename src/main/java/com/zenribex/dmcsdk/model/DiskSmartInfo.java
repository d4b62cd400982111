package com.zenribex.dmcsdk.model;

/**
 * S.M.A.R.T. data of one disk.
 */
public class DiskSmartInfo {
}
