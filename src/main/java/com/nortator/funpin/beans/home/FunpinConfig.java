/*
 * JSON holder whose _config key is read into a ConfigUtils.DataConfig. isAvalid reports whether
 * that key produced a value, and is false when it is absent or null.
 */
package com.nortator.funpin.beans.home;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.nortator.utils.ConfigUtils;

@Keep
public class FunpinConfig {

    @JSONField(name = "_config")
    public ConfigUtils.DataConfig config;

    public ConfigUtils.DataConfig getConfig() {
        return config;
    }

    public void setConfig(ConfigUtils.DataConfig config) {
        this.config = config;
    }

    public boolean isAvalid() {
        return null != config;
    }
}
