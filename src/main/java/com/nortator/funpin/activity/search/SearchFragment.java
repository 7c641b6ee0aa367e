/*
 * Searches the stored notes live as the user types. An adapter subclass adds click handling to
 * each bound row, and a text watcher reruns the query after every edit, feeds the results to the
 * adapter and toggles the clear button and the no-result box. A row tap looks the note up in the
 * database by gnid and opens DetailActivity with its position, gnid and content. Cancel closes the
 * host activity.
 */
package com.nortator.funpin.activity.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nortator.base.fragment.BaseFragment;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.detail.DetailActivity;
import com.nortator.funpin.api.NoteRepository;
import com.nortator.funpin.b.NoteAdapter;
import com.nortator.funpin.database.dao.NoteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of the member's notes: as the key is typed, the notes whose title or content holds it,
 * newest first; a row opens its note in the reader.
 */
public class SearchFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Subclassed only to attach a click listener on each bind; the base adapter still binds
        // the row.
        final NoteAdapter adapter = new NoteAdapter(getContext()) {
            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from the holder at click time rather than taken
                        // from onBindViewHolder, so after a later keystroke refreshes the list the
                        // tap still opens the row now shown there.
                        String gnid = getItem(holder.getAdapterPosition()).gnid;
                        startActivity(DetailActivity.createIntent(getContext(), holder.getAdapterPosition(), gnid,
                                new NoteDatabase(getContext()).getNoteDao().findByGnid(gnid).getContent()));
                    }
                });
            }
        };
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.autorecyclerview_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        final EditText input = (EditText) view.findViewById(R.id.edittext_search);
        final View clear = view.findViewById(R.id.imageview_canceltext);
        final View noNote = view.findViewById(R.id.relativelayout_no_note);
        // No search online here: the no-note box shows its text alone.
        view.findViewById(R.id.serach_online_view2).setVisibility(View.GONE);
        view.findViewById(R.id.search_online_textview2).setVisibility(View.GONE);
        view.findViewById(R.id.button_cancelsearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty key, which empties the
                // list and hides this button again.
                input.setText("");
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // An empty key skips the query and yields an empty list, so clearing the field
                // blanks the results.
                List<NoteRepository.NoteItem> notes = TextUtils.isEmpty(keyword) ? new ArrayList<NoteRepository.NoteItem>()
                        : NoteRepository.getInstance().queryNotes(Integer.MAX_VALUE, keyword);
                adapter.setNotes(notes);
                clear.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                // The no-note box shows only for a non-empty key with no hits: typing "xyz" with
                // no match shows it, while an empty field or any hit hides it.
                noNote.setVisibility(TextUtils.isEmpty(keyword) || !notes.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        return view;
    }
}
