/*
 * Launches AppActivity under Robolectric with a JPush extra, then checks three things: OpenInstall
 * was initialised, PushService was started, and the push data reached JavaScript through
 * evalString.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.prilefen.wifis.jpush.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startsTheSdksAndHandsThePushDataToJs() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra's data field decodes to a"b, and the last assertion expects it to reach
        // JavaScript with the quote turned into &&.
        Intent launch = new Intent(app, AppActivity.class).putExtra(JPushInterface.EXTRA_EXTRA, "{\"data\":\"a\\\"b\"}");
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        // Runs the tasks posted to the main looper during setup, so their logs and service starts
        // exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowLog.getLogsForTag("OpenInstall").isEmpty());
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("evalString").stream()
                .anyMatch(item -> item.msg.equals("onJPushDataCallback(\"a&&b\");")));
    }
}
