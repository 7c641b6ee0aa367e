/*
 * Binds a list of models to rows built from one item layout, and adds a footer row after them
 * whenever the list is not empty. View types are layout ids, so onCreateViewHolder inflates the
 * type directly. The footer gets no helper and no data. One click listener, shared by each item
 * row and its child views, sends a tap to footerClick, to the row listener or to the child
 * listener.
 */
package com.nortator.funpin.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.funpin.Main.BGAViewHolderHelper;
import com.nortator.funpin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter in the style of the BGA adapter, with the online-search footer after the rows
 * while there are any. Positions are data indexes.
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

    /**
     * Called only for item rows, with the row's data index and model.
     */
    protected abstract void fillData(BGAViewHolderHelper helper, int position, M model);

    protected abstract void footerClick(BGARecyclerViewHolder viewHolder);

    /**
     * Hook run once for each new item holder; by default it does nothing.
     */
    protected void setItemChildListener(BGAViewHolderHelper helper) {
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the index just past the data: with 3 models, positions 0 to 2 are
        // items and 3 is the footer.
        return position == mDatas.size() ? R.layout.item_search_footer : mItemLayoutId;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, not even the footer; n models give n + 1 rows.
        return mDatas.isEmpty() ? 0 : mDatas.size() + 1;
    }

    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final BGARecyclerViewHolder holder = new BGARecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A footer tap goes to footerClick whatever its position.
                if (viewType != mItemLayoutId) {
                    footerClick(holder);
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
        if (viewType == mItemLayoutId) {
            // Only item rows get a helper, so a footer holder's helper stays null, which is what
            // onBindViewHolder tests.
            holder.helper = new BGAViewHolderHelper(holder.itemView, listener);
            setItemChildListener(holder.helper);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BGARecyclerViewHolder holder, int position) {
        if (holder.helper != null) fillData(holder.helper, position, mDatas.get(position));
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

    public void setDatas(List<M> datas) {
        // Keeps the given list itself, so addMoreDatas and removeItem later change the caller's
        // list as well.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void addMoreDatas(List<M> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }
}
