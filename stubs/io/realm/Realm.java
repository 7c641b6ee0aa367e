/*
 * Keeps model objects in process memory, one store per configuration path, so data lasts only as
 * long as the process, unlike Realm, which writes to a file; a write transaction snapshots every
 * stored object's fields and a cancel writes them back.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

// Stand-in for Realm: an in-process object store, one per RealmConfiguration path, holding the model objects themselves.
public class Realm {

    private static final Map<String, Store> STORES = new HashMap<>();

    final RealmConfiguration configuration;
    final Store store;
    private boolean closed;

    /**
     * Instances record no owning thread, so using one from another thread is not refused, unlike
     * Realm, which throws IllegalStateException.
     */
    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store store = STORES.get(configuration.path);
            if (store == null) {
                STORES.put(configuration.path, store = new Store());
            }
            // Returns a new instance on every call, each with its own closed flag, where Realm
            // caches one reference-counted instance per thread.
            return new Realm(configuration, store);
        }
    }

    public void beginTransaction() {
        checkOpen();
        store.begin();
    }

    public void commitTransaction() {
        store.end(false);
    }

    public void cancelTransaction() {
        store.end(true);
    }

    public void close() {
        // Only this instance is marked closed; the store and its objects stay, unlike Realm, which
        // releases the file once all of its instances are closed.
        closed = true;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkClass(clazz);
        store.checkWrite();
        return store.add(Store.newInstance(clazz));
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object, false));
        }
        return copies;
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkClass(clazz);
        return new RealmQuery<>(this, clazz, null);
    }

    /** Runs the transaction on a thread of its own; the result is delivered on the calling thread's looper. */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
            final Transaction.OnError onError) {
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("Async transactions need a Looper thread");
        }
        final Handler handler = new Handler(Looper.myLooper());
        // Starts a new thread for each call, where Realm runs async transactions on a shared
        // background executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Realm realm = getInstance(configuration);
                Throwable error = null;
                realm.beginTransaction();
                try {
                    transaction.execute(realm);
                    realm.commitTransaction();
                } catch (Throwable e) {
                    error = e;
                    realm.cancelTransaction();
                }
                realm.close();
                final Throwable failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            if (onSuccess != null) onSuccess.onSuccess();
                        } else if (onError != null) {
                            onError.onError(failure);
                        }
                    }
                });
            }
        }, "realm-async").start();
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copy(E source, boolean update) {
        if (source.store == store) {
            return source;
        }
        Class<E> clazz = (Class<E>) source.getClass();
        checkClass(clazz);
        store.checkWrite();
        Field key = Store.primaryKey(clazz);
        E target = null;
        if (key != null) {
            Object value = Store.get(source, key);
            target = where(clazz).add(key.getName(), RealmQuery.EQUAL, value).findFirst();
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + value);
            }
        }
        boolean created = target == null;
        if (created) {
            target = Store.newInstance(clazz);
        }
        for (Field field : Store.fields(clazz)) {
            Object value = Store.get(source, field);
            if (value instanceof RealmObject) {
                value = copy((RealmObject) value, update);
            } else if (value instanceof RealmList) {
                RealmList<RealmObject> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) {
                    list.add(copy((RealmObject) item, update));
                }
                value = list;
            }
            Store.set(target, field, value);
        }
        return created ? store.add(target) : target;
    }

    private void checkClass(Class<?> clazz) {
        checkOpen();
        if (configuration.classes != null && !configuration.classes.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getName() + " is not part of the schema for this Realm");
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /** The objects of one store by class, in the order stored; one writer at a time, whose changes a cancel undoes. */
    static final class Store {
        private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

        final ReentrantLock lock = new ReentrantLock();
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        private Map<Class<?>, List<RealmObject>> savedTables;
        private Map<RealmObject, Object[]> savedValues;

        List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                tables.put(clazz, table = new ArrayList<>());
            }
            return table;
        }

        void checkWrite() {
            if (!lock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
            }
        }

        void begin() {
            lock.lock();
            if (lock.getHoldCount() > 1) {
                lock.unlock();
                throw new IllegalStateException("The Realm is already in a write transaction");
            }
            savedTables = new HashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                savedTables.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                for (RealmObject object : entry.getValue()) {
                    List<Field> fields = fields(object.getClass());
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = get(object, fields.get(i));
                    }
                    savedValues.put(object, values);
                }
            }
        }

        void end(boolean rollback) {
            checkWrite();
            if (rollback) {
                for (List<RealmObject> table : tables.values()) {
                    for (RealmObject object : table) {
                        object.store = null;
                    }
                }
                tables.clear();
                tables.putAll(savedTables);
                for (Map.Entry<RealmObject, Object[]> entry : savedValues.entrySet()) {
                    RealmObject object = entry.getKey();
                    object.store = this;
                    List<Field> fields = fields(object.getClass());
                    for (int i = 0; i < fields.size(); i++) {
                        set(object, fields.get(i), entry.getValue()[i]);
                    }
                }
            }
            savedTables = null;
            savedValues = null;
            lock.unlock();
        }

        <E extends RealmObject> E add(E object) {
            table(object.getClass()).add(object);
            object.store = this;
            return object;
        }

        void remove(RealmObject object) {
            checkWrite();
            for (Iterator<RealmObject> it = table(object.getClass()).iterator(); it.hasNext(); ) {
                if (it.next() == object) {
                    it.remove();
                }
            }
            object.store = null;
        }

        static synchronized List<Field> fields(Class<?> clazz) {
            List<Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }

        static Field field(Class<?> clazz, String name) {
            for (Field field : fields(clazz)) {
                if (field.getName().equals(name)) return field;
            }
            throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
        }

        static Field primaryKey(Class<?> clazz) {
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) return field;
            }
            return null;
        }

        static Object get(Object object, Field field) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static void set(Object object, Field field, Object value) {
            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static <E> E newInstance(Class<E> clazz) {
            try {
                Constructor<E> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
            }
        }
    }
}
