/*
 * Declares one realmGet$ and realmSet$ pair for each of Note's nineteen stored fields, using the
 * same Java types the fields use; Note implements it and its public accessors call these methods.
 */
package io.realm;

import com.nortator.okmemo.noterealm.models.Image;
import com.nortator.okmemo.noterealm.models.Tag;

public interface NoteRealmProxyInterface {
    public String realmGet$gnid();
    public void realmSet$gnid(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$summary();
    public void realmSet$summary(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    /**
     * created, modified and the flag and channel members are plain ints here, while the text
     * members use String.
     */
    public int realmGet$created();
    public void realmSet$created(int value);
    public int realmGet$modified();
    public void realmSet$modified(int value);
    public int realmGet$publyc();
    public void realmSet$publyc(int value);
    public int realmGet$sortby();
    public void realmSet$sortby(int value);
    public int realmGet$synced();
    public void realmSet$synced(int value);
    public int realmGet$removed();
    public void realmSet$removed(int value);
    public int realmGet$expunged();
    public void realmSet$expunged(int value);
    /**
     * images is a single Image reference and tags a RealmList of Tag, the only two members here
     * that point at other model classes.
     */
    public Image realmGet$images();
    public void realmSet$images(Image value);
    public RealmList<Tag> realmGet$tags();
    public void realmSet$tags(RealmList<Tag> value);
    public String realmGet$source();
    public void realmSet$source(String value);
    public String realmGet$author();
    public void realmSet$author(String value);
    public String realmGet$gif();
    public void realmSet$gif(String value);
    public int realmGet$addChannel();
    public void realmSet$addChannel(int value);
    public int realmGet$removeChannel();
    public void realmSet$removeChannel(int value);
    public int realmGet$updateChannel();
    public void realmSet$updateChannel(int value);
}
