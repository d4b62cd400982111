/*
 * Binds FileAlbumFragment's album view and loading overlay to views in the given layout by id,
 * throwing if either is missing. unbind nulls both fields and the target, and a second unbind
 * throws IllegalStateException.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileAlbumView;

public class FileAlbumFragment_ViewBinding<T extends FileAlbumFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FileAlbumFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.albumView = Utils.findRequiredViewAsType(source, R.id.albumView, "field 'albumView'", FileAlbumView.class);
    target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.albumView = null;
    target.layout_loading = null;

    this.target = null;
  }
}
