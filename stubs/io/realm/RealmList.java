package io.realm;

import java.util.ArrayList;

// Stand-in for Realm's RealmList: a model's list of linked objects; copied with its owner into a store.
public class RealmList<E extends RealmObject> extends ArrayList<E> {
}
