package com.prilefen.wifis;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Launches the app as Android does; the bridges are then called as the game's JS calls them. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedApp {
    protected AppActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every script that reached the JS so far. */
    protected static List<String> js() {
        idle();
        return ShadowLog.getLogsForTag("evalString").stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
