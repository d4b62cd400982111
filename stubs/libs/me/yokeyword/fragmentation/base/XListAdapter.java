// Stands in for me.yokeyword.fragmentation.base.XListAdapter (in-house XDroid list adapter base, not served).
package me.yokeyword.fragmentation.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class XListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data = new ArrayList<>();

    public XListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
