/*
 * Backs the tag grid: cells 0 to tags.size()-1 are tags and the last cell adds a tag. The
 * selection is a set of gtids held apart from the list order. Taps, drags and list changes report
 * through one OnSelectChangeListener, using the codes named above with a count as the second
 * argument. getValueTags turns the selection back into ValueTags in grid order, and getTags
 * exposes the live list for saving positions.
 */
package com.nortator.funpin.activity.tags;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortator.base.callback.OnSelectChangeListener;
import com.nortator.funpin.Clipboard.helper.ItemTouchHelperAdapter;
import com.nortator.funpin.R;
import com.nortator.funpin.database.models.Tag;
import com.nortator.funpin.database.values.ValueTag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tag grid: a cell per tag, which a tap selects or clears (17), then the add cell (18); a drag
 * reorders the tags (16); a new list reports its size (32).
 */
public class TagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    private final Context context;
    private final OnSelectChangeListener listener;
    private final List<Tag> tags = new ArrayList<>();
    /**
     * The selection is keyed by gtid rather than position, so it survives drags and list
     * replacement.
     */
    private final Set<String> selected = new HashSet<>();
    private boolean expanded;
    private boolean dragging;

    public TagsAdapter(Context context, OnSelectChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Shows these tags, those among chosen selected. */
    public void setTags(List<Tag> list, List<ValueTag> chosen) {
        tags.clear();
        tags.addAll(list);
        for (ValueTag tag : chosen) selected.add(tag.gtid);
        notifyDataSetChanged();
        listener.onSelectChange(32, tags.size(), null);
    }

    /** Adds the tag (if new to the grid) and selects it. */
    public void addTag(Tag tag) {
        // Adding a tag that is already shown only selects it; both the tag count and the selection
        // count are reported afterwards.
        if (!tags.contains(tag)) tags.add(tag);
        selected.add(tag.gtid);
        notifyDataSetChanged();
        listener.onSelectChange(32, tags.size(), null);
        listener.onSelectChange(17, selected.size(), null);
    }

    public List<Tag> getTags() {
        return tags;
    }

    /** The selected tags in grid order. */
    public List<ValueTag> getValueTags() {
        List<ValueTag> values = new ArrayList<>();
        // Walks tags rather than selected, so the result follows grid order; each Tag becomes a
        // ValueTag by a JSON round trip, which copies the fields whose names match.
        for (Tag tag : tags) {
            if (selected.contains(tag.gtid)) values.add(JSON.parseObject(JSON.toJSONString(tag), ValueTag.class));
        }
        return values;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public int getItemCount() {
        // The extra cell at index tags.size() is the add cell, so an empty tag list still shows
        // one cell.
        return tags.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Each cell fills its column's width and is half the create_tags_recycler_height dimension
        // tall.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelOffset(R.dimen.create_tags_recycler_height) / 2));
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so a click still hits the
                // right tag after a drag; it is -1 when the holder has no adapter position, which
                // onCellClick ignores.
                onCellClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        boolean add = position == tags.size();
        boolean chosen = !add && selected.contains(tags.get(position).gtid);
        view.setText(add ? context.getString(R.string.tags_add) : tags.get(position).tname);
        view.setTextColor(chosen ? Color.WHITE : Color.DKGRAY);
        // A 6 px inset on each side leaves a gap between cells; selected tags are green with white
        // text, the others grey with dark text.
        view.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(chosen ? 0xFF2E7D32 : 0xFFE0E0E0), 6));
    }

    private void onCellClick(int position) {
        if (position < 0) return;
        if (position == tags.size()) {
            listener.onSelectChange(18, selected.size(), null);
            return;
        }
        String gtid = tags.get(position).gtid;
        // remove returns false only when gtid was not selected, and then it is added: with {a}, a
        // tap on a gives {}, and a second tap gives {a}.
        if (!selected.remove(gtid)) selected.add(gtid);
        notifyItemChanged(position);
        listener.onSelectChange(17, selected.size(), null);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Both ends must be real tags; index tags.size() is the add cell, so it can't be dragged
        // and nothing can be dropped onto it.
        if (fromPosition < 0 || fromPosition >= tags.size() || toPosition < 0 || toPosition >= tags.size()) return false;
        // Removing then inserting moves one tag: with [A,B,C], moving 0 to 2 removes A to give
        // [B,C], then inserts at 2 to give [B,C,A].
        tags.add(toPosition, tags.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        listener.onSelectChange(16, tags.size(), null);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }
}
