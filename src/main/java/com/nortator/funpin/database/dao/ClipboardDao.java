package com.nortator.funpin.database.dao;

import android.content.Context;

import com.nortator.funpin.database.models.Clipboard;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The clips taken from the clipboard (and the first-run items), listed newest first.
 */
public class ClipboardDao {

    private static long lastTime;

    private final Realm realm;

    public ClipboardDao(Context context) {
        realm = NoteDatabase.open(context, null);
    }

    public void saveNote(String title, String html, String label) {
        save(title, html, null, label);
    }

    public void saveArticle(String title, String html, String image, String url, String label) {
        save(title, html, image, url);
    }

    public void saveClip(String url, String content, String image, String label) {
        save(label, content, image, url);
    }

    private void save(String title, String content, String image, String source) {
        realm.beginTransaction();
        Clipboard clipboard = realm.createObject(Clipboard.class);
        clipboard.setClipID(UUID.randomUUID().toString());
        clipboard.setTitle(title);
        clipboard.setContent(content);
        clipboard.setImage(image);
        clipboard.setSource(source);
        synchronized (ClipboardDao.class) {
            // distinct, rising times keep the order of clips saved within one millisecond
            lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
            clipboard.setCreateTime(lastTime);
        }
        realm.commitTransaction();
    }

    /** The clips created at or after time (0: all), newest first. */
    public List<Clipboard> findByTime(long time) {
        List<Clipboard> clips = new ArrayList<>();
        for (Clipboard clipboard : realm.where(Clipboard.class).equalTo("removed", 0)
                .findAllSorted("createTime", Sort.DESCENDING)) {
            if (clipboard.getCreateTime() < time) break;
            clips.add(clipboard);
        }
        return clips;
    }

    /** Takes one clip off the list (it became a note). */
    public void remove(Clipboard clipboard) {
        realm.beginTransaction();
        clipboard.removeFromRealm();
        realm.commitTransaction();
    }

    public void clearAll() {
        realm.beginTransaction();
        realm.where(Clipboard.class).findAll().clear();
        realm.commitTransaction();
    }
}
