/*
 * Holds NoteItem rows for a RecyclerView. setNotes replaces the rows and addNotes appends a page,
 * each followed by a full refresh; getLastTime gives the time to pass to NoteRepository.queryNotes
 * for the next page.
 */
package com.nortator.funpin.b;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.funpin.api.NoteRepository.NoteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of the debug note browser and of the search: title and summary, one row each.
 */
public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<NoteItem> notes = new ArrayList<>();

    public NoteAdapter(Context context) {
        this.context = context;
    }

    public void setNotes(List<NoteItem> items) {
        notes.clear();
        // Clearing and then delegating means one notifyDataSetChanged covers both steps.
        addNotes(items);
    }

    public void addNotes(List<NoteItem> items) {
        notes.addAll(items);
        notifyDataSetChanged();
    }

    public NoteItem getItem(int position) {
        return notes.get(position);
    }

    /** The time of the last note shown, from which the next page starts. */
    public int getLastTime() {
        // Returns 0 when no rows are shown.
        return notes.isEmpty() ? 0 : notes.get(notes.size() - 1).time;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // 12 dp in pixels: at density 2.0 the padding is 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoteItem item = notes.get(position);
        ((TextView) holder.itemView).setText(item.title + "\n" + item.summary);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }
}
