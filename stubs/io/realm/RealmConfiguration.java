package io.realm;

import android.content.Context;

import io.realm.annotations.RealmModule;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

// Stand-in for Realm's RealmConfiguration: names a store (a file name in the app's files folder) and its model classes.
public class RealmConfiguration {

    final String path;
    final Set<Class<?>> classes;

    private RealmConfiguration(String path, Set<Class<?>> classes) {
        this.path = path;
        this.classes = classes;
    }

    public static class Builder {
        private final File folder;
        private String name = "default.realm";
        private Set<Class<?>> classes;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("A non-null Context must be provided");
            }
            folder = context.getFilesDir();
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder setModules(Object module) {
            RealmModule realmModule = module.getClass().getAnnotation(RealmModule.class);
            if (realmModule == null) {
                throw new IllegalArgumentException(module.getClass().getName() + " is not annotated with @RealmModule");
            }
            classes = new HashSet<Class<?>>(Arrays.asList(realmModule.classes()));
            return this;
        }

        /** The store lives in this process only, so its schema never changes under it. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(folder, name).getPath(), classes);
        }
    }
}
