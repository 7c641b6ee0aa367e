/*
 * Backs ViewPager pages with a typed list. Each page's view comes from the subclass's createView
 * and also serves as the page's key object, so instantiateItem adds it to the container and
 * destroyItem removes it.
 */
package com.nortator.base.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter over a list, with one view per item made by createView.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    private final LayoutInflater inflater;
    /**
     * Owned by the adapter: setData replaces its contents instead of keeping the caller's list.
     */
    private final List<T> data = new ArrayList<>();

    public BasePagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup parent, int position);

    public T getItem(int position) {
        return data.get(position);
    }

    public void setData(List<T> list) {
        data.clear();
        // A null list leaves the pager empty.
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(inflater, container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages match by identity because instantiateItem returns the view itself.
        return view == object;
    }
}
