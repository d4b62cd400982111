/*
 * Lets one RecyclerAdapter subclass feed both a RecyclerView and a ListView by mapping the
 * ListAdapter calls onto the RecyclerView ones. Counts and items come from data, getView reuses
 * onCreateViewHolder and onBindViewHolder, and each ListView observer is wrapped as an
 * AdapterDataObserver.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.HashMap;
import java.util.Map;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

/**
 * A RecyclerAdapter that a ListView can show as well: the album calendar popup lists months and
 * years in RecyclerViews, AlbumCalendarActivity in ListViews.
 */
public abstract class ListRecyclerAdapter<T> extends RecyclerAdapter<T, RecyclerView.ViewHolder> implements ListAdapter {
    /**
     * Maps each ListView observer to its wrapper, so unregister can find and remove that same
     * wrapper.
     */
    private final Map<DataSetObserver, RecyclerView.AdapterDataObserver> observers = new HashMap<>();

    public ListRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView carries its holder in the tag set on the next line; a fresh view
        // gets one from onCreateViewHolder with view type 0.
        RecyclerView.ViewHolder holder = convertView == null ? onCreateViewHolder(parent, 0) : (RecyclerView.ViewHolder) convertView.getTag();
        holder.itemView.setTag(holder);
        onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Override
    public void registerDataSetObserver(final DataSetObserver observer) {
        // Forwards onChanged, the callback that notifyDataSetChanged triggers.
        RecyclerView.AdapterDataObserver o = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                observer.onChanged();
            }
        };
        observers.put(observer, o);
        registerAdapterDataObserver(o);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        RecyclerView.AdapterDataObserver o = observers.remove(observer);
        if (o != null) unregisterAdapterDataObserver(o);
    }

    @Override
    public int getViewTypeCount() {
        // One type, matching the single view type 0 that getView passes.
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
