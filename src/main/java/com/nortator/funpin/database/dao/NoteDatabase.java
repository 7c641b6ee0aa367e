package com.nortator.funpin.database.dao;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nortator.funpin.api.NoteRepository;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.database.FunpinScheme;
import com.nortator.funpin.database.models.Image;
import com.nortator.funpin.database.models.Note;

import io.realm.Realm;
import io.realm.RealmConfiguration;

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
            List<Image> images = new ArrayList<>();
            for (Element img : Jsoup.parse(content).select("img[src]")) {
                Image image = new Image();
                image.setUrl(img.attr("src"));
                images.add(image);
            }
            note.getImglist(JSON.toJSONString(images));
            note.setModified((int) (System.currentTimeMillis() / 1000));
            realm.commitTransaction();
        }
    }
}
