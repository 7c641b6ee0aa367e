package com.nortator.funpin.database.values;

import android.support.annotation.Keep;

/**
 * Flat note record in which taglist and imagelist are kept as raw strings, unlike the parsed lists
 * in ValueNote.
 */
@Keep
public class CompatNote {
    public String gnid;                //GN_ID
    public String title;               //标题
    public String source;              //来源
    public String author;              //作者
    public String summary;             //摘要
    public String content;             //内容
    public String taglist;             //所属标签列表
    public String imagelist;           //图片列表
    public int publyc;                 //是否公开
    public int sortby;                 //同标签 下便签排序
    public int created;                //创建时间
    public int modified;               //最后修改时间
    public int synced;                 //同步状态
    public int removed;                //是否移入回收站
    public int expunged;
    public ValueImage images;
}
