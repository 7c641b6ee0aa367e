/*
 * Realm table that maps a source string to a target string. Source is the primary key, so each
 * source has one row. Realm needs the empty constructor.
 */
package com.nortator.funpin.database.models;

import android.support.annotation.Keep;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Keep
public class Caches extends RealmObject {

    @PrimaryKey
    private String source;
    private String target;

    public Caches() {}

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
