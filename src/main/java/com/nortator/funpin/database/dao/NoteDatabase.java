package com.nortator.funpin.database.dao;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.funpin.api.NoteRepository;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.database.FunpinScheme;
import com.nortator.funpin.database.models.Note;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * A member's store of FunpinScheme's models: one file per user id, one shared file without one
 * (which also holds the clipboard and the upload cache).
 */
public class NoteDatabase {

    private final Realm realm;

    /** The store of the signed-in member. */
    public NoteDatabase(Context context) {
        this(context, MemberManager.getUserID());
    }

    public NoteDatabase(Context context, String uid) {
        realm = open(context, uid);
    }

    static Realm open(Context context, String uid) {
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder(context);
        builder.name(TextUtils.isEmpty(uid) ? "funpin.realm" : "funpin_" + uid + ".realm");
        builder.setModules(new FunpinScheme()).deleteRealmIfMigrationNeeded();
        return Realm.getInstance(builder.build());
    }

    public Realm getRealm() {
        return realm;
    }

    public NoteDao getNoteDao() {
        return new NoteDao();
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
            note.setModified((int) (System.currentTimeMillis() / 1000));
            realm.commitTransaction();
        }
    }
}
