// Stands in for com.jph.takephoto.model.TContextWrap (crazycodeboy TakePhoto).
package com.jph.takephoto.model;

import android.support.v4.app.Fragment;

/**
 * The fragment that asks for permissions and receives their answer.
 */
public class TContextWrap {
    private final Fragment fragment;

    private TContextWrap(Fragment fragment) {
        this.fragment = fragment;
    }

    public static TContextWrap of(Fragment fragment) {
        return new TContextWrap(fragment);
    }

    public Fragment getFragment() {
        return fragment;
    }
}
