/*
 * Stores pairs in Realm that map a local source to the remote target it was uploaded as. save
 * records a pair, and findBySource reads it back.
 */
package com.nortator.funpin.database.dao;

import android.content.Context;

import com.nortator.funpin.database.models.Caches;

import io.realm.Realm;

/**
 * The upload cache: the remote target that each uploaded local source became.
 */
public class CacheDao {

    private final Realm realm;

    public CacheDao(Context context) {
        realm = NoteDatabase.open(context, null);
    }

    public Caches findBySource(String source) {
        return realm.where(Caches.class).equalTo("source", source).findFirst();
    }

    public void save(String source, String target) {
        Caches caches = new Caches();
        caches.setSource(source);
        caches.setTarget(target);
        realm.beginTransaction();
        // copyToRealmOrUpdate replaces a stored row with the same primary key rather than adding
        // another.
        realm.copyToRealmOrUpdate(caches);
        realm.commitTransaction();
    }
}
