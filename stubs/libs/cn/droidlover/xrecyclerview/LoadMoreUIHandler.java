// Stands in for cn.droidlover.xrecyclerview.LoadMoreUIHandler (XRecyclerView library, not served).
package cn.droidlover.xrecyclerview;

public interface LoadMoreUIHandler {
    void onLoading();

    void onLoadFinish(boolean hasMore);
}
