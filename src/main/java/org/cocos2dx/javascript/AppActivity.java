/*
 * Hosts the Cocos2d-x game and ties the app's helper modules to the Activity lifecycle. onCreate
 * sets each helper up after the engine's own setup. Push extras from the launch intent and from
 * later intents are handed to JPushDataUtil. onResume and onPause resume and pause GCloudUtil.
 * Activity results are passed on to UIUtil.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.prilefen.wifis.ad.AdUtil;
import com.prilefen.wifis.gcloud.GCloudUtil;
import com.prilefen.wifis.jpush.JPushDataUtil;
import com.prilefen.wifis.mob.MobUtil;
import com.prilefen.wifis.tim.TimUtil;
import com.prilefen.wifis.utils.UIUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtil.init(this);
        AdUtil.initial(this, getApplicationContext());
        MobUtil.init(this);
        JPushDataUtil.init(getApplicationContext());
        GCloudUtil.init(getApplicationContext(), this);
        TimUtil.init(getApplicationContext());
        // Runs after JPushDataUtil.init. A launch that carries no push extra passes null, since
        // getStringExtra returns null for a missing key.
        JPushDataUtil.setPushData(getIntent().getStringExtra(JPushInterface.EXTRA_EXTRA));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JPushDataUtil.setPushData(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
    }

    @Override
    protected void onResume() {
        super.onResume();
        GCloudUtil.Resume();
        // onNewIntent runs before onResume, so a payload stored there is also checked here.
        JPushDataUtil.checkJPushData(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GCloudUtil.Pause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UIUtil.onActivityResult(requestCode, resultCode, data);
    }
}
