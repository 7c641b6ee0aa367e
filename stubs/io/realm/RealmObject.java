package io.realm;

// Stand-in for Realm's RealmObject: the base of the models; an object is managed (valid) while a store holds it.
public abstract class RealmObject {

    Realm.Store store;

    public void removeFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object is not managed by a Realm, or was already removed");
        }
        store.remove(this);
    }

    public boolean isValid() {
        return store != null;
    }
}
