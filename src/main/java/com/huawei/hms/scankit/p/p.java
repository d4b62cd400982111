/*
 * Receives camera preview frames and passes each byte array to a() on the stored i.d object. When
 * b() on the stored o returns a handler, one message is sent to that handler before this call and
 * another after it; otherwise the frame is passed on with no messages.
 */
package com.huawei.hms.scankit.p;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.lihang.R;

public class p implements Camera.PreviewCallback {

    private i.d a;

    private o b;

    public p(o handlerSource, i.d frameConsumer) {
        this.a = frameConsumer;
        this.b = handlerSource;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler handler = b.b();
        if (handler == null) {
            a.a(data);
            return;
        }
        // notify the handler before and after the frame is passed on
        Message.obtain(handler, R.layout.abc_action_mode_bar, "MLKitCamera").sendToTarget();
        a.a(data);
        Message.obtain(handler, R.layout.abc_action_mode_close_item_material).sendToTarget();
    }
}
