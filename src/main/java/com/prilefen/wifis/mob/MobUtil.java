/*
 * Static bridge between the Cocos2d-x JavaScript layer and the ShareSDK, OnekeyShare and WeChat
 * payment APIs. init must run first: it stores the Context and builds the shared Handler.Callback
 * that every MobPlatformActionListener posts to. Results arrive as JSON, move to the GL thread,
 * and onJavaCallback routes them by reqId: 1 means login, answered through onMobLoginCallback, and
 * 2 means share, answered through onMobWechatShareCallback. Platform arguments are numeric id
 * strings, and share and pay payloads are fields joined by ";;;".
 */
package com.prilefen.wifis.mob;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mob.MobSDK;
import com.mob.tools.utils.Hashon;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**整合Mob社交分享和第三方登录sdk**/
public class MobUtil {
	private static Context context;
	private static boolean disableSSO=true;
    private static Handler.Callback cb;
	/**初始化**/
    public static void init(Context a){
    	context = a;
    	MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
    	cb = new Handler.Callback() {
			@Override
			public boolean handleMessage(final Message msg) {
				Cocos2dxHelper.runOnGLThread(new Runnable(){
				    @Override
				    public void run() {
				    	  onJavaCallback((String)msg.obj);
				      }
				});
				// Returning false lets the Handler run its own handling as well; this callback
				// only forwards msg.obj, the listener's JSON, to the GL thread.
				return false;
			}
		};
    }
    
    /**回调js方法**/
    private static void onJavaCallback(String msg){
    	Log.i("onJavaCallback: ", msg);
    	// Only the five known keys are kept. A message without status produces no JavaScript call.
    	HashMap<String,Object> hm = callNativeMapToJavaMap(new Hashon().fromJson(msg));
		if (hm.containsKey("status")) {
			// A status without a reqId makes String.valueOf give "null", so parseInt throws.
			int reqId = Integer.parseInt(String.valueOf(hm.get("reqId")));
			int status = Integer.parseInt(String.valueOf(hm.get("status")));
			String jsonStr = "";
			if (reqId == 1) {
				// 社交登录的回调
				Platform platform;
				if (status == 1) {
					// On success, login details are read from the platform's stored data, not from
					// the message's res.
					platform = getPlatform(String.valueOf(hm.get("platform")));
					String token = platform.getDb().getToken();// 获取授权凭证
					String openID = platform.getDb().get("openid");// 获取openid

					String userID = platform.getDb().getUserId();// 获取用户在第三方平台的ID
					String unionID = platform.getDb().get("unionid");// 获取用户的unionid
					String name = platform.getDb().getUserName();// 获取用户名字
					String userIcon = platform.getDb().getUserIcon();// 获取用户头像
					String country = platform.getDb().get("country");// 获取用户注册的国家
					String province = platform.getDb().get("province");// 获取用户注册所在省
					String city = platform.getDb().get("city");// 获取用户注册所在市
					// Gender is 1 only for "m"; any other or absent value gives 2.
					int gender=2;
					if("m".equals(platform.getDb().getUserGender()))gender=1;
					// Ten fields are joined by "**" in this fixed order, and a null value appears
					// as the text null. Example: status 1, unionid u, name n yields
					// "1**u**n**...".
					jsonStr = status + "**" + unionID + "**" + name + "**" + userIcon + "**" + gender+"**" + country+ "**" + province + "**" + city + "**" + token+"**"+openID;
					Cocos2dxJavascriptJavaBridge.evalString("onMobLoginCallback(\""+ escapeJsString(jsonStr) + "\");");
				} else if (status == 2 || status == 3) {
					// Error or cancel sends only the status and an empty second field, such as
					// "2**".
					jsonStr = status + "**";
					Cocos2dxJavascriptJavaBridge.evalString("onMobLoginCallback(\""+ jsonStr + "\");");
				}
			} else if (reqId == 2) {
				// Share results send just the status number: 1, 2 or 3.
				jsonStr = status + "";
				Cocos2dxJavascriptJavaBridge.evalString("onMobWechatShareCallback(\""+ jsonStr + "\");");
			}
		}
    }
    
    private static String escapeJsString(String s) {
    	StringBuilder sb = new StringBuilder(s.length());
    	for (char c : s.toCharArray()) {
    		if (c == '"' || c == '\'' || c == '\\') {
    			sb.append('\\').append(c);
    		} else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
    			sb.append(String.format("\\u%04x", (int) c));
    		} else {
    			sb.append(c);
    		}
    	}
    	return sb.toString();
    }
    
    private static HashMap<String, Object> callNativeMapToJavaMap(HashMap<String, Object> hm) {
		HashMap<String, Object> ret = new HashMap<String, Object>();
		if (hm.get("platform") != null) {
			ret.put("platform", hm.get("platform"));
		}
		if (hm.get("action") != null) {
			ret.put("action", hm.get("action"));
		}
		if (hm.get("status") != null) {
			ret.put("status", hm.get("status"));
		}
		if (hm.get("res") != null) {
			ret.put("res", hm.get("res"));
		}
		if (hm.get("reqId") != null) {
			ret.put("reqId", hm.get("reqId"));
		}
		return ret;
	}
    
    /**第三方登录**/
	public static void onLogin(String platform){
		System.out.println("微信登录:"+platform);
		Platform plat = getPlatform(platform);
		// reqId 1 routes the authorization result to the login branch of onJavaCallback.
		plat.setPlatformActionListener(new MobPlatformActionListener(1, cb));
		plat.SSOSetting(disableSSO);
		plat.authorize();
	}
	
	/**分享网页内容**/
	public static void onShareContent(String platform, String contentJson){
		Platform plat = getPlatform(platform);
		plat.setPlatformActionListener(new MobPlatformActionListener(2, cb));
		try {
			// Needs four ";;;"-separated fields: title, text, url, image URL. split drops trailing
			// empty strings, so an empty image URL also counts as missing. Fewer fields throw, and
			// the catch swallows it, so nothing is shared and no callback fires.
			String[] content = contentJson.split(";;;");
			String title = content[0];
			String text = content[1];
			String url = content[2];
			String imageUrl = content[3];

			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(title);
			sp.setText(text);
			sp.setShareType(4);
			sp.setUrl(url);
			sp.setImageUrl(imageUrl);
			plat.SSOSetting(disableSSO);
			plat.share(sp);
		} catch (Throwable t) {
		}
	}
	
	public static void onShareContentOnkey(String platform, String contentJson){
		// Same four-field layout as onShareContent, but with no catch, so a short payload throws
		// to the caller. The share GUI lets the user choose the platform.
		String[] content = contentJson.split(";;;");
		String title = content[0];
		String text = content[1];
		String url = content[2];
		String imageUrl = content[3];
		
		OnekeyShare oks = new OnekeyShare();

		// 标题
		oks.setTitle(title);
		
		// 分享文本
		oks.setText(text);

		// 链接
		oks.setUrl(url);

		// 图片的网络路径
		oks.setImageUrl(imageUrl);

		oks.setShareToTencentWeiboWhenPerformingQQOrQZoneSharing();
		oks.setCallback(new MobPlatformActionListener(2, cb));
		// 启动分享GUI
		oks.show(context);
	}
	
	/**分享本地图片**/
	public static void onShareFriendImage(String platform,String path){
		Platform plat = getPlatform(platform);
		
		Platform.ShareParams sp = new Platform.ShareParams();
	    BitmapFactory.Options newOpts = new BitmapFactory.Options();
	    newOpts.inSampleSize = 1;
	    // inSampleSize 1 decodes at full resolution. decodeFile returns null for an unreadable
	    // path, and that null goes on as the image data.
	    Bitmap bm = BitmapFactory.decodeFile(path,newOpts);
		sp.setImageData(bm);
		sp.setShareType(2);
		
		plat.setPlatformActionListener(new MobPlatformActionListener(2, cb));
		plat.share(sp);
	}
	public static void onShareFriendImageOnekey(String platform,String path){
		OnekeyShare oks = new OnekeyShare();
		
		
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
	    newOpts.inSampleSize = 1;
	    Bitmap bm = BitmapFactory.decodeFile(path,newOpts);
		    
		oks.setImageData(bm);

		oks.setShareToTencentWeiboWhenPerformingQQOrQZoneSharing();
		oks.setCallback(new MobPlatformActionListener(2, cb));
		oks.show(context);
	}
	
	public static void onPay(String str){
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);// 初始化微信API
		msgApi.registerApp("YOUR_WECHAT_APP_ID");// 注册wxappID到微信

		// The app check comes before parsing, so when WeChat is absent nothing is sent and only a
		// short toast appears.
		if (!msgApi.isWXAppInstalled()) {// 判断是否安装微信
			Toast.makeText(context, "你没有安装微信", Toast.LENGTH_SHORT).show();
			return;
		}

		// Needs seven ";;;"-separated fields in the order appId, partnerId, prepayId, nonceStr,
		// timeStamp, package, sign. With no catch, fewer fields throw to the caller.
		String[] arr = str.split(";;;");
		String appId = arr[0];
		String partnerId = arr[1];
		String prepayId = arr[2];
		String nonceStr = arr[3];
		String timeStamp = arr[4];
		String packageString = arr[5];
		String sign = arr[6];
		
		PayReq request = new PayReq();
		request.appId = appId;
		request.partnerId = partnerId;
		request.prepayId = prepayId;

		request.nonceStr = nonceStr;
		request.timeStamp = timeStamp;
		request.packageValue = packageString;
		request.sign = sign;
		msgApi.sendReq(request);
	}

	public static Platform getPlatform(String platformCode) {
		// platformCode is a decimal platform id, the same form the listener sends back in its
		// platform field; a non-numeric string throws NumberFormatException.
		String name = ShareSDK.platformIdToName(Integer.parseInt(platformCode));
		return ShareSDK.getPlatform(name);
	}
}
