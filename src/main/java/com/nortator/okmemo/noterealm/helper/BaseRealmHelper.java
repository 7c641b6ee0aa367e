/*
 * Opens the Realms the note helpers use and makes note ids; both configurations use only
 * NoteSchemas and wipe data instead of migrating on schema change.
 */
package com.nortator.okmemo.noterealm.helper;

import android.content.Context;

import com.nortator.okmemo.noterealm.schemas.NoteSchemas;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Calendar;
import java.util.UUID;

import nortator.com.utilslibrary.MD5Util;
import nortator.com.utilslibrary.PathUtil;

/**
 * Realm 创建 helper
 */
public class BaseRealmHelper {

    protected Realm getDefaultRealm(Context context) {
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder(context);
        builder.setModules(new NoteSchemas()).deleteRealmIfMigrationNeeded();
        return Realm.getInstance(builder.build());
    }

    protected Realm getUserRealm(Context context, String userId) {
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder(context);
        // PathUtil derives the file name from the user id, giving each user a Realm separate from
        // the default one.
        builder.name(PathUtil.generateRealmFileName(userId));
        builder.setModules(new NoteSchemas()).deleteRealmIfMigrationNeeded();
        return Realm.getInstance(builder.build());
    }

    // 生成 Gnid
    protected String createGnid() {
        Calendar now = Calendar.getInstance();
        // The hour of day, 0 to 23 without padding, prefixes an MD5Util digest of a random UUID
        // plus the clock; at 9:15 the id starts with "9".
        return now.get(Calendar.HOUR_OF_DAY) + MD5Util.MD5(UUID.randomUUID().toString() + System.currentTimeMillis());
    }

}
