// Plain stand-in for ShareSDK's PlatformDb: the stored account of a platform, empty since none is authorised.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserId() {
        return get("userID");
    }

    public String getToken() {
        return get("token");
    }
}
