/*
 * Realm model of one tag: gtid is the primary key, position orders the grid, and removed is 0 for
 * live tags, which is what TagDao queries.
 */
package com.nortator.funpin.database.models;

import android.support.annotation.Keep;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 标签 (the fields of values.ValueTag)
 */
@Keep
public class Tag extends RealmObject {
    @PrimaryKey
    public String gtid;
    public String tname;
    public Integer position;
    public Integer notesNums;
    public Integer version;
    public Integer modified;
    public Integer created;
    public Integer removed;
}
