/*
 * Exercises MobUtil's login, share and pay bridges on a launched app. Login reads the account
 * stored in the "Wechat" platform db and answers onMobLoginCallback with its fields joined by **.
 * Shares split their content on ;;; and answer with the shared callback. Pay splits the order the
 * same way into a PayReq, which is sent only when WXAPIFactory reports the app as installed.
 */
package com.prilefen.wifis.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.prilefen.wifis.LaunchedApp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

public class MobUtilTest extends LaunchedApp {
    private static final String SHARED = "onMobWechatShareCallback(\"1\");";

    @Test
    public void loginSendsTheSignedInAccount() {
        PlatformDb db = ShareSDK.getPlatform("Wechat").getDb();
        String[][] account = {{"token", "tk"}, {"userID", "id1"}, {"nickname", "Ann"}, {"icon", "http://x/i.png"},
                {"gender", "m"}, {"openid", "op1"}, {"unionid", "un1"}, {"country", "CN"}, {"province", "GD"},
                {"city", "SZ"}};
        for (String[] pair : account) {
            db.put(pair[0], pair[1]);
        }
        MobUtil.onLogin("1");
        // The answer starts with the platform argument. Then come unionid, nickname, icon, gender
        // (sent as 1 for "m"), country, province, city, token and openid; userID is not sent.
        assertEquals(Collections.singletonList(
                "onMobLoginCallback(\"1**un1**Ann**http://x/i.png**1**CN**GD**SZ**tk**op1\");"), js());
    }

    @Test
    public void loginWithoutAccountFails() {
        MobUtil.onLogin("2");
        assertEquals(Collections.singletonList("onMobLoginCallback(\"2**\");"), js());
    }

    @Test
    public void shareContentInFourParts() {
        MobUtil.onShareContent("1", "title;;;text;;;http://x;;;http://x/i.png");
        MobUtil.onShareContent("1", "title;;;text");
        MobUtil.onShareContentOnkey("1", "title;;;text;;;http://x;;;http://x/i.png");
        // Only two scripts arrive: the two-part content given to onShareContent sends no callback,
        // while both four-part shares do.
        assertEquals(Arrays.asList(SHARED, SHARED), js());
        // onShareContentOnkey indexes the parts directly, so content with only one part throws
        // ArrayIndexOutOfBoundsException.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> MobUtil.onShareContentOnkey("1", "title"));
    }

    @Test
    public void shareImageFile() throws Exception {
        File image = new File(activity.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MobUtil.onShareFriendImage("1", image.getPath());
        MobUtil.onShareFriendImageOnekey("1", image.getPath());
        assertEquals(Arrays.asList(SHARED, SHARED), js());
    }

    @Test
    public void payNeedsWechat() {
        String order = "app;;;partner;;;prepay;;;nonce;;;123;;;Sign=WXPay;;;sig";
        WXAPIFactory.lastRequest = null;
        WXAPIFactory.setWXAppInstalled(false);
        MobUtil.onPay(order);
        // Without the app, a toast is shown and lastRequest stays null, so no PayReq went out.
        assertEquals("你没有安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(WXAPIFactory.lastRequest);

        WXAPIFactory.setWXAppInstalled(true);
        MobUtil.onPay(order);
        PayReq req = WXAPIFactory.lastRequest;
        // The seven ;;;-separated parts fill appId, partnerId, prepayId, nonceStr, timeStamp,
        // packageValue and sign, in that order.
        assertEquals(Arrays.asList("app", "partner", "prepay", "nonce", "123", "Sign=WXPay", "sig"), Arrays.asList(
                req.appId, req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.packageValue, req.sign));
        // The installed flag is static, so it is reset here and later tests start from the
        // not-installed state.
        WXAPIFactory.setWXAppInstalled(false);
    }
}
