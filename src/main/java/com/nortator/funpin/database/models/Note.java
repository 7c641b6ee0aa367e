/*
 * Stores one note as a Realm record and tracks which of its fields differ from the server copy.
 * Each tracking setter compares the old and new value, and on a change calls putSyncFields with a
 * field name. That name is appended to a JSON array of strings: to bufferFields when
 * ServiceCompat.isPending(gnid) is true, otherwise to syncFields. getSyncValue reads syncFields
 * and builds a ValueNote holding just those fields plus a fixed set sent on every call.
 * resetChannel and resetFields then move the buffered names into syncFields.
 */
package com.nortator.funpin.database.models;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nortator.funpin.database.values.ValueImage;
import com.nortator.funpin.database.values.ValueNote;
import com.nortator.funpin.database.values.ValueTag;
import com.nortator.funpin.service.ServiceCompat;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Note本地数据表
 */
@Keep
public class Note extends RealmObject {
    /**
     * Primary key; equals and hashCode compare only this, and putSyncFields uses it to ask whether
     * the note is pending.
     */
    @PrimaryKey
    private String gnid;                //GN_ID
    private String title;               //标题
    private String source;              //来源
    private String author;              //作者
    private String summary;             //摘要
    private String content;             //内容
    private String taglist;            //所属标签列表
    private String imglist;             //图片列表
    private int publyc;                 //是否公开
    private int sortby;                 //同标签 下便签排序
    private int synced;                 //同步状态
    private int removed;                //是否移入回收站
    private int created;                //创建时间
    private int modified;               //最后修改时间
    /**
     * Sent in every getSyncValue result; its setter records no field name.
     */
    private int expunged;
    /**
     * The three channel values are only read and written through their accessors and zeroed
     * together by resetChannel.
     */
    private int addChannel;
    private int removeChannel;
    private int updateChannel;
    /**
     * Compared with equals in setImages and turned into a ValueImage by a JSON round trip in
     * onSetValue.
     */
    private Image images;
    /**
     * note 在推送服务队列中时，同步字段先记录到bufferFields，否则记录到syncFields中
     */
    private String bufferFields;
    /**
     * {"notefield_1", ...}
     */
    private String syncFields;    //同步前，记录与服务端不一致的字段

    /**
     * 创建时间
     */
    public void setCreated(int created) {
        // A differing value records "created", which onSetValue copies into the payload.
        if (getCreated() != created) putSyncFields("created");
        this.created = created;
    }

    /**
     * 最后更新时间
     */
    public void setModified(int modified) {
        // No field name is recorded here; getSyncValue copies modified on every call anyway.
        this.modified = modified;
    }

    public void setExpunged(int expunged) {
        this.expunged = expunged;
    }

    /**
     * 获取同标签 下便签排序
     */
    public int getSortby() {
        return sortby;
    }

    /**
     * 是否删除至回收箱
     */
    public void setRemoved(int removed) {
        this.removed = removed;
    }

    /**
     * 是否已与服务器端同步
     */
    public void setSynced(int synced) {
        this.synced = synced;
    }

    /**
     * 同标签 下便签排序
     */
    public void setSortby(int sortby) {
        this.sortby = sortby;
    }

    /**
     * Records nothing, but putSyncFields checks pending state with the gnid in place at the time
     * of a change, so it decides which list gets later field names.
     */
    public void setGnid(String gnid) {
        this.gnid = gnid;
    }

    public void setTitle(String title) {
        // TextUtils.equals treats two nulls as equal, so null to null records nothing while null
        // to "" records "title".
        if(!TextUtils.equals(getTitle(), title)) putSyncFields("title");
        this.title = title;
    }

    public void setAuthor(String author) {
        if(!TextUtils.equals(getAuthor(), author)) putSyncFields("author");
        this.author = author;
    }

    public void setSource(String source) {
        if(!TextUtils.equals(getSource(), source)) putSyncFields("source");
        this.source = source;
    }

    public void setSummary(String summary) {
        if(!TextUtils.equals(getSummary(), summary)) putSyncFields("summary");
        this.summary = summary;
    }

    public void setContent(String content) {
        if(!TextUtils.equals(getContent(), content)) putSyncFields("content");
        this.content = content;
    }

    /**
     * 标签列表
     */
    public void setTaglist(String taglist) {
        // Records "taglist", which onSetValue has no case for; getSyncValue sends the tag list on
        // every call instead.
        if(!TextUtils.equals(getTaglist(), taglist)) putSyncFields("taglist");
        this.taglist = taglist;
    }

    /**
     * 图片列表
     */
    public void getImglist(String imglist) {
        // Acts as the setter for imglist and records the name "imagelist", the key onSetValue
        // matches, not the field name.
        if(!TextUtils.equals(getImglist(), imglist)) putSyncFields("imagelist");
        this.imglist = imglist;
    }

    public void setPublyc(int publyc) {
        if (getPublyc() != publyc) {
            putSyncFields("publyc");
        }
        this.publyc = publyc;
    }

    /**
     * 属性是否公开
     */
    public int getPublyc() {
        return publyc;
    }

    public void setSyncFields(String syncFields) {
        this.syncFields = syncFields;
    }

    /**
     * Appends one field name to a JSON string array, choosing the buffer list while the note is
     * pending so names gathered then stay apart from syncFields until resetChannel or resetFields.
     */
    public void putSyncFields(String field) {
        if (ServiceCompat.isPending(getGnid())) {
            putBufferFields(field);
        }
        else {
            // A null or empty syncFields starts a new one-element list, e.g. "title" gives
            // ["title"].
            if (TextUtils.isEmpty(syncFields)) {
                List<String> fields = new ArrayList<>();
                fields.add(field);
                setSyncFields(JSON.toJSONString(fields));
            }
            else {
                // Repeats are kept: ["title"] plus "title" becomes ["title","title"]; onSetValue
                // then just assigns the same value twice.
                List<String> fields = JSON.parseArray(syncFields, String.class);
                fields.add(field);
                setSyncFields(JSON.toJSONString(fields));
            }
        }
    }

    /**
     * 图片信息
     */
    public void setImages(Image images) {
        // Records "images" on null to non-null, or when the stored image is not equal to the new
        // one; null to null records nothing.
        if (getImages() == null && images != null) {
            putSyncFields("images");
        } else if (getImages() != null && !getImages().equals(images)) {
            putSyncFields("images");
        }
        this.images = images;
    }

    /**
     * @return 返回 GN_ID
     */
    public String getGnid() {
        return gnid;
    }

    /**
     * @return 返回标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return 返回笔记来源
     */
    public String getSource() {
        return source;
    }

    /**
     * @return 返回笔记作者
     */
    public String getAuthor() {
        return author;
    }

    /**
     * @return 返回笔记摘要
     */
    public String getSummary() {
        return summary;
    }

    /**
     * @return 返回笔记内容
     */
    public String getContent() {
        return content;
    }

    /**
     * @return 返回笔记所属标签
     */
    public String getTaglist() {
        return taglist;
    }

    /**
     * @return 返回同步状态
     */
    public int getSynced() {
        return synced;
    }

    /**
     * @return 是否已移入回收箱
     */
    public int getRemoved() {
        return removed;
    }

    public int getCreated() {
        return created;
    }

    /**
     * @return 返回笔记最后更新时间
     */
    public int getModified() {
        return modified;
    }

    public int getExpunged() {
        return expunged;
    }

    /**
     * @return 返回笔记图片信息
     */
    public Image getImages() {
        return images;
    }

    public String getImglist() {
        return imglist;
    }

    public int getAddChannel() {
        return addChannel;
    }

    public void setAddChannel(int addChannel) {
        this.addChannel = addChannel;
    }

    public int getRemoveChannel() {
        return removeChannel;
    }

    public void setRemoveChannel(int removeChannel) {
        this.removeChannel = removeChannel;
    }

    public int getUpdateChannel() {
        return updateChannel;
    }

    public void setUpdateChannel(int updateChannel) {
        this.updateChannel = updateChannel;
    }

    /**
     * 重置更新通道和同步通道
     */
    public void resetChannel() {
        // Zeroing the channels and promoting the buffer happen together here.
        setUpdateChannel(0);
        setRemoveChannel(0);
        setAddChannel(0);

        // Replaces syncFields rather than merging: syncFields ["title"] with bufferFields
        // ["content"] becomes ["content"], and an empty buffer leaves no recorded fields.
        setSyncFields(bufferFields);
        setBufferFields("");
    }

    /**
     * Does the buffer promotion of resetChannel without touching the channel values.
     */
    public void resetFields() {
        setSyncFields(bufferFields);
        setBufferFields("");
    }

    /**
     * 获取同步字段以及值
     */
    public ValueNote getSyncValue() {
        // Fields not named in syncFields stay null in the result, since ValueNote uses object
        // types.
        ValueNote syncNote = new ValueNote();
        List<String> syncFlags = JSON.parseArray(syncFields, String.class);
        // The null check covers a null or empty syncFields, for which there is no list to walk.
        if (syncFlags != null && !syncFlags.isEmpty()) {
            for (String field : syncFlags) {
                onSetValue(syncNote, field);
            }
        }
        // The payload's taglist is never null: it is either the parsed ValueTag list or an empty
        // list.
        if (!TextUtils.isEmpty(getTaglist())) {
            syncNote.taglist = JSON.parseArray(getTaglist(), ValueTag.class);
        } else {
            syncNote.taglist = new ArrayList<>();
        }
        // These five values are copied whether or not their names were recorded.
        syncNote.modified = getModified();
        syncNote.sortby = getSortby();
        syncNote.gnid = getGnid();
        syncNote.expunged = getExpunged();
        syncNote.removed = getRemoved();
        return syncNote;
    }

    /**
     * Copies one named value into the payload; names without a case, such as "taglist", fall
     * through and change nothing.
     */
    private void onSetValue(ValueNote syncNote, String field) {
        switch (field) {
            case "title":
                syncNote.title = getTitle();
                break;
            case "author":
                syncNote.author = getAuthor();
                break;
            case "source":
                syncNote.source = getSource();
                break;
            case "summary":
                syncNote.summary = getSummary();
                break;
            case "content":
                syncNote.content = getContent();
                break;
            case "publyc":
                syncNote.publyc = getPublyc();
                break;
            case "created":
                syncNote.created = getCreated();
                break;
            case "modified":
                syncNote.modified = getModified();
                break;
            case "images":
                // Serializing the Image and parsing that JSON as ValueImage copies the matching
                // properties into a plain object.
                syncNote.images = JSON.parseObject(JSON.toJSONString(getImages()), ValueImage.class);
                break;
            case "imagelist":
                // An empty image list leaves the payload's imglist null.
                if (!TextUtils.isEmpty(getImglist()))
                    syncNote.imglist = JSON.parseArray(getImglist(), ValueImage.class);
                break;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A note without a gnid equals only itself.
        if (gnid == null || o == null || getClass() != o.getClass()) return false;
        Note note = (Note) o;
        return gnid.equals(note.getGnid());
    }

    @Override
    public int hashCode() {
        // Falls back to identity hashing when gnid is null, matching equals.
        return gnid == null ? super.hashCode() : gnid.hashCode();
    }

    public void setBufferFields(String bufferFields) {
        this.bufferFields = bufferFields;
    }

    /**
     * Same append rule as putSyncFields, for names gathered while the note is pending; repeats are
     * kept here too.
     */
    public void putBufferFields(String field) {
        if (TextUtils.isEmpty(bufferFields)) {
            List<String> fields = new ArrayList<>();
            fields.add(field);
            setBufferFields(JSON.toJSONString(fields));
        } else {
            List<String> fields = JSON.parseArray(bufferFields, String.class);
            fields.add(field);
            setBufferFields(JSON.toJSONString(fields));
        }
    }
}
