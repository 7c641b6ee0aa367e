// Stand-in for the KF5 helpdesk SDK's SafeJson: org.json reads that give null (or -1) instead of throwing.
package com.kf5.sdk.system.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeJson {
    public static JSONObject parseObj(String text) {
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static Integer safeInt(JSONObject object, String key) {
        return object == null ? -1 : object.optInt(key, -1);
    }

    public static JSONObject safeObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }
}
