/*
 * Adapts a list of models to a RecyclerView with one fixed header row at adapter position 0, so
 * every data index is the adapter position minus one. Subclasses fill each row through a
 * BGAViewHolderHelper and handle header taps, and taps on rows or child views reach the listeners
 * as data indexes. The list mutators notify with positions shifted by one to keep the header in
 * place.
 */
package com.nortator.funpin.Main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.funpin.R;
import com.nortator.funpin.search.BGARecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter in the style of the BGA adapter, with the search entry as a header at adapter
 * position 0. Listeners and the list methods take data indexes.
 */
public abstract class BGARecyclerViewAdapter<M> extends RecyclerView.Adapter<BGARecyclerViewHolder> {
    protected List<M> mDatas = new ArrayList<>();
    protected RecyclerView mRecyclerView;
    private final int mItemLayoutId;
    private BGAOnItemChildClickListener mOnItemChildClickListener;
    private BGAOnRVItemClickListener mOnRVItemClickListener;

    public BGARecyclerViewAdapter(RecyclerView recyclerView, int itemLayoutId) {
        mRecyclerView = recyclerView;
        mItemLayoutId = itemLayoutId;
    }

    protected abstract void fillData(BGAViewHolderHelper helper, int position, M model);

    protected abstract void headerOnClick();

    protected void setItemChildListener(BGAViewHolderHelper helper) {
    }

    @Override
    public int getItemViewType(int position) {
        // The view types are the layout ids themselves, which onCreateViewHolder inflates
        // directly.
        return position == 0 ? R.layout.item_note_header : mItemLayoutId;
    }

    @Override
    public int getItemCount() {
        // One more than the data for the header, so an empty list still shows it.
        return mDatas.size() + 1;
    }

    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final BGARecyclerViewHolder holder = new BGARecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adapter position 3 is data index 2; a row being removed gives a negative index
                // and is ignored.
                int position = holder.getAdapterPosition() - 1;
                if (viewType != mItemLayoutId) {
                    headerOnClick();
                } else if (position < 0) {
                    return;
                } else if (v == holder.itemView) {
                    if (mOnRVItemClickListener != null) mOnRVItemClickListener.onRVItemClick(mRecyclerView, v, position);
                } else if (mOnItemChildClickListener != null) {
                    mOnItemChildClickListener.onItemChildClick(mRecyclerView, v, position);
                }
            }
        };
        holder.itemView.setOnClickListener(listener);
        // Only item rows get a helper, and onBindViewHolder skips the header by its null helper.
        if (viewType == mItemLayoutId) {
            holder.helper = new BGAViewHolderHelper(holder.itemView, listener);
            setItemChildListener(holder.helper);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BGARecyclerViewHolder holder, int position) {
        if (holder.helper != null) fillData(holder.helper, position - 1, mDatas.get(position - 1));
    }

    public void setOnItemChildClickListener(BGAOnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnRVItemClickListener(BGAOnRVItemClickListener listener) {
        mOnRVItemClickListener = listener;
    }

    public M getItem(int position) {
        return mDatas.get(position);
    }

    public List<M> getDatas() {
        return mDatas;
    }

    public void setDatas(List<M> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void addMoreDatas(List<M> datas) {
        mDatas.addAll(datas);
        // Starts at the adapter position of the first new item: with 5 items and 3 added, the
        // range starts at 6.
        notifyItemRangeInserted(mDatas.size() - datas.size() + 1, datas.size());
    }

    public void addFirstItem(M model) {
        mDatas.add(0, model);
        // Data index 0 sits at adapter position 1, below the header.
        notifyItemInserted(1);
    }

    public void removeItem(int position) {
        mDatas.remove(position);
        // Shifted by one for the header.
        notifyItemRemoved(position + 1);
    }
}
