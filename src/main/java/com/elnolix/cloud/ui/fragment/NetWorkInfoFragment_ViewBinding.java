/*
 * Looks up the fragment's title bar and five text views by id in the inflated view and stores them
 * on the fragment. unbind clears those references again. The constructor runs on the UI thread
 * once the layout exists, and each binding can be unbound only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class NetWorkInfoFragment_ViewBinding<T extends NetWorkInfoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NetWorkInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type, and the quoted
    // field name appears in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_network, "field 'mTitleBar'", TitleBar.class);
    target.mTvNetworkIp = Utils.findRequiredViewAsType(source, R.id.tx_network_ip, "field 'mTvNetworkIp'", TextView.class);
    target.mTvNetworkMask = Utils.findRequiredViewAsType(source, R.id.tv_network_mask, "field 'mTvNetworkMask'", TextView.class);
    target.mTvNetworkGateway = Utils.findRequiredViewAsType(source, R.id.tv_network_gateway, "field 'mTvNetworkGateway'", TextView.class);
    target.mTvNetworkDns1 = Utils.findRequiredViewAsType(source, R.id.tv_network_dns1, "field 'mTvNetworkDns1'", TextView.class);
    target.mTvNetworkDns2 = Utils.findRequiredViewAsType(source, R.id.tv_network_dns2, "field 'mTvNetworkDns2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mTvNetworkIp = null;
    target.mTvNetworkMask = null;
    target.mTvNetworkGateway = null;
    target.mTvNetworkDns1 = null;
    target.mTvNetworkDns2 = null;

    this.target = null;
  }
}
