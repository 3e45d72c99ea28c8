// Stand-in for a ShareSDK platform: sign-in succeeds only for an account in its db; a share needs a text, url or image.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {
    private static final int AUTHORIZE = 1;
    private static final int SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * This body is empty in this stub, while in ShareSDK passing true turns off sign-in through
     * the platform's client app.
     */
    public void SSOSetting(boolean disable) {
    }

    /**
     * Answers at once from the db, with no authorization screen or network, unlike ShareSDK, which
     * runs an asynchronous sign-in flow.
     */
    public void authorize() {
        String token = db.getToken();
        if (token != null && token.length() > 0) {
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("userID", db.getUserId());
            listener.onComplete(this, AUTHORIZE, res);
        } else {
            listener.onError(this, AUTHORIZE, new Throwable("not signed in"));
        }
    }

    public void share(ShareParams sp) {
        if (sp.text != null || sp.url != null || sp.imageUrl != null || sp.imageData != null) {
            listener.onComplete(this, SHARE, new HashMap<String, Object>());
        } else {
            listener.onError(this, SHARE, new Throwable("nothing to share"));
        }
    }

    public static class ShareParams {
        String title;
        String text;
        String url;
        String imageUrl;
        Bitmap imageData;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
