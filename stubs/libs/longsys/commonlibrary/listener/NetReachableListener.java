// Stands in for longsys.commonlibrary.listener.NetReachableListener (the vendor's common library, not served).
package longsys.commonlibrary.listener;

public interface NetReachableListener {
    void onGetNetReachable(boolean reachable);
}
