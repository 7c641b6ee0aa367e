/*
 * Connects the four note models to Realm's internals by routing each per-class request to the
 * matching proxy class's static method. Every method except getModelClasses and transformerApplied
 * tests the class against Note, Clipboard, Image and Tag in that order with Class.equals, and
 * throws the exception from getMissingProxyClassException when none matches. Table creation,
 * validation, field and table names, new proxy instances, copying into a Realm, JSON import and
 * detached copies all follow this pattern. MODEL_CLASSES is the fixed set of supported classes,
 * built once when the class loads.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@RealmModule
class NoteSchemasMediator extends RealmProxyMediator {

    /**
     * Wrapped with Collections.unmodifiableSet, so callers of getModelClasses cannot add or remove
     * classes; being a HashSet underneath, it has no fixed iteration order.
     */
    private static final Set<Class<? extends RealmObject>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmObject>> modelClasses = new HashSet<Class<? extends RealmObject>>();
        modelClasses.add(com.nortator.okmemo.noterealm.models.Note.class);
        modelClasses.add(com.nortator.okmemo.noterealm.models.Clipboard.class);
        modelClasses.add(com.nortator.okmemo.noterealm.models.Image.class);
        // A class listed here but given no branch below still ends in the missing-proxy exception,
        // so this set and the if-chains need the same four classes.
        modelClasses.add(com.nortator.okmemo.noterealm.models.Tag.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public Table createTable(Class<? extends RealmObject> clazz, ImplicitTransaction transaction) {
        // checkClass runs before dispatch in every dispatching method except copyOrUpdate and
        // createDetachedCopy, which work out the class from the object instead.
        checkClass(clazz);

        // Class.equals matches only the exact model class, so passing a subclass, such as a proxy
        // class, falls through every branch to the exception.
        if (clazz.equals(com.nortator.okmemo.noterealm.models.Note.class)) {
            return NoteRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Clipboard.class)) {
            return ClipboardRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Image.class)) {
            return ImageRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Tag.class)) {
            return TagRealmProxy.initTable(transaction);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public ColumnInfo validateTable(Class<? extends RealmObject> clazz, ImplicitTransaction transaction) {
        checkClass(clazz);

        if (clazz.equals(com.nortator.okmemo.noterealm.models.Note.class)) {
            return NoteRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Clipboard.class)) {
            return ClipboardRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Image.class)) {
            return ImageRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Tag.class)) {
            return TagRealmProxy.validateTable(transaction);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public List<String> getFieldNames(Class<? extends RealmObject> clazz) {
        checkClass(clazz);

        // Returns the list the chosen proxy provides, passed back unchanged.
        if (clazz.equals(com.nortator.okmemo.noterealm.models.Note.class)) {
            return NoteRealmProxy.getFieldNames();
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Clipboard.class)) {
            return ClipboardRealmProxy.getFieldNames();
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Image.class)) {
            return ImageRealmProxy.getFieldNames();
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Tag.class)) {
            return TagRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public String getTableName(Class<? extends RealmObject> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.nortator.okmemo.noterealm.models.Note.class)) {
            return NoteRealmProxy.getTableName();
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Clipboard.class)) {
            return ClipboardRealmProxy.getTableName();
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Image.class)) {
            return ImageRealmProxy.getTableName();
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Tag.class)) {
            return TagRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public <E extends RealmObject> E newInstance(Class<E> clazz, ColumnInfo columnInfo) {
        checkClass(clazz);

        if (clazz.equals(com.nortator.okmemo.noterealm.models.Note.class)) {
            return clazz.cast(new NoteRealmProxy(columnInfo));
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Clipboard.class)) {
            return clazz.cast(new ClipboardRealmProxy(columnInfo));
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Image.class)) {
            return clazz.cast(new ImageRealmProxy(columnInfo));
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Tag.class)) {
            return clazz.cast(new TagRealmProxy(columnInfo));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public Set<Class<? extends RealmObject>> getModelClasses() {
        // Returns the shared unmodifiable set, not a copy, so every caller sees the same instance.
        return MODEL_CLASSES;
    }

    @SuppressWarnings("cast")
    @Override
    public <E extends RealmObject> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        Class<E> clazz;
        // An object implementing RealmObjectProxy is a proxy subclass, so its superclass is the
        // model class; a plain object created with new already has the model class. Example: a
        // NoteRealmProxy gives Note through getSuperclass, and a new Note gives Note directly.
        if (obj instanceof RealmObjectProxy) {
            clazz = (Class<E>) obj.getClass().getSuperclass();
        } else {
            clazz = (Class<E>) obj.getClass();
        }

        // update and cache are passed unchanged to the chosen proxy's copyOrUpdate.
        if (clazz.equals(com.nortator.okmemo.noterealm.models.Note.class)) {
            return clazz.cast(NoteRealmProxy.copyOrUpdate(realm, (com.nortator.okmemo.noterealm.models.Note) obj, update, cache));
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Clipboard.class)) {
            return clazz.cast(ClipboardRealmProxy.copyOrUpdate(realm, (com.nortator.okmemo.noterealm.models.Clipboard) obj, update, cache));
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Image.class)) {
            return clazz.cast(ImageRealmProxy.copyOrUpdate(realm, (com.nortator.okmemo.noterealm.models.Image) obj, update, cache));
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Tag.class)) {
            return clazz.cast(TagRealmProxy.copyOrUpdate(realm, (com.nortator.okmemo.noterealm.models.Tag) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public <E extends RealmObject> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        // Reads fields from a JSONObject; update is passed to the proxy unchanged, and any
        // JSONException the proxy throws propagates to the caller.
        if (clazz.equals(com.nortator.okmemo.noterealm.models.Note.class)) {
            return clazz.cast(NoteRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Clipboard.class)) {
            return clazz.cast(ClipboardRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Image.class)) {
            return clazz.cast(ImageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Tag.class)) {
            return clazz.cast(TagRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public <E extends RealmObject> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        // The JsonReader is handed to the proxy untouched, in whatever position the caller left
        // it, and any IOException from reading propagates.
        if (clazz.equals(com.nortator.okmemo.noterealm.models.Note.class)) {
            return clazz.cast(NoteRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Clipboard.class)) {
            return clazz.cast(ClipboardRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Image.class)) {
            return clazz.cast(ImageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Tag.class)) {
            return clazz.cast(TagRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public <E extends RealmObject> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        // Always takes the superclass, so realmObject must be a proxy instance; for a plain Note
        // created with new the superclass is RealmObject, which matches no branch and ends in the
        // missing-proxy exception.
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(com.nortator.okmemo.noterealm.models.Note.class)) {
            // Each branch fixes the starting depth at 0 and passes maxDepth and cache to the proxy
            // unchanged.
            return clazz.cast(NoteRealmProxy.createDetachedCopy((com.nortator.okmemo.noterealm.models.Note) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Clipboard.class)) {
            return clazz.cast(ClipboardRealmProxy.createDetachedCopy((com.nortator.okmemo.noterealm.models.Clipboard) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Image.class)) {
            return clazz.cast(ImageRealmProxy.createDetachedCopy((com.nortator.okmemo.noterealm.models.Image) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.nortator.okmemo.noterealm.models.Tag.class)) {
            return clazz.cast(TagRealmProxy.createDetachedCopy((com.nortator.okmemo.noterealm.models.Tag) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean transformerApplied() {
        // Returns a constant true; nothing in this class changes it.
        return true;
    }
}
