/*
 * Tag record parsed from a note's taglist JSON; equals and hashCode use gtid alone, so tags
 * sharing a gtid match whatever their other fields, and a null gtid matches only itself.
 */
package com.nortator.funpin.database.values;

import android.support.annotation.Keep;

/**
 * 同步数据接口中的标签对象数据结构
 */
@Keep
public class ValueTag {
    public String gtid; // 标签 gt_id
    public String tname; // 标签名称
    public Integer position; // 标签位置
    public Integer notesNums; // 标签关联的便签数目
    public Integer version;
    public Integer modified; // 标签修改时间
    public Integer created; // 标签创建时间
    public Integer removed;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (gtid == null || o == null || getClass() != o.getClass()) return false;
        ValueTag valueTag = (ValueTag) o;
        return gtid.equals(valueTag.gtid);
    }

    @Override
    public int hashCode() {
        return gtid == null ? super.hashCode() : gtid.hashCode();
    }
}
