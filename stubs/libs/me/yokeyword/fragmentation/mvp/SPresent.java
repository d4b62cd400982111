// Stands in for me.yokeyword.fragmentation.mvp.SPresent (in-house XDroid MVP presenter base, not served).
package me.yokeyword.fragmentation.mvp;

public class SPresent<V> {
    private V v;

    public void attachV(V view) {
        v = view;
    }

    public void detachV() {
        v = null;
    }

    public V getV() {
        return v;
    }

    public boolean hasV() {
        return v != null;
    }
}
