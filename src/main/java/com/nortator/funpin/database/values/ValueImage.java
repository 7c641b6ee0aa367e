/*
 * Plain image record; Note fills it from Image properties by JSON conversion.
 */
package com.nortator.funpin.database.values;

import android.support.annotation.Keep;

/**
 * 对应后台的Image数据实体
 */
@Keep
public class ValueImage {
    public String url;
    public String type;
    public String duration;
    public String width;
    public String height;
    public String size;
    public String mode;
}
