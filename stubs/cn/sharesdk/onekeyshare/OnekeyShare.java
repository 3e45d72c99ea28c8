// Stand-in for ShareSDK's one-key share menu: shares the content through the first platform of the table.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private PlatformActionListener callback;

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setImageData(Bitmap bitmap) {
        params.setImageData(bitmap);
    }

    public void setShareToTencentWeiboWhenPerformingQQOrQZoneSharing() {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Shows no menu, unlike ShareSDK; it shares at once through Wechat, the first name in this
     * table.
     */
    public void show(Context context) {
        Platform platform = ShareSDK.getPlatform(ShareSDK.platformIdToName(1));
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}
