/*
 * onCreateView builds the form and calls onBind, a hook that fills it. onClick calls save, a
 * second hook, posts the event it returns, sets RESULT_OK and finishes. Subclasses replace both
 * hooks; TagEditorFragment, for example, leaves the form empty and inserts a new note. The base
 * save edits a note that already exists under the GNID argument, inside one Realm transaction, and
 * reports its LINE position in a CODE_MODIFY event.
 */
package com.nortator.funpin.activity.editor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nortator.base.fragment.BaseFragment;
import com.nortator.funpin.R;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.event.NoteEvent;
import com.nortator.utils.EventDispatcher;
import com.nortator.utils.StringUtils;

/**
 * Edits the title and HTML of the note with the GNID argument (the HTML that EditorActivity left in
 * the "FunpinNote" preferences) and saves them to the store.
 */
public class NoteEditorFragment extends BaseFragment implements View.OnClickListener {

    protected EditText titleText;
    protected EditText contentText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_editor, container, false);
        titleText = (EditText) view.findViewById(R.id.app_title);
        contentText = (EditText) view.findViewById(R.id.app_text);
        contentText.setOnTouchListener((ScrollTitleLayout) view.findViewById(R.id.base_top));
        view.findViewById(R.id.app_ensure).setOnClickListener(this);
        // This runs after both fields are found, because onBind writes into them.
        onBind();
        return view;
    }

    protected void onBind() {
        Note note = new NoteDatabase(getContext()).getNoteDao().findByGnid(getArguments().getString("argument.nortator.Funpin.GNID"));
        titleText.setText(note == null ? null : note.getTitle());
        // An "editor" entry in FunpinNote takes precedence over the stored content; the note's own
        // content is used only when that key is missing.
        contentText.setText(getContext().getSharedPreferences("FunpinNote", Context.MODE_PRIVATE)
                .getString("editor", note == null ? null : note.getContent()));
    }

    @Override
    public void onClick(View view) {
        // save runs on the main thread, and its event is posted before the activity closes.
        EventDispatcher.getDefault().post(save(titleText.getText().toString(), contentText.getText().toString()));
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    protected NoteEvent save(String title, String html) {
        NoteDatabase database = new NoteDatabase(getContext());
        Note note = database.getNoteDao().findByGnid(getArguments().getString("argument.nortator.Funpin.GNID"));
        // Realm lets managed objects change only inside a transaction, so every field is written
        // between begin and commit.
        database.getRealm().beginTransaction();
        // An empty title is derived from the HTML by StringUtils.toTitle; a title of only spaces
        // is not empty and is kept as typed.
        note.setTitle(title.isEmpty() ? StringUtils.toTitle(html) : title);
        note.setContent(html);
        note.setSummary(StringUtils.toSummary(html));
        // Seconds since the epoch, cast to int.
        note.setModified((int) (System.currentTimeMillis() / 1000));
        note.setUpdateChannel(1);
        database.getRealm().commitTransaction();
        NoteEvent event = new NoteEvent(NoteEvent.CODE_MODIFY);
        // Falls back to -1 when no LINE argument was given.
        event.setPosition(getArguments().getInt("argument.nortator.Funpin.LINE", -1));
        event.setNote(note);
        return event;
    }
}
