// Stands in for the fragment-stack part of me.yokeyword.fragmentation (in-house library, not served): shared navigation helpers.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

final class Stack {
    private Stack() {
    }

    static void add(FragmentManager fm, int containerId, Fragment from, SupportFragment to, boolean addToBackStack) {
        String tag = to.getClass().getName();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction().add(containerId, to, tag);
        if (from != null) {
            ft.hide(from);
        }
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /** The last added SupportFragment of fm, or with onlyShown the last one shown to the user. */
    static SupportFragment top(FragmentManager fm, boolean onlyShown) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof SupportFragment && f.isAdded()
                    && (!onlyShown || !f.isHidden() && f.getUserVisibleHint())) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /** Searches fm and the child managers below it, newest first. */
    @SuppressWarnings("unchecked")
    static <T> T find(FragmentManager fm, Class<T> cls) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f != null && f.getClass() == cls) {
                return (T) f;
            }
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof SupportFragment && f.isAdded()) {
                T found = find(f.getChildFragmentManager(), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean hasEntry(FragmentManager fm, String name) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /** Pops to the entry of cls in the manager of from or of its nearest ancestor that holds one. */
    static void popTo(Fragment from, Class<?> cls, boolean includeTarget) {
        String name = cls.getName();
        int flags = includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0;
        for (Fragment f = from; f != null; f = f.getParentFragment()) {
            FragmentManager fm = f.getFragmentManager();
            if (fm != null && hasEntry(fm, name)) {
                fm.popBackStack(name, flags);
                return;
            }
        }
    }

    /** Offers back to the shown fragment deepest in fm, then to its parents; true when one took it. */
    static boolean dispatchBack(FragmentManager fm) {
        SupportFragment active = top(fm, true);
        if (active == null) {
            return false;
        }
        if (active.isAdded() && dispatchBack(active.getChildFragmentManager())) {
            return true;
        }
        return active.onBackPressedSupport();
    }
}
