/*
 * Opens the Realm file of one member (or the shared file when no user id is given) and hands out
 * two DAOs that work on that single Realm instance. NoteDao looks notes up by gnid and rewrites a
 * note's content. TagDao lists, creates and reorders tags and finds or retags notes, whose tags
 * are kept as a JSON string. Each write method runs its own begin/commit transaction, so these
 * methods must not be called from inside another open transaction on the same Realm.
 */
package com.nortator.funpin.database.dao;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nortator.funpin.api.NoteRepository;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.database.FunpinScheme;
import com.nortator.funpin.database.models.Image;
import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.database.models.Tag;
import com.nortator.funpin.database.values.ValueTag;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * A member's store of FunpinScheme's models: one file per user id, one shared file without one
 * (which also holds the clipboard and the upload cache).
 */
public class NoteDatabase {

    private final Realm realm;

    /** The store of the signed-in member. */
    public NoteDatabase(Context context) {
        // With no uid given, the user id from MemberManager picks the file, so a signed-out member
        // falls through to the shared file.
        this(context, MemberManager.getUserID());
    }

    public NoteDatabase(Context context, String uid) {
        realm = open(context, uid);
    }

    static Realm open(Context context, String uid) {
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder(context);
        // uid "42" opens "funpin_42.realm"; a null or empty uid opens "funpin.realm".
        builder.name(TextUtils.isEmpty(uid) ? "funpin.realm" : "funpin_" + uid + ".realm");
        // If the schema changed, the file's data is deleted and the file is recreated instead of
        // being migrated.
        builder.setModules(new FunpinScheme()).deleteRealmIfMigrationNeeded();
        // Realm instances are bound to the thread that opened them, so this store must be used on
        // the thread that built it.
        return Realm.getInstance(builder.build());
    }

    public Realm getRealm() {
        return realm;
    }

    public NoteDao getNoteDao() {
        // Each call makes a new DAO, but every DAO shares this store's realm.
        return new NoteDao();
    }

    public TagDao getTagDao() {
        return new TagDao();
    }

    public NoteRepository getNoteRepository() {
        return new NoteRepository(this);
    }

    public class NoteDao {

        public Note findByGnid(String gnid) {
            return realm.where(Note.class).equalTo("gnid", gnid).findFirst();
        }

        public void updateContent(Note note, String content) {
            realm.beginTransaction();
            note.setContent(content);
            List<Image> images = new ArrayList<>();
            // Picks up each img that has a src, in document order; content without images stores
            // an empty JSON array.
            for (Element img : Jsoup.parse(content).select("img[src]")) {
                Image image = new Image();
                image.setUrl(img.attr("src"));
                images.add(image);
            }
            note.getImglist(JSON.toJSONString(images));
            // Times are whole seconds since the epoch, cast to int.
            note.setModified((int) (System.currentTimeMillis() / 1000));
            note.setUpdateChannel(1);
            realm.commitTransaction();
        }
    }

    /** The member's tags in grid order, and the notes that carry them (taglist: a JSON array of ValueTag). */
    public class TagDao {

        public List<Tag> findAll() {
            return realm.where(Tag.class).equalTo("removed", 0).findAllSorted("position", Sort.ASCENDING);
        }

        /** The tag of that name, stored at the end of the grid if it is new. */
        public Tag insert(String name) {
            // Only a live tag (removed 0) counts as a match, so a removed tag of the same name
            // leads to a fresh tag.
            Tag tag = realm.where(Tag.class).equalTo("tname", name).equalTo("removed", 0).findFirst();
            if (tag != null) return tag;
            realm.beginTransaction();
            tag = realm.createObject(Tag.class);
            // A random UUID without its dashes: 32 hex characters.
            tag.gtid = UUID.randomUUID().toString().replace("-", "");
            tag.tname = name;
            // Counted while the new tag's removed field is still unset, so only the other live
            // tags are counted: with three of them the new tag gets position 3, the end of the
            // grid.
            tag.position = findAll().size();
            tag.created = tag.modified = (int) (System.currentTimeMillis() / 1000);
            tag.notesNums = tag.version = tag.removed = 0;
            realm.commitTransaction();
            return tag;
        }

        public void savePositions(List<Tag> tags) {
            realm.beginTransaction();
            // The list order becomes the grid order: index 0 is position 0. The tags must be
            // objects of this realm, as findAll returns them.
            for (int i = 0; i < tags.size(); i++) tags.get(i).position = i;
            realm.commitTransaction();
        }

        /** The notes out of the trash that carry the tag, newest first. */
        public List<Note> findNotes(ValueTag tag) {
            List<Note> notes = new ArrayList<>();
            for (Note note : realm.where(Note.class).equalTo("removed", 0).findAllSorted("modified", Sort.DESCENDING)) {
                // Notes with a null or empty taglist are skipped before parsing. The match goes by
                // ValueTag's equals, and the newest-first order of the query is kept.
                if (!TextUtils.isEmpty(note.getTaglist())
                        && JSON.parseArray(note.getTaglist(), ValueTag.class).contains(tag)) notes.add(note);
            }
            return notes;
        }

        /** Gives each note of gnids these tags, to be pushed. */
        public void tagNotes(List<ValueTag> tags, List<String> gnids) {
            realm.beginTransaction();
            for (String gnid : gnids) {
                Note note = getNoteDao().findByGnid(gnid);
                if (note == null) continue;
                // Replaces the note's whole tag list rather than adding to it. Gnids with no note
                // are skipped, and every note is changed inside the one transaction.
                note.setTaglist(JSON.toJSONString(tags));
                note.setModified((int) (System.currentTimeMillis() / 1000));
                note.setUpdateChannel(1);
            }
            realm.commitTransaction();
        }
    }
}
