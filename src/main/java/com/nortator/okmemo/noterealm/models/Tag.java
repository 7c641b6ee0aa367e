package com.nortator.okmemo.noterealm.models;

import io.realm.RealmObject;

/**
 * Realm model for one tag of the server's note "tags" list.
 */
public class Tag extends RealmObject {
    private String gtid;
    private String tname;

    public String getGtid() {
        return gtid;
    }

    public void setGtid(String gtid) {
        this.gtid = gtid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }
}
