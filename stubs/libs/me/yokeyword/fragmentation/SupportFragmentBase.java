// Stands in for the fragment-stack half of me.yokeyword.fragmentation.SupportFragment (in-house Fragmentation, not served): not generic, so raw subclasses keep the generic finders.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.trello.rxlifecycle.components.support.RxFragment;

import me.yokeyword.fragmentation.kit.RxPermissions;

public abstract class SupportFragmentBase extends RxFragment {
    public static final int RESULT_OK = -1;
    public static final int RESULT_CANCELED = 0;
    public static final int STANDARD = 0;
    public static final int SINGLETOP = 1;
    public static final int SINGLETASK = 2;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public SupportActivity _mActivity;
    private boolean supportVisible;
    private boolean lazyInited;
    private Bundle savedState;
    private SupportFragmentBase resultTarget;
    private int requestCode;
    private int resultCode = RESULT_CANCELED;
    private Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SupportActivity) {
            _mActivity = (SupportActivity) context;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        // The task is posted once to the main looper after onActivityCreated, because this stub
        // plays no transition animation. Fragmentation instead calls onEnterAnimationEnd when the
        // enter animation has finished.
        HANDLER.post(() -> {
            if (isAdded()) {
                onEnterAnimationEnd(savedInstanceState);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShown()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchSupportVisible(isShown());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchSupportVisible(isShown());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SupportFragmentBase target = resultTarget;
        resultTarget = null;
        if (isRemoving() && target != null && target.isAdded()) {
            target.onFragmentResult(requestCode, resultCode, resultData);
        }
    }

    private boolean isShown() {
        Fragment parent = getParentFragment();
        boolean parentShown = parent == null || (parent instanceof SupportFragmentBase
                ? ((SupportFragmentBase) parent).supportVisible : parent.isVisible());
        return !isHidden() && getUserVisibleHint() && parentShown;
    }

    private void dispatchSupportVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInited) {
                lazyInited = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof SupportFragmentBase && f.isResumed()) {
                    SupportFragmentBase child = (SupportFragmentBase) f;
                    child.dispatchSupportVisible(visible && child.isShown());
                }
            }
        }
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void switchTiltebar() {
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        Stack.add(getChildFragmentManager(), containerId, null, toFragment, true);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        android.support.v4.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            ft.add(containerId, toFragments[i], toFragments[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(toFragments[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }

    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        FragmentManager fm = showFragment.getFragmentManager();
        if (fm == null) {
            fm = getChildFragmentManager();
        }
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction().show(showFragment);
        if (hideFragment != null && hideFragment != showFragment) {
            ft.hide(hideFragment);
        }
        ft.commitAllowingStateLoss();
    }

    public void start(SupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    public void start(SupportFragment toFragment, int launchMode) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        // When SINGLETOP finds the same class on top, or SINGLETASK finds an entry for the class
        // on the back stack, the stub does not pass toFragment's arguments on. With SINGLETOP it
        // simply returns, and with SINGLETASK it pops to that entry and returns. Fragmentation
        // hands those arguments to the existing fragment through onNewBundle, which this stub does
        // not have.
        if (launchMode == SINGLETOP) {
            SupportFragment top = Stack.top(fm, false);
            if (top != null && top.getClass() == toFragment.getClass()) {
                return;
            }
        } else if (launchMode == SINGLETASK && Stack.hasEntry(fm, toFragment.getClass().getName())) {
            fm.popBackStack(toFragment.getClass().getName(), 0);
            return;
        }
        Stack.add(fm, getId(), this, toFragment, true);
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        SupportFragmentBase to = toFragment;
        to.resultTarget = this;
        to.requestCode = requestCode;
        start(toFragment);
    }

    public void startWithPop(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        SupportFragment beneath = getPreFragment();
        fm.popBackStack();
        Stack.add(fm, getId(), beneath, toFragment, true);
    }

    public void pop() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    public void popChild() {
        getChildFragmentManager().popBackStack();
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        Stack.popTo(this, targetFragmentClass, includeTargetFragment);
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return getFragmentManager() == null ? null : Stack.find(getFragmentManager(), fragmentClass);
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return Stack.find(getChildFragmentManager(), fragmentClass);
    }

    public SupportFragment getPreFragment() {
        if (getFragmentManager() == null) {
            return null;
        }
        SupportFragment pre = null;
        for (Fragment f : getFragmentManager().getFragments()) {
            if (f == this) {
                return pre;
            }
            if (f instanceof SupportFragment) {
                pre = (SupportFragment) f;
            }
        }
        return null;
    }

    public SupportFragment getTopChildFragment() {
        return Stack.top(getChildFragmentManager(), false);
    }

    public RxPermissions getRxPermissions() {
        return new RxPermissions(getActivity());
    }

    public void hideSoftInput() {
        if (_mActivity == null) {
            return;
        }
        View view = _mActivity.getCurrentFocus() != null ? _mActivity.getCurrentFocus() : getView();
        if (view != null) {
            ((InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput(final View view) {
        if (view == null || _mActivity == null) {
            return;
        }
        view.requestFocus();
        final InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.postDelayed(() -> imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT), 200);
    }
}
