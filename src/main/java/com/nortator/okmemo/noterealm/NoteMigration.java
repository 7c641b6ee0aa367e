/*
 * Realm migration hook that only fetches the schema and changes nothing, whatever the versions.
 */
package com.nortator.okmemo.noterealm;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Realm 迁移类
 */
public class NoteMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        //获取 schema
        realm.getSchema();
    }
}
