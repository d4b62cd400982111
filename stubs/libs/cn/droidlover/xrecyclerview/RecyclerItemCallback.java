// Stands in for cn.droidlover.xrecyclerview.RecyclerItemCallback (XRecyclerView library, not served).
package cn.droidlover.xrecyclerview;

public abstract class RecyclerItemCallback<T, H> {
    public void onItemClick(int position, T model, int tag, H holder) {
    }

    public void onItemLongClick(int position, T model, int tag, H holder) {
    }
}
