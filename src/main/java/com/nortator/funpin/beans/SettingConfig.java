/*
 * Holds app settings in one lazily created shared instance. onInit loads the config through
 * ConfigUtils, opens the settings preferences and copies each stored value into a public field,
 * falling back to defaults. Each setter updates its field first and persists it with apply only
 * once onInit has set preferences, so earlier calls change memory only. Lock state combines the
 * stored password and expiry window with an unlock time that is kept only in memory.
 */
package com.nortator.funpin.beans;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nortator.utils.ConfigUtils;

public class SettingConfig {

    private static SettingConfig config;
    private SharedPreferences preferences;

    public String SORT_FIELD;
    public boolean ASCENDING;
    public boolean KEEP_TITLE;

    public String LOCKING;
    public long LOCKING_EXPIRE;
    /**
     * Time of the last unlock, set by unLocking and never persisted. Because it starts at -1, any
     * non-negative window already counts as elapsed, so a set password keeps the app locked until
     * unLocking is called.
     */
    private long mExpireTime = -1l;

    public int TIMEDOWN = 3000;

    public boolean CLIPBOARD_ENABLE;

    public static SettingConfig getConfig() {
        if (null == config) {
            synchronized (SettingConfig.class) {
                if (null == config) {
                    config = new SettingConfig();
                }
            }
        }
        return config;
    }

    public void onInit(Context context) {
        // 初始化配置
        ConfigUtils.loadConfig(context);
        // 初始化本地设定
        preferences = context.getSharedPreferences("shared_setting_config", Context.MODE_PRIVATE);
        // 排序字段
        SORT_FIELD = preferences.getString("setting_sort_field", "sortby");
        // 排序升序或降序
        ASCENDING = preferences.getBoolean("setting_sort_ascending", false);
        // 合并保留的字段
        KEEP_TITLE = preferences.getBoolean("setting_merge_keep_title", true);
        // 加锁的密码
        LOCKING = preferences.getString("setting_application_locking_word", "");
        // 免密码时间(毫秒数)
        LOCKING_EXPIRE = preferences.getLong("setting_application_locking_expire", -1l);
        // 剪贴板自动取
        CLIPBOARD_ENABLE = preferences.getBoolean("setting_clipboard_auto", true);
        // 吐丝的最小间隔
        TIMEDOWN = preferences.getInt("setting_time_down", 3000);
    }

    /**
     * 设置排序字段
     */
    public void setSortField(String sortField) {
        this.SORT_FIELD = sortField;
        if (preferences != null) {
            preferences.edit().putString("setting_sort_field", sortField).apply();
        }
    }

    /**
     * 设置是否升续排序
     */
    public void setSortAscending(boolean ascending) {
        this.ASCENDING = ascending;
        if (preferences != null) {
            preferences.edit().putBoolean("setting_sort_ascending", ascending).apply();
        }
    }

    public void setKeepTitle(boolean keepTitle) {
        KEEP_TITLE = keepTitle;
        if (preferences != null) {
            preferences.edit().putBoolean("setting_merge_keep_title", keepTitle).apply();
        }
    }

    /**
     * 是否主动锁定
     */
    public boolean isLocking() {
        // With a password set and a non-negative window, the app locks once the time since
        // unLocking exceeds the window. Unlocked at 1,000,000 with a window of 60,000, it stays
        // open at 1,050,000 and locks at 1,060,001. A negative window locks whenever a password
        // exists.
        if (TextUtils.isEmpty(LOCKING)) {
            return  false;
        } else if (LOCKING_EXPIRE < 0l) {
            return true;
        } else {
            return System.currentTimeMillis() - mExpireTime > LOCKING_EXPIRE;
        }
    }

    /**
     * 设置锁定密码
     */
    public void setAppLocking(String locking) {
        LOCKING = locking;
        if (preferences != null) {
            preferences.edit().putString("setting_application_locking_word", locking).apply();
        }
    }

    /**
     * 设置免密码时间
     */
    public void setAppLocking(long expire) {
        LOCKING_EXPIRE = expire;
        if (preferences != null) {
            preferences.edit().putLong("setting_application_locking_expire", expire).apply();
        }
    }

    /**
     * 解锁设置
     */
    public void unLocking(long expiretime) {
        // isLocking subtracts this from System.currentTimeMillis, so the value must come from that
        // same clock.
        mExpireTime = expiretime;
    }

    /**
     * 设置剪贴板自动取
     */
    public void setClipboardEnable(boolean enable) {
        CLIPBOARD_ENABLE = enable;
        if (preferences != null) {
            preferences.edit().putBoolean("setting_clipboard_auto", enable).apply();
        }
    }

    /**
     * 设置吐丝的最小间隔
     */
    public void setTimeDown(int time) {
        TIMEDOWN = time;
        if (preferences != null) {
            preferences.edit().putInt("setting_time_down", time).apply();
        }
    }
}
