/*
 * Keeps the parent's form and button, but overrides onBind so nothing fills the form. It also
 * replaces save with an insert through the note repository. The tags passed in form a JSON array
 * that is either empty or holds the one ValueTag parsed from the TAG argument.
 */
package com.nortator.funpin.activity.editor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.values.ValueTag;
import com.nortator.funpin.event.NoteEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a new note, tagged with the TAG argument (a ValueTag's JSON) when there is one.
 */
public class TagEditorFragment extends NoteEditorFragment {

    @Override
    protected void onBind() {
    }

    @Override
    protected NoteEvent save(String title, String html) {
        String tag = getArguments().getString("argument.nortator.Funpin.TAG");
        List<ValueTag> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(tag)) tags.add(JSON.parseObject(tag, ValueTag.class));
        NoteEvent event = new NoteEvent(NoteEvent.CODE_INSERT);
        // Unlike the parent's save, the title goes in exactly as typed, even when empty, and the
        // event carries no position.
        event.setNote(new NoteDatabase(getContext()).getNoteRepository().insertNote(title, html, null, JSON.toJSONString(tags), 0));
        return event;
    }
}
