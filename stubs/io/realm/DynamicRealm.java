package io.realm;

import java.util.Set;

// Stand-in for Realm's DynamicRealm: the store as a migration sees it; its schema is the model classes of the configuration.
public class DynamicRealm {

    private final RealmConfiguration configuration;

    DynamicRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public Set<Class<?>> getSchema() {
        return configuration.classes;
    }
}
