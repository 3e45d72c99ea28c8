/*
 * Static wrapper around the GCloud voice engine for a Cocos2d-x game. init stores the Activity;
 * InitUser then builds and configures the shared engine and starts a timer that polls it. The
 * room, mic and speaker methods pass straight through to that engine. Join and leave callbacks go
 * back to JavaScript on the GL thread as the event name, "**" and the result code. All state is
 * static and shared by every caller.
 */
package com.prilefen.wifis.gcloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GCloudUtil {
	private static Context context;
	public static Activity activity;
	/**
	 * Default id; InitUser overwrites it before it reaches SetAppInfo.
	 */
	public static String openID = "aaaabbccc";
	
	public static String appID = "YOUR_GCLOUD_APP_ID";
	public static String appKey = "YOUR_GCLOUD_APP_KEY";
	
	public static GCloudVoiceEngine voiceEngine;

	public static void init(Context context,Activity activity){
		GCloudUtil.context = context;
		GCloudUtil.activity = activity ;
	}
	
	/**
	 * init must run first, since activity is dereferenced here. Every other call except Pause and
	 * Resume needs voiceEngine, so they must follow this one. The order is engine init, app info,
	 * Init, notify, mode 0.
	 */
	public static void InitUser(String u){
		openID = u;
		
		voiceEngine = GCloudVoiceEngine.getInstance();
		
		voiceEngine.init(activity.getApplicationContext(),activity);
		voiceEngine.SetAppInfo(appID, appKey, openID);
		voiceEngine.Init();
		voiceEngine.SetNotify(voiceNotify);
		
		SetMode(0);
		
		// 定时轮询语音引擎回调
		TimerTask task = new TimerTask() {
			public void run() {
				voiceEngine.Poll();
			}
		};
		
		// The first poll runs after 500 ms, then every 100 ms on the Timer's own thread. Poll is
		// what delivers the voiceNotify callbacks, and each InitUser call starts a further Timer.
		new Timer().schedule(task, 500, 100);
	}
	
	/**
	 * Only OnJoinRoom and OnQuitRoom do anything; every other callback has an empty body, so those
	 * events go nowhere.
	 */
	static IGCloudVoiceNotify voiceNotify = new IGCloudVoiceNotify() {
		
		@Override
		public void OnUploadFile(int code, String filePath, String fileID) {

		}
		
		@Override
		public void OnStreamSpeechToText(int code, int error, String result, String voicePath) {

		}
		
		@Override
		public void OnStatusUpdate(int status, String roomName, int memberID) {

		}
		
		@Override
		public void OnSpeechToText(int code, String fileID, String result) {

		}
		
		@Override
		public void OnRoleChanged(int code, String roomName, int memberID, int role) {

		}
		
		@Override
		public void OnRecording(char[] data, int length) {
	
		}
		
		@Override
		public void OnPlayRecordedFile(int code, String filePath) {
		
		}
		
		@Override
		public void OnMemberVoice(int members[], int count) {
		
		}
		
		@Override
		public void OnMemberVoice(String roomName, int memberID, int status) {
	
		}
		
		@Override
		public void OnJoinRoom(int code, String roomName, int memberID) {
			 Log.i("OnJoinRoom","code: "+code+"__roomName"+roomName+"__成员ID:"+memberID);
			 // Example: a join with code 1 evaluates onGCloudCallback("OnJoinRoom**1").
			 GcloudCallJs("OnJoinRoom**"+code);
		}
		
		@Override
		public void OnQuitRoom(int code, String roomName) {
			Log.i("OnQuitRoom","code: "+code+"__roomName"+roomName);
			GcloudCallJs("OnQuitRoom**"+code);
		}
		
		@Override
		public void OnEvent(int event, String info) {

		}
		
		@Override
		public void OnDownloadFile(int code, String filePath, String fileID) {

		}
		
		@Override
		public void OnApplyMessageKey(int code) {

		}


	};

	public static void Pause() {
		// Returns without effect when InitUser has not yet created the engine.
		if(voiceEngine==null)return;
		voiceEngine.Pause();
	}
	public static void Resume() {
		if(voiceEngine==null)return;
		
		voiceEngine.Resume();
	}
	
	public static void SetMode(int m){
		voiceEngine.SetMode(m);
	}

	public static void JoinTeamRoom(String secret,int time){
		Log.d("JoinTeamRoom   ",secret);
		voiceEngine.JoinTeamRoom(secret, time);
	}
	/**
	 * Passes the same room string and time value that JoinTeamRoom used to the engine's QuitRoom.
	 */
	public static void QuitTeamRoom(String secret,int time){
		voiceEngine.QuitRoom(secret, time);
	}
	public static void OpenSpeaker(){
		voiceEngine.OpenSpeaker();
	}
	public static void CloseSpeaker(){
		voiceEngine.CloseSpeaker();
	}
	public static void OpenMic(){
		voiceEngine.OpenMic();
	}
	public static void CloseMic(){
		voiceEngine.CloseMic();
	}
	public static void GcloudCallJs(final String str){
		// Posts the evaluation to the Cocos2d-x GL thread, where the JavaScript engine runs. Any
		// exception from evalString is swallowed, so a missing JavaScript handler shows no error.
		Cocos2dxHelper.runOnGLThread(new Runnable(){
		    @Override
		    public void run() {
			      try {
					  Cocos2dxJavascriptJavaBridge.evalString("onGCloudCallback(\""+str+"\");");
				   } catch (Exception e) {
			       }
		    }
		   
		});
	}
}
