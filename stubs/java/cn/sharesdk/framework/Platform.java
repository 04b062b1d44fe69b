// Stand-in for ShareSDK's Platform (a sign-in and share service, not rebuilt here). It keeps a real
// authorised state; showUser and share answer from the settings file (see ShareSDK): its "answer" is
// complete, error or cancel, the other keys but token and refresh_token are the user's profile.
// Answers come at once, on the caller's thread.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Properties;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams extends HashMap<String, Object> {

        public void setTitle(String title) {
            put("title", title);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setShareType(int shareType) {
            put("shareType", shareType);
        }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    public ShareParams lastShare;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    /**
     * removeCookie is ignored here, unlike ShareSDK, where true also clears the platform's web
     * cookies.
     */
    public void removeAccount(boolean removeCookie) {
        db.values.clear();
    }

    /**
     * The account argument is ignored, unlike ShareSDK, which uses it to pick the user to look up.
     */
    public void showUser(String account) {
        Properties p = ShareSDK.settings();
        if (answered(p, ACTION_USER_INFOR)) {
            HashMap<String, Object> profile = new HashMap<>();
            for (String key : p.stringPropertyNames()) {
                if (key.equals("token") || key.equals("refresh_token")) {
                    db.values.put(key, p.getProperty(key));
                } else if (!key.equals("answer")) {
                    profile.put(key, p.getProperty(key));
                }
            }
            listener.onComplete(this, ACTION_USER_INFOR, profile);
        }
    }

    /**
     * Nothing is sent to any platform: ShareSDK hands the content to the platform's app, but this
     * stub only keeps it in lastShare.
     */
    public void share(ShareParams params) {
        lastShare = params;
        if (answered(ShareSDK.settings(), ACTION_SHARE)) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    private boolean answered(Properties p, int action) {
        String answer = p.getProperty("answer", "complete");
        if (listener == null) {
            return false;
        }
        if (answer.equals("error")) {
            listener.onError(this, action, new Throwable(name + " error"));
        } else if (answer.equals("cancel")) {
            listener.onCancel(this, action);
        }
        return answer.equals("complete");
    }
}
