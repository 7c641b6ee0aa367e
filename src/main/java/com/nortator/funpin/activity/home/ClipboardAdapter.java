/*
 * Keeps its own copy of the clips, filled by setItems, and binds each one to a row showing its
 * title and a summary of its content. removeItem notifies a single removal, while replaceItem and
 * setItems refresh every row. Positions passed in must lie inside the list. Nothing here sorts the
 * clips, so rows follow the order the caller gives.
 */
package com.nortator.funpin.activity.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.funpin.R;
import com.nortator.funpin.database.models.Clipboard;
import com.nortator.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The clips of the clipboard panel, newest first.
 */
public class ClipboardAdapter extends RecyclerView.Adapter<ClipboardAdapter.ClipHolder> {

    private final LayoutInflater inflater;
    private final List<Clipboard> items = new ArrayList<>();

    public ClipboardAdapter(Context context, View.OnClickListener listener) {
        inflater = LayoutInflater.from(context);
    }

    /** Takes the clip at position out of the list: a swiped row leaves it. */
    public Clipboard removeItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException; notifyItemRemoved lets
        // RecyclerView animate only that row.
        Clipboard clipboard = items.remove(position);
        notifyItemRemoved(position);
        return clipboard;
    }

    public Clipboard getItemAt(int position) {
        return items.get(position);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** null empties the list. */
    public void setItems(List<Clipboard> clips) {
        items.clear();
        // The clips are copied into the adapter's own list, so later changes to the caller's list
        // are not seen.
        if (clips != null) items.addAll(clips);
        notifyDataSetChanged();
    }

    /** The clip at position gives way to clips. */
    public void replaceItem(int position, List<Clipboard> clips) {
        // Example: with A,B,C, replaceItem(1, [X,Y]) gives A,X,Y,C; an empty clips list just
        // removes B.
        items.remove(position);
        items.addAll(position, clips);
        // Notifies a full refresh instead of ranged changes, so every row is bound again.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ClipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClipHolder(inflater.inflate(R.layout.adapter_home_clipboard, parent, false));
    }

    @Override
    public void onBindViewHolder(ClipHolder holder, int position) {
        Clipboard clipboard = items.get(position);
        holder.title.setText(clipboard.getTitle());
        // The content is shortened with StringUtils.toSummary, the same helper the note editor
        // uses for a note's summary.
        holder.text.setText(StringUtils.toSummary(clipboard.getContent()));
    }

    static class ClipHolder extends RecyclerView.ViewHolder {
        final TextView title, text;

        ClipHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.base_title);
            text = (TextView) view.findViewById(R.id.base_text);
        }
    }
}
