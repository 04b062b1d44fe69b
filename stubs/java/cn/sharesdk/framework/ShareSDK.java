// Stand-in for ShareSDK (a sign-in and share service, not rebuilt here): hands out one Platform per name.
// What the platforms answer comes from a settings file: the system property "sharesdk.settings",
// else stubs/sharesdk.properties.
package cn.sharesdk.framework;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<>();

    /**
     * Any name gets a Platform here; ShareSDK gives null for unregistered names.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    static Properties settings() {
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(
                System.getProperty("sharesdk.settings", "stubs/sharesdk.properties")), "UTF-8")) {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("ShareSDK stand-in: no settings file", e);
        }
        return p;
    }
}
