package com.zenribex.dmcsdk.exception;

/**
 * Thrown when the SDK is used before DMCSDK.start.
 */
public class SdkNotStartException extends RuntimeException {
}
