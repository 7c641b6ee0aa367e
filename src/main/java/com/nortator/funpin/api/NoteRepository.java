package com.nortator.funpin.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Note;
import com.nortator.utils.StringUtils;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import nortator.com.utilslibrary.MD5Util;

/**
 * Inserts and lists the notes of a NoteDatabase (getInstance: the signed-in member's), and logs errors.
 */
public class NoteRepository {

    private static final NoteRepository INSTANCE = new NoteRepository(null);
    private static Context appContext;

    private final NoteDatabase database;

    public NoteRepository(NoteDatabase database) {
        this.database = database;
    }

    /** The Application hands its context over at start. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static NoteRepository getInstance() {
        return INSTANCE;
    }

    private Realm realm() {
        return (database != null ? database : new NoteDatabase(appContext)).getRealm();
    }

    public Note insertNote(String title, String html, String source, String taglist, int publyc) {
        return insertNote(title, html, source, taglist, MemberManager.getNickName(), publyc);
    }

    /** A new local note (addChannel 1); an empty title is taken from the html's text. */
    public Note insertNote(String title, String html, String source, String taglist, String author, int publyc) {
        Realm realm = realm();
        int now = (int) (System.currentTimeMillis() / 1000);
        realm.beginTransaction();
        Note note = realm.createObject(Note.class);
        note.setGnid(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                + MD5Util.MD5(UUID.randomUUID().toString() + System.currentTimeMillis()));
        note.setTitle(TextUtils.isEmpty(title) ? StringUtils.toTitle(html) : title);
        note.setContent(html);
        note.setSummary(StringUtils.toSummary(html));
        note.setSource(source);
        note.setTaglist(taglist);
        note.setAuthor(author);
        note.setPublyc(publyc);
        note.setCreated(now);
        note.setModified(now);
        note.setSortby(now - 1452212501);
        note.setAddChannel(1);
        realm.commitTransaction();
        return note;
    }

    public List<NoteItem> queryNotes(int time) {
        return queryNotes(time, null);
    }

    /** Up to 20 notes modified before time (s), newest first, whose title or content holds keyword in any case. */
    public List<NoteItem> queryNotes(int time, String keyword) {
        List<NoteItem> items = new ArrayList<>();
        for (Note note : realm().where(Note.class).findAllSorted("modified", Sort.DESCENDING)) {
            if (items.size() == 20) break;
            if (note.getModified() < time && (TextUtils.isEmpty(keyword) || contains(note.getTitle(), keyword)
                    || contains(note.getContent(), keyword))) {
                items.add(new NoteItem(note.getGnid(), note.getTitle(), note.getSummary(), note.getModified()));
            }
        }
        return items;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    public void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static class NoteItem {
        public final String gnid;
        public final String title;
        public final String summary;
        public final int time;

        NoteItem(String gnid, String title, String summary, int time) {
            this.gnid = gnid;
            this.title = title;
            this.summary = summary;
            this.time = time;
        }
    }
}
