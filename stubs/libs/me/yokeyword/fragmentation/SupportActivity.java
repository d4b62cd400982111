// Stands in for me.yokeyword.fragmentation.SupportActivity (in-house Fragmentation + XDroid MVP base, not served).
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import me.yokeyword.fragmentation.mvp.SPresent;

public abstract class SupportActivity<P> extends SupportActivityBase {
    private P p;

    public abstract int getLayoutId();

    public abstract P newP();

    public abstract void initData(Bundle savedInstanceState);

    /** A screen whose getLayoutId() is 0 may build its content view here instead. */
    public View getLayoutView() {
        return null;
    }

    public boolean useEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
        } else {
            View view = getLayoutView();
            if (view != null) {
                setContentView(view);
                ButterKnife.bind(this);
            }
        }
        getP();
        initData(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    public P getP() {
        if (p == null) {
            p = newP();
            if (p instanceof SPresent) {
                ((SPresent) p).attachV(this);
            }
        }
        return p;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (p instanceof SPresent) {
            ((SPresent) p).detachV();
        }
    }
}
