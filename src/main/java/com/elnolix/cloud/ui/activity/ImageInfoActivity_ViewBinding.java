/*
 * Binds the activity's annotated view fields: the constructor looks up each id in the given root
 * view and assigns it to the matching field of the target, and unbind sets those fields back to
 * null. findRequiredViewAsType rejects a missing view or one of the wrong type, naming the quoted
 * field in its message. Because unbind also clears its own reference to the target, a second call
 * throws.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.lihang.ShadowLayout;

public class ImageInfoActivity_ViewBinding<T extends ImageInfoActivity> implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    protected T target;

    /**
     * Runs on the UI thread; source must be the inflated layout holding all fourteen ids.
     */
    @UiThread
    public ImageInfoActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.layout_device = Utils.findRequiredViewAsType(source, R.id.layout_device, "field 'layout_device'", LinearLayout.class);
        target.tx_date = Utils.findRequiredViewAsType(source, R.id.tx_date, "field 'tx_date'", TextView.class);
        target.tx_file = Utils.findRequiredViewAsType(source, R.id.tx_file, "field 'tx_file'", TextView.class);
        target.tx_file_detail = Utils.findRequiredViewAsType(source, R.id.tx_file_detail, "field 'tx_file_detail'", TextView.class);
        target.tx_device = Utils.findRequiredViewAsType(source, R.id.tx_device, "field 'tx_device'", TextView.class);
        target.tx_device_detail = Utils.findRequiredViewAsType(source, R.id.tx_device_detail, "field 'tx_device_detail'", TextView.class);
        target.tx_device_time = Utils.findRequiredViewAsType(source, R.id.tx_device_time, "field 'tx_device_time'", TextView.class);
        // The field name differs from its id here: tvFilePath is bound to R.id.tv_path.
        target.tvFilePath = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'tvFilePath'", TextView.class);
        target.tx_location = Utils.findRequiredViewAsType(source, R.id.tx_location, "field 'tx_location'", TextView.class);
        target.tx_location_detail = Utils.findRequiredViewAsType(source, R.id.tx_location_detail, "field 'tx_location_detail'", TextView.class);
        target.sl_map = Utils.findRequiredViewAsType(source, R.id.sl_map, "field 'sl_map'", ShadowLayout.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", TextureMapView.class);
        target.ll_layout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'll_layout'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.layout_device = null;
        target.tx_date = null;
        target.tx_file = null;
        target.tx_file_detail = null;
        target.tx_device = null;
        target.tx_device_detail = null;
        target.tx_device_time = null;
        target.tvFilePath = null;
        target.tx_location = null;
        target.tx_location_detail = null;
        target.sl_map = null;
        target.mapView = null;
        target.ll_layout = null;
        // Clearing the reference makes any later unbind call fail the guard above.
        this.target = null;
    }
}
