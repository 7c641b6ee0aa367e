/*
 * Each condition starts a new group unless or() came just before it, in which case it joins the
 * last group. An object matches when every group holds at least one true condition, so a.or().b.c
 * means (a or b) and c.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// Stand-in for Realm's RealmQuery: conditions on model fields (joined by AND, or by OR after or()), evaluated over
// a store's objects in stored order.
public class RealmQuery<E extends RealmObject> {

    static final int EQUAL = 0, LESS = 1, CONTAINS = 2;

    private final Realm realm;
    private final Class<E> clazz;
    private final Collection<? extends RealmObject> within;
    private final List<List<Condition>> groups = new ArrayList<>();
    private boolean or;

    RealmQuery(Realm realm, Class<E> clazz, Collection<? extends RealmObject> within) {
        this.realm = realm;
        this.clazz = clazz;
        this.within = within;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return add(field, EQUAL, value);
    }

    public RealmQuery<E> equalTo(String field, int value) {
        return add(field, EQUAL, value);
    }

    public RealmQuery<E> lessThan(String field, int value) {
        return add(field, LESS, value);
    }

    public RealmQuery<E> contains(String field, String value) {
        return add(field, CONTAINS, value);
    }

    public RealmQuery<E> or() {
        or = true;
        return this;
    }

    RealmQuery<E> add(String field, int op, Object value) {
        Condition condition = new Condition(Realm.Store.field(clazz, field), op, value);
        if (or && !groups.isEmpty()) {
            groups.get(groups.size() - 1).add(condition);
        } else {
            groups.add(new ArrayList<>(Collections.singletonList(condition)));
        }
        or = false;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        realm.store.lock.lock();
        try {
            for (RealmObject object : realm.store.table(clazz)) {
                if ((within == null || within.contains(object)) && matches(object)) {
                    found.add(clazz.cast(object));
                }
            }
        } finally {
            realm.store.lock.unlock();
        }
        // These results are a list fixed at this call, unlike Realm's RealmResults, which update
        // themselves as the store changes.
        return new RealmResults<>(realm, clazz, found);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public RealmResults<E> findAllSorted(String field, final Sort sort) {
        final Field key = Realm.Store.field(clazz, field);
        RealmResults<E> results = findAll();
        Collections.sort(results.list, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                int order = RealmQuery.compare(Realm.Store.get(a, key), Realm.Store.get(b, key));
                return sort == Sort.DESCENDING ? -order : order;
            }
        });
        return results;
    }

    private boolean matches(RealmObject object) {
        for (List<Condition> group : groups) {
            boolean any = false;
            for (Condition condition : group) {
                any |= condition.test(object);
            }
            if (!any) return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static final class Condition {
        final Field field;
        final int op;
        final Object value;

        Condition(Field field, int op, Object value) {
            this.field = field;
            this.op = op;
            this.value = value;
        }

        boolean test(RealmObject object) {
            Object actual = Realm.Store.get(object, field);
            switch (op) {
                case EQUAL:
                    return compare(actual, value) == 0;
                case LESS:
                    return actual != null && compare(actual, value) < 0;
                default:
                    return actual != null && actual.toString().contains((String) value);
            }
        }
    }
}
