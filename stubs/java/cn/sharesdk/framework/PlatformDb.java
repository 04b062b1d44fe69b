// Stand-in for ShareSDK's PlatformDb (sign-in and share service, not rebuilt here): the authorised account's data.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    final Map<String, String> values = new HashMap<>();

    public String getToken() {
        return values.get("token");
    }

    public String get(String key) {
        return values.get(key);
    }
}
