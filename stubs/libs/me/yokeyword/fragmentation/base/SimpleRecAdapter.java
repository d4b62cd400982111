// Stands in for me.yokeyword.fragmentation.base.SimpleRecAdapter (in-house XDroid adapter base, not served): a RecyclerAdapter whose items all inflate one layout.
package me.yokeyword.fragmentation.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

public abstract class SimpleRecAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerAdapter<T, VH> {

    public SimpleRecAdapter(Context context) {
        super(context);
    }

    public abstract VH newViewHolder(View itemView);

    public abstract int getLayoutId();

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }
}
