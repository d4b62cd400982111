// Stands in for the fragment-stack half of me.yokeyword.fragmentation.SupportActivity (in-house Fragmentation, not served): not generic, so raw subclasses keep the generic finders.
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.kit.RxPermissions;

public abstract class SupportActivityBase extends RxAppCompatActivity {
    private final List<FragmentTouchListener> touchListeners = new ArrayList<>();

    public interface FragmentTouchListener {
        boolean onTouch(MotionEvent event);
    }

    public void registFragmentTouchListener(FragmentTouchListener listener) {
        touchListeners.add(listener);
    }

    public void unregistFragmentTouchListener(FragmentTouchListener listener) {
        touchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (FragmentTouchListener listener : new ArrayList<>(touchListeners)) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (!Stack.dispatchBack(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            finish();
        }
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        Stack.add(getSupportFragmentManager(), containerId, null, toFragment, true);
    }

    public void start(SupportFragment toFragment) {
        start(toFragment, SupportFragment.STANDARD);
    }

    public void start(SupportFragment toFragment, int launchMode) {
        SupportFragment top = Stack.top(getSupportFragmentManager(), false);
        if (top != null) {
            top.start(toFragment, launchMode);
        }
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        SupportFragment top = Stack.top(getSupportFragmentManager(), false);
        if (top != null) {
            top.startForResult(toFragment, requestCode);
        }
    }

    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        getSupportFragmentManager().popBackStack(targetFragmentClass.getName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return Stack.find(getSupportFragmentManager(), fragmentClass);
    }

    public RxPermissions getRxPermissions() {
        return new RxPermissions(this);
    }
}
