/*
 * Debug screen for stored notes, built on the error-message activity. With a message extra it
 * shows the inherited message fragment; without one it shows a note list with a search box. The
 * list loads pages of notes older than a timestamp and appends more as the user scrolls near the
 * bottom. A search replaces the list with keyword matches, and later pages keep that keyword.
 */
package com.nortator.funpin.activity.collect;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nortator.base.fragment.BaseFragment;
import com.nortator.base.exception.ExceptionBaseActivity;
import com.nortator.funpin.R;
import com.nortator.funpin.b.NoteAdapter;
import com.nortator.funpin.api.NoteRepository;

import java.util.List;

public class ExceptionActivity extends ExceptionBaseActivity {
    public static class ExceptionListFragment extends BaseFragment {
        private EditText inputView;
        private NoteAdapter adapter;
        private LinearLayoutManager layoutManager;
        /**
         * Set when the last page returned fewer than 20 notes; it stops scroll-triggered loading
         * until a new search or load returns a full page.
         */
        private boolean reachedEnd;
        private String keyword;

        public ExceptionListFragment() {
            reachedEnd = false;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The adapter and layout manager are built in onCreate, so they outlive a recreated
            // view. Each onCreateView loads a first page again and appends it to whatever the
            // adapter already holds.
            adapter = new NoteAdapter(getActivity());
            layoutManager = new LinearLayoutManager(getActivity());
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_exception_debug, container, false);
            layout.findViewById(R.id.base_image).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchNotes(inputView.getText().toString());
                        }
                    });
            inputView = (EditText) layout.findViewById(R.id.base_text);
            RecyclerView recyclerView = (RecyclerView) inflater.inflate(
                    R.layout.layout_single_recycler, layout, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Loading is only tried once the list has items and the last page was
                        // full.
                        if (adapter.getItemCount() > 0 && !reachedEnd) {
                            int position = layoutManager.findLastVisibleItemPosition();
                            // Prefetches when fewer than five items lie past the last visible one.
                            // For example, with 20 items and index 16 visible, 20 - 16 = 4, so the
                            // next page is requested from the adapter's last time.
                            if (adapter.getItemCount() - position < 5) {
                                loadNotes(adapter.getLastTime(), keyword);
                            }
                        }
                    }
                }
            });
            layout.addView(recyclerView);
            // The first page starts from the current time in whole seconds, with no keyword.
            loadNotes((int) (System.currentTimeMillis() / 1000L), null);
            return layout;
        }

        private void searchNotes(String keyword) {
            this.keyword = keyword;
            // A search restarts from now and uses setNotes, so it replaces the list instead of
            // appending.
            int time = (int) (System.currentTimeMillis() / 1000L);
            List<NoteRepository.NoteItem> notes = NoteRepository.getInstance().queryNotes(time, keyword);
            adapter.setNotes(notes);
            // The page size is taken as 20; a shorter result means no more matches.
            reachedEnd = notes.size() < 20;
        }

        private void loadNotes(int time, String keyword) {
            // An empty or null keyword uses the unfiltered query, and any other keyword uses the
            // filtered one. Both append to the adapter.
            if (TextUtils.isEmpty(keyword)) {
                List<NoteRepository.NoteItem> notes = NoteRepository.getInstance().queryNotes(time);
                adapter.addNotes(notes);
                reachedEnd = notes.size() < 20;
            } else {
                List<NoteRepository.NoteItem> notes = NoteRepository.getInstance().queryNotes(time, keyword);
                adapter.addNotes(notes);
                reachedEnd = notes.size() < 20;
            }
        }
    }

    @Override
    protected Fragment createFragment() {
        String message = getIntent().getStringExtra("extra.Funpin.Exception.MESSAGE");
        // An empty or missing message selects the note list.
        return TextUtils.isEmpty(message) ? new ExceptionListFragment() : createMessageFragment(message);
    }
}
