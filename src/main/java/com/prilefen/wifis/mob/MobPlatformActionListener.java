/*
 * Turns ShareSDK platform callbacks into one JSON message per event and posts it to the given
 * Handler.Callback through UIHandler. Each message carries the numeric platform id, the action, a
 * status (1 complete, 2 error, 3 cancel) and the reqId fixed at construction, which the receiver
 * uses to route the result.
 */
package com.prilefen.wifis.mob;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class MobPlatformActionListener implements PlatformActionListener{
	private int reqId;
	private Handler.Callback callback;
	public MobPlatformActionListener(int reqId, Handler.Callback callback) {
		this.reqId = reqId;
		this.callback = callback;
	}
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		HashMap<String, Object> ret = new HashMap<String, Object>();
		ret.put("platform", ShareSDK.platformNameToId(platform.getName()));
		ret.put("action", action);
		ret.put("status", 1);
		// Only actions 8 and 2 include the platform's result map; other completions send no res.
		if (action == 8 || action == 2) {
			ret.put("res", res);
		}
		ret.put("reqId", reqId);
		Message msg = new Message();
		msg.obj = new Hashon().fromHashMap(ret);
		UIHandler.sendMessage(msg, callback);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		HashMap<String, Object> ret = new HashMap<String, Object>();
		ret.put("platform", ShareSDK.platformNameToId(platform.getName()));
		ret.put("action", action);
		ret.put("status", 2);
		ret.put("res", throwableToMap(throwable));
		ret.put("reqId", reqId);
		Message msg = new Message();
		msg.obj = new Hashon().fromHashMap(ret);
		UIHandler.sendMessage(msg, callback);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		HashMap<String, Object> ret = new HashMap<String, Object>();
		ret.put("platform", ShareSDK.platformNameToId(platform.getName()));
		ret.put("action", action);
		ret.put("status", 3);
		ret.put("reqId", reqId);
		Message msg = new Message();
		msg.obj = new Hashon().fromHashMap(ret);
		UIHandler.sendMessage(msg, callback);
	}
	/**
	 * Recursive over the cause chain: a throwable with a cause that has its own cause yields {msg,
	 * cause:{msg, cause:{msg}}}.
	 */
	private static HashMap<String, Object> throwableToMap(Throwable t) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("msg", t.getMessage());
		
		Throwable ct = t.getCause();
		if(ct != null) {
			map.put("cause", throwableToMap(ct));
		}
		
		return map;
	}
}
