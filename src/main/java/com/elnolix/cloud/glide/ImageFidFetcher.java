/*
 * Fetches a thumbnail from the connected camera through the SDK and gives it to Glide as a stream.
 * loadData issues an asynchronous retrieveThumb request and blocks on a one-shot latch until
 * either the callback stores the bytes or cancel releases it. cleanup closes whatever stream the
 * load produced.
 */
package com.elnolix.cloud.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.ptp.Camera;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

public class ImageFidFetcher implements DataFetcher<InputStream> {
    private InputStream mInputStream;
    private volatile boolean mIsCanceled;
    /**
     * Volatile so that cancel, called from another thread, can release the latch a loading thread
     * is waiting on.
     */
    private volatile CountDownLatch mLatch;
    private final ImageFid mImageFid;


    public ImageFidFetcher(ImageFid imageFid) {
        mIsCanceled = false;
        this.mImageFid = imageFid;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {

        if (mImageFid == null) {
            return null;
        }
        // Cancel before the request is issued returns at once; a later cancel releases a thread
        // already waiting on the latch.
        if (mIsCanceled) {
            // 若加载取消，则直接返回
            return null;
        }
        if (null == DMCSDK.getInstance().getCamera()) {
            return null;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        // The latch is stored before the second cancel check, so a cancel that arrives after that
        // check still finds the latch and counts it down.
        mLatch = latch;
        if (mIsCanceled) {
            return null;
        }
        // The fid is parsed as an int before the request is sent; an empty or non-numeric fid
        // makes parseInt throw NumberFormatException at this point.
        DMCSDK.getInstance().getCamera().retrieveThumb(new Camera.RetrieveImageThumbListener() {
            @Override
            public void onImageThumbRetrieved(int i, byte[] bytes) {
                try {
                    if (bytes != null) {
                        // Null bytes leave the stream null, so loadData returns null.
                        mInputStream = new ByteArrayInputStream(bytes);
                    }
                } finally {
                    // Counted down in finally, so an exception while building the stream cannot
                    // leave loadData waiting.
                    latch.countDown();
                }
            }

        },Integer.parseInt(mImageFid.getFid()));

        try{
            // Waits with no timeout until the callback runs or the load is cancelled.
            latch.await();
        }catch (InterruptedException e){
            e.printStackTrace();
            // The interrupt flag is restored before rethrowing so callers further up the stack
            // still see it.
            Thread.currentThread().interrupt();
            throw e;
        }
        // A cancel that released the latch early yields null even if bytes also arrived.
        if (mIsCanceled) {
            return null;
        }
        return mInputStream;
    }

    @Override
    public void cleanup() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                // Ignored.
            } finally {
                mInputStream = null;
            }
        }
    }

    @Override
    public String getId() {
        return mImageFid.getFid();
    }

    @Override
    public void cancel() {
        mIsCanceled = true;
        CountDownLatch latch = mLatch;
        if (latch != null) {
            latch.countDown();
        }
    }
}
