/*
 * Base RecyclerView adapter that keeps its rows in the data list. It gives subclasses list edits
 * that send matching change notices, small view and resource helpers, and an optional item-click
 * callback. Binding goes through onBindViewHolder to the abstract onBindItemHolder, with a payload
 * variant for partial updates. The item count adds dataSize, the number of children summed over
 * PicGroup entries, to the number of entries, so grouped data counts a row per group plus a row
 * per child.
 */
package com.elnolix.cloud.adapter.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.elnolix.cloud.model.PicGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseRecycleAdapter<T, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<F> {

    protected List<T> data = new ArrayList<>();
    protected Context context;
    /**
     * Total child count across PicGroup entries; setData recomputes it and setDataSize overrides
     * it.
     */
    protected int dataSize = 0;
    private RecyclerItemCallback<T, F> recItemClick;

    public BaseRecycleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies list into the existing data list; a null list just empties it. dataSize is rebuilt
     * from scratch and counts the list sizes of PicGroup entries only. No notify method runs here.
     */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
		this.dataSize = 0;
		if (list != null) {
			for (T t: list) {
				if (t instanceof PicGroup) {
	                this.dataSize += ((PicGroup) t).list.size();
				}
			}
		}

	}

    public void setData(T[] datas) {
        // A null or empty array returns without touching data, unlike setData with a null list,
        // which clears it.
        if (datas == null || datas.length <= 0) {
            return;
        }

        setData(Arrays.asList(datas));
    }

    public void addData(List<T> list) {
        int start = data.size();
        // A null or empty list changes nothing in data but still triggers the full refresh below.
        if (list != null && list.size() > 0) {
            if (data == null) {
                data = new ArrayList<>();
            }
            data.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
        notifyDataSetChanged();
    }

    public void addData(T[] datas) {
        addData(Arrays.asList(datas));
    }

    public void removeElement(T t) {
        if (data.contains(t)) {
            int index = data.indexOf(t);
            data.remove(t);
            notifyItemRemoved(index);
            notifyItemChanged(index);
        }
    }

    public void removeElement(int index) {
        if (data != null && data.size() > index) {
            data.remove(index);
            notifyItemRemoved(index);
            notifyItemChanged(index);
        }
    }

    public void removeElements(List<T> ts) {
        // Returns early when ts is longer than data, even if some of its elements are present.
        // Each element removes its first equal entry, and one full refresh follows.
        if (data == null || ts == null || ts.size() <= 0 || data.size() < ts.size())
            return;

        for (T t :
                ts) {
            if (data.contains(t)) {
                data.remove(t);
            }
        }

        notifyDataSetChanged();
    }

    public void removeElements(T[] ts) {
        if (ts == null || ts.length <= 0)
            return;
        removeElements(Arrays.asList(ts));
    }

    public void updateElement(T t, int index) {
        // An out-of-range index is ignored; otherwise the entry is replaced in place.
        if (index < 0 || data.size() <= index)
            return;
        data.remove(index);
        data.add(index, t);

        notifyItemChanged(index);
    }

    public void addElement(T s) {
        if (s == null)
            return;
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(s);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * index must lie within 0 to size, or List.add throws IndexOutOfBoundsException.
     */
    public void addElement(int index, T s) {
        if (s == null)
            return;
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(index, s);
        notifyItemInserted(index);
    }

    public void clearData() {
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }


    protected void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    protected void setGone(View view) {
        view.setVisibility(View.GONE);
    }

    protected void setInvisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    protected void setEnable(View view) {
        view.setEnabled(true);
    }

    protected void setDisable(View view) {
        view.setEnabled(false);
    }

    protected Drawable getDrawable(int id) {
        return context.getResources().getDrawable(id);
    }

    protected String getString(int id) {
        return context.getResources().getString(id);
    }

    protected int getColor(int id) {
        return context.getResources().getColor(id);
    }

    public List<T> getDataSource() {
        return data;
    }

    //item click
    public void setRecItemClick(RecyclerItemCallback<T, F> recItemClick) {
        this.recItemClick = recItemClick;
    }

    public RecyclerItemCallback<T, F> getRecItemClick() {
        return recItemClick;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final F holder, final int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(F holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise the payload overload handles the
        // partial update, and it does nothing unless overridden.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindItemHolder(holder, position, payloads);
        }
    }

    public abstract void onBindItemHolder(final F holder, final int position);

    public void onBindItemHolder(final F holder, final int position, List<Object> payloads) {

    }


	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}

	public int getDataSize() {
        return dataSize;
    }


    @Override
    public int getItemCount() {
		 // With null or empty data the count is 0, even if dataSize is set. Example: two PicGroups
		 // with 3 and 5 children give 8 + 2 = 10.
		 return  data == null || data.isEmpty() ? 0 : dataSize + data.size();
    }

}
