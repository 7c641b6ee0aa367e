package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

// Stand-in for Realm's RealmResults: the stored objects a query found; removing one from it deletes it from the store.
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    final List<E> list;

    RealmResults(Realm realm, Class<E> clazz, List<E> list) {
        this.realm = realm;
        this.clazz = clazz;
        this.list = list;
    }

    @Override
    public E get(int location) {
        return list.get(location);
    }

    @Override
    public int size() {
        return list.size();
    }

    /** Deletes the object from the store (inside a transaction); clear() deletes them all. */
    @Override
    public E remove(int location) {
        list.get(location).removeFromRealm();
        return list.remove(location);
    }

    /** A query over these objects only; its results come in stored order. */
    public RealmQuery<E> where() {
        Set<RealmObject> these = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
        these.addAll(list);
        return new RealmQuery<>(realm, clazz, these);
    }
}
