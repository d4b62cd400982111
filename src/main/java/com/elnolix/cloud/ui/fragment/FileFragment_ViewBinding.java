/*
 * ButterKnife view binding for FileFragment: the constructor runs the parent binding, then looks
 * up the title bar, indicator and pager by id and stores them in the fragment's fields. unbind
 * releases the parent binding and then clears those three fields.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileTitleBar;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FileFragment_ViewBinding<T extends FileFragment> extends BaseSupportFragment_ViewBinding<T> {
  @UiThread
  public FileFragment_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType throws if the id is missing from the layout or has another type,
    // naming the field in its message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.titleBar = null;
    target.magicIndicator = null;
    target.viewPager = null;
  }
}
