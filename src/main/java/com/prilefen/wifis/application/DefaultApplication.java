/*
 * Application subclass that, at startup, sets an empty VM StrictMode policy on Android N and
 * later, and starts OpenInstall only in the main process.
 */
package com.prilefen.wifis.application;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import com.fm.openinstall.OpenInstall;

/**
 * 各渠道初始化程序
 * */
public class DefaultApplication extends Application{
	public static String wakeUpParameter = "";
	public static String wakeUpChannel = "";
	@Override
	public void onCreate() {
		super.onCreate();


		// A builder with no detections or penalties produces a VM policy that checks nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}

		if (isMainProcess()) {
			System.out.println("OpenInstall:初始化");
			OpenInstall.init(this);
		}
	}



	/**
	 * 是否是主进程
	 * */
	public boolean isMainProcess() {
		// True only when this pid's running-process entry is named exactly as the package; no
		// matching entry gives false.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		String mainProcessName = getApplicationInfo().packageName;
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return mainProcessName.equals(appProcess.processName);
			}
		}
		return false;
	}

}
