/*
 * Keeps app-wide configuration in static fields backed by the "Funpin_Config" SharedPreferences
 * file. These fields are the image CDN base URL, regex patterns for audio and image URLs on that
 * CDN, and an integer user state. loadConfig copies the stored JSON config and the user state into
 * the fields. saveConfig updates the fields and stores the JSON, and setUserState writes the state
 * and caches it. Until one of these runs, the fields keep their defaults.
 */
package com.nortator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class ConfigUtils {
    public static String imgBaseUrl = "http://img.cdn.example/";
    /**
     * The name is 32 digits or lowercase letters. The image form adds width and height of 1–4
     * digits and a G flag of 0 or 1, e.g. a 32-character name followed by _W640_H480_G1.
     */
    public static String audioUrlPattern = "(https|http)://img\\.cdn\\.example/[0-9a-z]{32}\\.mp3";
    public static String imageUrlPattern = "(https|http)://img\\.cdn\\.example/[0-9a-z]{32}_W[0-9]{1,4}_H[0-9]{1,4}_G" +
            "(0|1)";


    private static int userState = 1;

    /**
     * An absent or empty stored config, or one without img_cdn_domain, leaves the URL fields as
     * they are. The user state falls back to 1 when none was stored.
     */
    public static void loadConfig(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Funpin_Config", Context.MODE_PRIVATE);
        String jsonConfig = preferences.getString("config_data", null);
        if (!TextUtils.isEmpty(jsonConfig)) {
            DataConfig config = JSON.parseObject(jsonConfig, DataConfig.class);
            if (config != null && !TextUtils.isEmpty(config.img_cdn_domain)) {
                ConfigUtils.imgBaseUrl = String.format("http://%s/", config.img_cdn_domain);
                // Each dot is escaped so that it matches only a literal dot in the pattern, e.g.
                // a.b.c becomes a\.b\.c.
                String domain = config.img_cdn_domain.replaceAll("\\.", "\\\\.");
                ConfigUtils.audioUrlPattern
                        = "(https|http)://" + domain + "/[0-9a-z]{32}\\.mp3";
                ConfigUtils.imageUrlPattern = "(https|http)://" + domain + "/[0-9a-z]{32}_W[0-9]{1,4}_H[0-9]{1,4}_G" +
                        "(0|1)";
            }
        }
        userState = preferences.getInt("config_user_state", 1);
    }

    /**
     * A null config does nothing. The JSON is stored even when img_cdn_domain is empty, in which
     * case the URL fields are left unchanged. apply() writes to disk asynchronously.
     */
    public static void saveConfig(Context context, DataConfig config) {
        if (config != null) {
            if (!TextUtils.isEmpty(config.img_cdn_domain)) {
                ConfigUtils.imgBaseUrl = String.format("http://%s/", config.img_cdn_domain);
                String domain = config.img_cdn_domain.replaceAll("\\.", "\\\\.");
                ConfigUtils.audioUrlPattern
                        = "(https|http)://" + domain + "/[0-9a-z]{32}\\.mp3";
                ConfigUtils.imageUrlPattern = "(https|http)://" + domain + "/[0-9a-z]{32}_W[0-9]{1,4}_H[0-9]{1,4}_G" +
                        "(0|1)";
            }
            SharedPreferences preferences = context.getSharedPreferences("Funpin_Config", Context.MODE_PRIVATE);
            preferences.edit().putString("config_data", JSON.toJSONString(config)).apply();
        }
    }

    public static int getUserState() {
        return userState;
    }

    public static boolean isNormalUser() {
        return userState == 1;
    }

    /**
     * Writing to both preferences and the field makes getUserState and isNormalUser reflect the
     * new state at once.
     */
    public static void setUserState(Context context, int state) {
        SharedPreferences preferences = context.getSharedPreferences("Funpin_Config", Context.MODE_PRIVATE);
        preferences.edit().putInt("config_user_state", state).apply();
        userState = state;
    }

    @Keep
    public static class DataConfig {
        public String img_cdn_domain;
    }

    /**
     * Parses the stored JSON without touching the static fields, and returns null when nothing is
     * stored.
     */
    public static DataConfig readDataConfig(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Funpin_Config", Context.MODE_PRIVATE);
        String jsonConfig = preferences.getString("config_data", null);
        if (!TextUtils.isEmpty(jsonConfig)) {
            DataConfig config = JSON.parseObject(jsonConfig, DataConfig.class);
            return config;
        }
        return null;
    }

}
