package com.nortator.funpin.database.dao;

import android.content.Context;

import com.nortator.funpin.database.models.Note;

/**
 * Saves a new local note (html content) into the store of the signed-in member or of uid.
 */
public class NoteSaver {

    private final NoteDatabase database;

    public NoteSaver(Context context) {
        database = new NoteDatabase(context);
    }

    public NoteSaver(Context context, String uid) {
        database = new NoteDatabase(context, uid);
    }

    public Note saveNote(String title, String html, String author, int publyc) {
        return database.getNoteRepository().insertNote(title, html, null, null, author, publyc);
    }

    public Note insert(String title, String html, String author, int publyc) {
        return saveNote(title, html, author, publyc);
    }
}
