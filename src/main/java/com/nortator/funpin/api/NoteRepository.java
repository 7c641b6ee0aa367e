/*
 * Keeps notes in Realm and syncs them with the backend. insertNote and store each write inside a
 * transaction, and queryNotes pages by modified time. sync is a chain of asynchronous steps: push
 * sends channel 0's marked notes, and only after a status-1 reply clears their marks and moves on
 * to channel 1. After the last channel, pull stores the changed notes, advances the saved deadline
 * and posts a refresh event. A failed reply, or one without status 1, stops the chain at that
 * step.
 */
package com.nortator.funpin.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.database.values.CompatNote;
import com.nortator.funpin.database.values.ValueNote;
import com.nortator.funpin.event.NoteEvent;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.EventBus;
import com.nortator.utils.NetworkUtils;
import com.nortator.utils.StringUtils;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import nortator.com.utilslibrary.MD5Util;

/**
 * Inserts, lists and syncs the notes of a NoteDatabase (getInstance: the signed-in member's), and logs errors.
 */
public class NoteRepository {

    /**
     * With a null database, realm() opens a NoteDatabase from appContext on each call, so init
     * must run before the shared instance is used.
     */
    private static final NoteRepository INSTANCE = new NoteRepository(null);
    /** What sync sends, in order: the new notes to note/insert, then the changed ones to note/update. */
    private static final String[] CHANNELS = {"addChannel", "updateChannel"};
    /**
     * Indexed alongside CHANNELS: PUSH_URLS[i] receives the notes marked in CHANNELS[i].
     */
    private static final String[] PUSH_URLS = {ApiConfig.NOTE_INSERT_URL, ApiConfig.NOTE_UPDATE_URL};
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
        // Times are whole seconds since the epoch, cast to int.
        int now = (int) (System.currentTimeMillis() / 1000);
        // createObject and the setters must run inside a Realm transaction.
        realm.beginTransaction();
        Note note = realm.createObject(Note.class);
        // The gnid is the current hour (0 to 23, in decimal) followed by an MD5 of a random UUID
        // and the millisecond time; at 9:15 it starts with "9".
        note.setGnid(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                + MD5Util.MD5(UUID.randomUUID().toString() + System.currentTimeMillis()));
        // An empty or null title falls back to StringUtils.toTitle of the html.
        note.setTitle(TextUtils.isEmpty(title) ? StringUtils.toTitle(html) : title);
        note.setContent(html);
        note.setSummary(StringUtils.toSummary(html));
        note.setSource(source);
        note.setTaglist(taglist);
        note.setAuthor(author);
        note.setPublyc(publyc);
        note.setCreated(now);
        note.setModified(now);
        // sortby is the creation second minus a fixed constant, so later notes get higher values.
        note.setSortby(now - 1452212501);
        // Marks the note for note/insert on the next sync.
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
        // Sorted newest first, so the first 20 matches are the newest notes before time.
        for (Note note : realm().where(Note.class).findAllSorted("modified", Sort.DESCENDING)) {
            if (items.size() == 20) break;
            // Only notes strictly older than time count: passing the modified time of the last row
            // shown returns the next page.
            if (note.getModified() < time && (TextUtils.isEmpty(keyword) || contains(note.getTitle(), keyword)
                    || contains(note.getContent(), keyword))) {
                items.add(new NoteItem(note.getGnid(), note.getTitle(), note.getSummary(), note.getModified()));
            }
        }
        return items;
    }

    private static boolean contains(String text, String keyword) {
        // Case is ignored by lowering both sides; a null title or content never matches.
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    /**
     * Sends the notes marked for the backend as their sync values, each channel once its notes are saved there
     * (status 1 clears their marks); with pull, the notes changed on the backend since the last pull come after.
     * Signed out or offline nothing is sent.
     */
    public void sync(Context context, boolean pull) {
        if (MemberManager.isMemberAvalid() && NetworkUtils.isConnected(context)) push(context, 0, pull);
    }

    private void push(final Context context, final int channel, final boolean pull) {
        // Past the last channel the push is done, and the pull, when asked for, runs only here,
        // after every channel has been answered.
        if (channel == CHANNELS.length) {
            if (pull) pull(context);
            return;
        }
        // Copied into a list, so the callback clears the marks of exactly the notes that were
        // sent.
        final List<Note> notes = new ArrayList<>(realm().where(Note.class).equalTo(CHANNELS[channel], 1).findAll());
        if (notes.isEmpty()) {
            // A channel with no marked notes sends no request and moves straight on.
            push(context, channel + 1, pull);
            return;
        }
        List<ValueNote> values = new ArrayList<>();
        for (Note note : notes) values.add(note.getSyncValue());
        RequestParams params = ApiConfig.createParams(context);
        params.addFormDataPart("notelist", JSON.toJSONString(values));
        HttpRequest.post(PUSH_URLS[channel], params, new ApiCallback("note push") {
            @Override
            protected void handleResponse(JSONObject response) {
                super.handleResponse(response);
                // Without status 1 the marks stay, so these notes go again on the next sync; the
                // remaining channels and the pull do not run.
                if (response == null || response.getIntValue("status") != 1) return;
                Realm realm = realm();
                realm.beginTransaction();
                for (Note note : notes) note.resetChannel();
                realm.commitTransaction();
                push(context, channel + 1, pull);
            }
        });
    }

    /** Pulls the notes changed since the last pull's deadline into the store, then the lists reload. */
    private void pull(Context context) {
        RequestParams params = ApiConfig.createParams(context);
        // The deadline saved by the last successful pull limits the reply to notes changed after
        // it.
        params.addFormDataPart("deadline", AppPrefs.getDeadline());
        HttpRequest.get(ApiConfig.NOTE_PULL_URL, params, new ApiCallback("note pull") {
            @Override
            protected void handleResponse(JSONObject response) {
                super.handleResponse(response);
                if (response == null || response.getIntValue("status") != 1) return;
                JSONObject data = response.getJSONObject("data");
                Realm realm = realm();
                realm.beginTransaction();
                // All pulled notes are stored in one transaction.
                for (CompatNote value : data.getJSONArray("list").toJavaList(CompatNote.class)) store(realm, value);
                realm.commitTransaction();
                // The new deadline is saved only after the notes are committed, so the next pull
                // asks from there.
                AppPrefs.saveDeadline(data.getIntValue("deadline"));
                EventBus.getInstance().post(new NoteEvent(NoteEvent.CODE_REFRESH));
            }
        });
    }

    /** A pulled note takes the place of the local one with its gnid, as synced; an expunged one is deleted. */
    private static void store(Realm realm, CompatNote value) {
        Note note = realm.where(Note.class).equalTo("gnid", value.gnid).findFirst();
        // expunged 1 deletes the local note if it exists, and nothing is created for it.
        if (value.expunged == 1) {
            if (note != null) note.removeFromRealm();
            return;
        }
        if (note == null) {
            note = realm.createObject(Note.class);
            note.setGnid(value.gnid);
        }
        note.setTitle(value.title);
        note.setSource(value.source);
        note.setAuthor(value.author);
        note.setSummary(value.summary);
        note.setContent(value.content);
        note.setTaglist(value.taglist);
        note.setPublyc(value.publyc);
        note.setSortby(value.sortby);
        note.setCreated(value.created);
        note.setModified(value.modified);
        note.setRemoved(value.removed);
        // Clearing the marks keeps a pulled note from being pushed back on the next sync.
        note.resetChannel();
    }

    public void logError(String tag, String message) {
        // String.valueOf turns a null message into "null".
        Log.e(tag, String.valueOf(message));
    }

    public static class NoteItem {
        public final String gnid;
        public final String title;
        public final String summary;
        /**
         * The note's modified time in seconds, which is the paging point.
         */
        public final int time;

        NoteItem(String gnid, String title, String summary, int time) {
            this.gnid = gnid;
            this.title = title;
            this.summary = summary;
            this.time = time;
        }
    }
}
