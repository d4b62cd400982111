// Stands in for cn.droidlover.xrecyclerview.XRecyclerView (XRecyclerView library, not served): a RecyclerView with header and footer views, paging and a load-more footer.
package cn.droidlover.xrecyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_EXTRA = -100000;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final Map<View, Integer> extraTypes = new HashMap<>();
    private final WrapAdapter wrapAdapter = new WrapAdapter();
    private View loadMoreView;
    private LoadMoreUIHandler loadMoreUIHandler;
    private OnRefreshAndLoadMoreListener onRefreshAndLoadMoreListener;
    private StateCallback stateCallback;
    private int currentPage = 1;
    private int totalPage = 1;
    private boolean loading;
    private boolean manualLoadMore;

    public interface OnRefreshAndLoadMoreListener {
        void onRefresh();

        void onLoadMore(int page);
    }

    public interface StateCallback {
        void notifyEmpty();

        void notifyContent();

        void refreshState(boolean isRefresh);

        void refreshEnabled(boolean isEnabled);
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!manualLoadMore && lastVisiblePosition() >= getAdapterCount() - 1 - getFooterCount()) {
                    startLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        wrapAdapter.setInner(adapter);
        super.setAdapter(wrapAdapter);
        fullSpanForExtras();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        fullSpanForExtras();
    }

    private void fullSpanForExtras() {
        if (!(getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
        final GridLayoutManager.SpanSizeLookup own = grid.getSpanSizeLookup();
        if (own instanceof ExtrasSpanLookup) {
            return;
        }
        grid.setSpanSizeLookup(new ExtrasSpanLookup() {
            @Override
            public int getSpanSize(int position) {
                return wrapAdapter.isInner(position) ? own.getSpanSize(position) : grid.getSpanCount();
            }
        });
    }

    private abstract static class ExtrasSpanLookup extends GridLayoutManager.SpanSizeLookup {
    }

    private int getAdapterCount() {
        return getAdapter() == null ? 0 : getAdapter().getItemCount();
    }

    private int lastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        return -1;
    }

    private void startLoadMore() {
        if (loading || onRefreshAndLoadMoreListener == null || currentPage >= totalPage) {
            return;
        }
        loading = true;
        if (loadMoreUIHandler != null) {
            loadMoreUIHandler.onLoading();
        }
        onRefreshAndLoadMoreListener.onLoadMore(currentPage + 1);
    }

    public void setOnRefreshAndLoadMoreListener(OnRefreshAndLoadMoreListener listener) {
        this.onRefreshAndLoadMoreListener = listener;
    }

    public void stateCallback(StateCallback callback) {
        this.stateCallback = callback;
    }

    /**
     * Records the page just loaded and the page count; more pages load while current < total. The load ends, and the
     * load-more footer hears of it, once the page is shown: callers hand its rows to the adapter after this call.
     */
    public void setPage(int current, int total) {
        currentPage = current;
        totalPage = total;
        post(this::loadMoreCompleted);
    }

    public void loadMoreCompleted() {
        loading = false;
        if (loadMoreUIHandler != null) {
            loadMoreUIHandler.onLoadFinish(currentPage < totalPage);
        }
    }

    /** With true, the next page loads only when the load-more view is clicked, not at the end of the list. */
    public void manualLoadMore(boolean manual) {
        manualLoadMore = manual;
    }

    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        this.loadMoreUIHandler = handler;
    }

    public void setLoadMoreView(View view) {
        if (view != null) {
            view.setOnClickListener(v -> startLoadMore());
        }
        loadMoreView = view;
        wrapAdapter.notifyDataSetChanged();
    }

    public void useDefLoadMoreView() {
        DefaultLoadMoreView view = new DefaultLoadMoreView(getContext());
        setLoadMoreView(view);
        setLoadMoreUIHandler(view);
    }

    public void addHeaderView(View view) {
        addHeaderView(headers.size(), view);
    }

    public void addHeaderView(int index, View view) {
        if (!headers.contains(view)) {
            headers.add(index, view);
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (headers.remove(view)) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (!footers.contains(view)) {
            footers.add(view);
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size() + (loadMoreView == null ? 0 : 1);
    }

    public List<View> getHeaderViewList() {
        return headers;
    }

    private static class DefaultLoadMoreView extends TextView implements LoadMoreUIHandler {
        DefaultLoadMoreView(Context context) {
            super(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        @Override
        public void onLoading() {
            setVisibility(VISIBLE);
            setText("Loading...");
        }

        @Override
        public void onLoadFinish(boolean hasMore) {
            setVisibility(hasMore ? VISIBLE : GONE);
            setText(hasMore ? "Load more" : "");
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private Adapter inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                notifyState();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headers.size(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
                notifyState();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
                notifyState();
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        };

        void setInner(Adapter adapter) {
            if (inner != null) {
                inner.unregisterAdapterDataObserver(observer);
            }
            inner = adapter;
            inner.registerAdapterDataObserver(observer);
            notifyDataSetChanged();
        }

        void notifyState() {
            if (stateCallback != null) {
                if (inner.getItemCount() == 0) {
                    stateCallback.notifyEmpty();
                } else {
                    stateCallback.notifyContent();
                }
            }
        }

        boolean isInner(int position) {
            return position >= headers.size() && position < headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return inner == null ? 0 : headers.size() + inner.getItemCount() + getFooterCount();
        }

        @Override
        public int getItemViewType(int position) {
            int innerCount = inner.getItemCount();
            if (position >= headers.size() && position < headers.size() + innerCount) {
                return inner.getItemViewType(position - headers.size());
            }
            int footer = position - headers.size() - innerCount;
            View extra = position < headers.size() ? headers.get(position) : footer < footers.size() ? footers.get(footer) : loadMoreView;
            Integer type = extraTypes.get(extra);
            if (type == null) {
                type = TYPE_EXTRA - extraTypes.size();
                extraTypes.put(extra, type);
            }
            return type;
        }

        @Override
        public long getItemId(int position) {
            return isInner(position) ? inner.getItemId(position - headers.size()) : NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View extra = null;
            for (Map.Entry<View, Integer> entry : extraTypes.entrySet()) {
                if (entry.getValue() == viewType) {
                    extra = entry.getKey();
                }
            }
            if (extra == null) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            if (extra.getParent() instanceof ViewGroup) {
                ((ViewGroup) extra.getParent()).removeView(extra);
            }
            if (extra.getLayoutParams() == null) {
                extra.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(extra.getLayoutParams());
                lp.setFullSpan(true);
                extra.setLayoutParams(lp);
            }
            return new ViewHolder(extra) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (isInner(position)) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (isInner(position)) {
                inner.onBindViewHolder(holder, position - headers.size(), payloads);
            }
        }

        private boolean isExtra(ViewHolder holder) {
            return holder.getItemViewType() <= TYPE_EXTRA;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!isExtra(holder)) {
                inner.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (!isExtra(holder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!isExtra(holder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
