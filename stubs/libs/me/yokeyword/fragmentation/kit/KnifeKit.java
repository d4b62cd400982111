// Stands in for me.yokeyword.fragmentation.kit.KnifeKit (in-house XDroid kit, not served): binds views with ButterKnife.
package me.yokeyword.fragmentation.kit;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class KnifeKit {
    public static Unbinder bind(Object target, View source) {
        return ButterKnife.bind(target, source);
    }
}
