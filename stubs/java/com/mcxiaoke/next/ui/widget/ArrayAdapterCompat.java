package com.mcxiaoke.next.ui.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for ArrayAdapterCompat of the next-ui library, which no registry serves: a BaseAdapter
 * over the list it is given, with the members the app calls.
 */
public abstract class ArrayAdapterCompat<T> extends BaseAdapter {
    private final Context context;
    private final List<T> objects;

    public ArrayAdapterCompat(Context context, List<T> objects) {
        this.context = context;
        this.objects = objects;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the items with the given ones and redraws the rows.
     */
    public void setData(Collection<? extends T> items) {
        objects.clear();
        objects.addAll(items);
        notifyDataSetChanged();
    }
}
