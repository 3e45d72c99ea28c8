/*
 * Keeps one push payload string and hands its "data" field to JavaScript. setPushData stores raw
 * JSON, and checkJPushData later parses it and calls onJPushDataCallback on the GL thread. init
 * must run first, since it sets the Context that getRegiID uses and starts JPush in debug mode.
 */
package com.prilefen.wifis.jpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class JPushDataUtil {
    private static Context context;
	private static String jpushString;
	public static void init(Context appContext){
		context=appContext;
		JPushInterface.setDebugMode(true);
		JPushInterface.init(context);
	}
    public static void setPushData(String data){
    	jpushString=data;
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
	public static String getRegiID(){
		return JPushInterface.getRegistrationID(context);
	}
	public static void checkJPushData(Activity activity){
		// A null or empty payload does nothing. The stored string is never cleared here, so each
		// call sends it again.
		if(jpushString!=null&&jpushString.length()>0){
			Log.i("jpush string1: ",jpushString);
			try {
				JSONObject json = new JSONObject(jpushString);
                // Double quotes become && before escaping. A missing "data" key or bad JSON
                // throws, and the empty catch drops it.
                final String data = json.getString("data").replaceAll("\"", "&&");
                Log.i("jpush string3: ",data);
                
                
                
                Cocos2dxHelper.runOnGLThread(new Runnable(){
				    @Override
				    public void run() {
						  Cocos2dxJavascriptJavaBridge.evalString("onJPushDataCallback(\""+escapeJsString(data)+"\");");
				      }
				   
				});	
			}catch (Exception e) {
			}
		}
	}
}
