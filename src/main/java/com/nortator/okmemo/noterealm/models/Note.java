/*
 * Defines the note record stored by Realm, keyed by the string gnid, together with the field-name
 * and flag constants that go with it. Besides the text fields it keeps int timestamps, a publyc
 * visibility flag, a sort value, soft-delete and full-delete markers, a synced value, one linked
 * Image and a list of Tag objects. Three channel fields record where an add, a removal or an
 * update came from, using CHANNEL_NET or CHANNEL_LOCAL. As in the other models, each public
 * accessor routes through a realmGet$ or realmSet$ method of NoteRealmProxyInterface instead of
 * touching the field.
 */
package com.nortator.okmemo.noterealm.models;

import io.realm.NoteRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Note extends RealmObject implements NoteRealmProxyInterface {

    /**
     * Fully qualified class name, "com.nortator.okmemo.noterealm.models.Note".
     */
    public static final String NOTE = Note.class.getCanonicalName();
    public static final String SHARE_LINK = "http://notes.example/paper/";

    /**
     * Each string constant from GNID down to REMOVED equals the name of a field declared below, so
     * it can name that field in a Realm query or sort; renaming a field needs its constant changed
     * to match.
     */
    public static final String GNID = "gnid";
    public static final String TITLE = "title";
    public static final String SUMMARY = "summary";
    public static final String CONTENT = "content";
    /**
     * The two values expected in publyc; since equals and hashCode both read publyc, switching a
     * note between them changes its equality and its hash.
     */
    public static final int PUBLYC_PRIVACY = 0;
    public static final int PUBLYC_PUBLIC = 1;
    public static final String PUBLYC = "publyc";
    public static final String SORTBY = "sortby";
    public static final String TAGS = "tags";
    public static final String CREATED = "created";
    public static final String MODIFIED = "modified";
    public static final String AUTHOR = "author";
    public static final String SOURCE = "source";
    public static final String IMAGES = "images";
    public static final String REMOVED = "removed";


    // 客户端
    public static final String ADD_CHANNEL = "addChannel";            // 0:来自网络和本地的更新, 1:来自本地新建
    /**
     * Like ADD_CHANNEL, these strings equal the field names removeChannel and updateChannel, so
     * they can name those fields in a query.
     */
    public static final String REMOVE_CHANNEL = "removeChannel";      // 0:来自网络和本地的更新, 1:来自本地删除
    public static final String UPDATE_CHANNEL = "updateChannel";      // 0:来自网络和本地的更新, 1:来自本地更新

    /**
     * Values for addChannel, removeChannel and updateChannel. A Java int field starts at 0, so a
     * Note created with new whose channel setters are never called reads as CHANNEL_NET in all
     * three.
     */
    public static final int CHANNEL_NET = 0;
    public static final int CHANNEL_LOCAL = 1;


    /**
     * Marked as the primary key, so Realm allows at most one stored Note per gnid value.
     */
    @PrimaryKey
    private String gnid;

    private String title;

    private String summary;

    private String content;

    /**
     * created and modified are ints, whereas Clipboard keeps its time in a long; a value moved
     * from there into these fields must fit in int range.
     */
    private int created;

    private int modified;

    // 是否公开
    private int publyc;

    private int sortby;

    private int synced;

    /**
     * removed takes REMOVED_NORMAL or REMOVED_REMOVE and expunged takes EXPUNGED_NORMAL or
     * EXPUNGED_EXPUNGED, both declared further down; on a Note created with new both start at 0,
     * the normal value.
     */
    private int removed;

    private int expunged;

    /**
     * Holds one Image link, not a list; it stays null until setImages is called.
     */
    private Image images;

    /**
     * Tags linked to this note, kept in a RealmList; on a Note created with new it stays null
     * until setTags is called.
     */
    private RealmList<Tag> tags;

    private String source;

    private String author;

    private String gif;

    /**
     * Each holds CHANNEL_NET or CHANNEL_LOCAL for one kind of change, and each is named by
     * ADD_CHANNEL, REMOVE_CHANNEL or UPDATE_CHANNEL.
     */
    private int addChannel;

    private int removeChannel;

    private int updateChannel;

    // 删除标记
    public static final int REMOVED_NORMAL = 0;  // 正常
    public static final int REMOVED_REMOVE = 1;  // 删除

    // 彻底删除标记
    public static final int EXPUNGED_NORMAL = 0;  // 正常
    public static final int EXPUNGED_EXPUNGED = 1; // 彻底删除

    public String getGnid() {
        return realmGet$gnid();
    }

    public void setGnid(String gnid) {
        realmSet$gnid(gnid);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getSummary() {
        return realmGet$summary();
    }

    public void setSummary(String summary) {
        realmSet$summary(summary);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public int getCreated() {
        return realmGet$created();
    }

    public void setCreated(int created) {
        realmSet$created(created);
    }

    public int getModified() {
        return realmGet$modified();
    }

    public void setModified(int modified) {
        realmSet$modified(modified);
    }

    public int getPublyc() {
        return realmGet$publyc();
    }

    public void setPublyc(int publyc) {
        realmSet$publyc(publyc);
    }

    public int getSortby() {
        return realmGet$sortby();
    }

    public void setSortby(int sortby) {
        realmSet$sortby(sortby);
    }

    public int getSynced() {
        return realmGet$synced();
    }

    public void setSynced(int synced) {
        realmSet$synced(synced);
    }

    public int getRemoved() {
        return realmGet$removed();
    }

    public void setRemoved(int removed) {
        realmSet$removed(removed);
    }

    public int getExpunged() {
        return realmGet$expunged();
    }

    public void setExpunged(int expunged) {
        realmSet$expunged(expunged);
    }

    public Image getImages() {
        return realmGet$images();
    }

    public void setImages(Image images) {
        realmSet$images(images);
    }

    public RealmList<Tag> getTags() {
        return realmGet$tags();
    }

    public void setTags(RealmList<Tag> tags) {
        realmSet$tags(tags);
    }

    public String getSource() {
        return realmGet$source();
    }

    public void setSource(String source) {
        realmSet$source(source);
    }

    public String getAuthor() {
        return realmGet$author();
    }

    public void setAuthor(String author) {
        realmSet$author(author);
    }

    public String getGif() {
        return realmGet$gif();
    }

    public void setGif(String gif) {
        realmSet$gif(gif);
    }

    public int getAddChannel() {
        return realmGet$addChannel();
    }

    public void setAddChannel(int addChannel) {
        realmSet$addChannel(addChannel);
    }

    public int getRemoveChannel() {
        return realmGet$removeChannel();
    }

    public void setRemoveChannel(int removeChannel) {
        realmSet$removeChannel(removeChannel);
    }

    public int getUpdateChannel() {
        return realmGet$updateChannel();
    }

    public void setUpdateChannel(int updateChannel) {
        realmSet$updateChannel(updateChannel);
    }

    /**
     * Equality looks only at title, content and publyc. Two notes with different gnid, tags or
     * timestamps count as equal when those three match. Title and content are compared with
     * String.equals, two nulls counting as equal. hashCode reads the same three.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a Note and an object of any
        // subclass of Note never compare equal, even when all three fields match.
        if (o == null || getClass() != o.getClass()) return false;

        Note note = (Note) o;

        if (getTitle() != null ? !getTitle().equals(note.getTitle()) : note.getTitle() != null) return false;
        if (getContent() != null ? !getContent().equals(note.getContent()) : note.getContent() != null) return false;
        // Example: two notes titled "a" with null content and publyc 0 pass all three checks and
        // are equal, even when one is public-flagged differently elsewhere or their gnid differs.
        return getPublyc() == note.getPublyc();

    }

    @Override
    public int hashCode() {
        // Folds title, content and publyc with the multiplier 31, using 0 for a null string.
        // Example: title and content null with publyc 1 give 0, then 31*0+0 = 0, then 31*0+1 = 1.
        // Because it reads the same three fields as equals, equal notes always hash alike, and
        // editing any of them changes the hash of a note already held in a hash set.
        int result = getTitle() != null ? getTitle().hashCode() : 0;
        result = 31 * result + (getContent() != null ? getContent().hashCode() : 0);
        return 31 * result + getPublyc();
    }

    @Override
    public String toString() {
        // Lists every persisted field through realmGet$ calls; content is printed in full, and
        // images and tags are rendered by their own toString.
        return "Note{" +
                "gnid='" + realmGet$gnid() + '\'' +
                ", title='" + realmGet$title() + '\'' +
                ", summary='" + realmGet$summary() + '\'' +
                ", content='" + realmGet$content() + '\'' +
                ", created=" + realmGet$created() +
                ", modified=" + realmGet$modified() +
                ", publyc=" + realmGet$publyc() +
                ", sortby=" + realmGet$sortby() +
                ", synced=" + realmGet$synced() +
                ", removed=" + realmGet$removed() +
                ", expunged=" + realmGet$expunged() +
                ", images=" + realmGet$images() +
                ", tags=" + realmGet$tags() +
                ", source='" + realmGet$source() + '\'' +
                ", author='" + realmGet$author() + '\'' +
                ", gif='" + realmGet$gif() + '\'' +
                ", addChannel=" + realmGet$addChannel() +
                ", removeChannel=" + realmGet$removeChannel() +
                ", updateChannel=" + realmGet$updateChannel() +
                '}';
    }

    /**
     * The realmGet$ and realmSet$ pairs below only read and write the plain fields; every public
     * accessor above goes through them rather than touching the fields.
     */
    @Override
    public String realmGet$gnid() {
        return gnid;
    }

    @Override
    public void realmSet$gnid(String gnid) {
        this.gnid = gnid;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$summary() {
        return summary;
    }

    @Override
    public void realmSet$summary(String summary) {
        this.summary = summary;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public int realmGet$created() {
        return created;
    }

    @Override
    public void realmSet$created(int created) {
        this.created = created;
    }

    @Override
    public int realmGet$modified() {
        return modified;
    }

    @Override
    public void realmSet$modified(int modified) {
        this.modified = modified;
    }

    @Override
    public int realmGet$publyc() {
        return publyc;
    }

    @Override
    public void realmSet$publyc(int publyc) {
        this.publyc = publyc;
    }

    @Override
    public int realmGet$sortby() {
        return sortby;
    }

    @Override
    public void realmSet$sortby(int sortby) {
        this.sortby = sortby;
    }

    @Override
    public int realmGet$synced() {
        return synced;
    }

    @Override
    public void realmSet$synced(int synced) {
        this.synced = synced;
    }

    @Override
    public int realmGet$removed() {
        return removed;
    }

    @Override
    public void realmSet$removed(int removed) {
        this.removed = removed;
    }

    @Override
    public int realmGet$expunged() {
        return expunged;
    }

    @Override
    public void realmSet$expunged(int expunged) {
        this.expunged = expunged;
    }

    @Override
    public Image realmGet$images() {
        return images;
    }

    @Override
    public void realmSet$images(Image images) {
        this.images = images;
    }

    @Override
    public RealmList<Tag> realmGet$tags() {
        return tags;
    }

    @Override
    public void realmSet$tags(RealmList<Tag> tags) {
        this.tags = tags;
    }

    @Override
    public String realmGet$source() {
        return source;
    }

    @Override
    public void realmSet$source(String source) {
        this.source = source;
    }

    @Override
    public String realmGet$author() {
        return author;
    }

    @Override
    public void realmSet$author(String author) {
        this.author = author;
    }

    @Override
    public String realmGet$gif() {
        return gif;
    }

    @Override
    public void realmSet$gif(String gif) {
        this.gif = gif;
    }

    @Override
    public int realmGet$addChannel() {
        return addChannel;
    }

    @Override
    public void realmSet$addChannel(int addChannel) {
        this.addChannel = addChannel;
    }

    @Override
    public int realmGet$removeChannel() {
        return removeChannel;
    }

    @Override
    public void realmSet$removeChannel(int removeChannel) {
        this.removeChannel = removeChannel;
    }

    @Override
    public int realmGet$updateChannel() {
        return updateChannel;
    }

    @Override
    public void realmSet$updateChannel(int updateChannel) {
        this.updateChannel = updateChannel;
    }
}
