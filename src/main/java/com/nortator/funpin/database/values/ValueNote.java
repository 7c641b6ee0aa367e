/*
 * Sync payload for one note, built by Note.getSyncValue: only fields named in syncFields are set,
 * plus taglist, modified, sortby, gnid, expunged and removed; unset Integer and String fields stay
 * null.
 */
package com.nortator.funpin.database.values;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 同步数据接口中的便签对象数据结构.
 */
@Keep
public class ValueNote {
    public String gnid; // gn_id(gnid)
    public String title; // 便签标题(title)
    public String source; // 便签来源(source)
    public String author; // 便签作者(author)
    public String summary; // 便签摘要(summary)
    public String content; // 便签正文(content)
    public Integer publyc; // 便签隐私权(publyc)
    public Integer sortby; // 便签排序方式(sortby)
    public List<ValueTag> taglist; // 便签所属标签(taglist)
    public Integer synced; // 便签同步状态(synced)
    public Integer removed; // 便签删除状态(removed)
    public Integer created; // 便签创建时间(created)
    public Integer modified; // 便签更新时间(modified)
    public Integer expunged;
    public ValueImage images;
    public List<ValueImage> imglist;
}
