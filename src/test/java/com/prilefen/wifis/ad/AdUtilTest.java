/*
 * Checks what AdUtil.showAd reports to the game's JS for each ad type on a launched app. Splash
 * and the two video types answer through showAdCallback, an empty code id fails, and an unknown
 * type sends no script.
 */
package com.prilefen.wifis.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.prilefen.wifis.LaunchedApp;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class AdUtilTest extends LaunchedApp {
    @Test
    public void splashShowsOverTheGameThenHides() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        AdUtil.showAd("Splash", "splash-code", "u1");
        assertEquals(Collections.singletonList("showAdCallback(\"Success\");"), js());
        // The splash must leave the content view with as many children as it had before the splash
        // was shown.
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void splashWithoutCodeIdFails() {
        AdUtil.showAd("Splash", "", "u1");
        assertEquals(Collections.singletonList("showAdCallback(\"Fail\");"), js());
    }

    @Test
    public void rewardAndFullVideosPlayThroughThenClose() {
        AdUtil.showAd("Reward", "reward-code", "u1");
        // A reward video sends two scripts in order, Success then Fail; the Full call below
        // appends two more, at indexes 2 and 3.
        assertEquals(Arrays.asList("showAdCallback(\"Success\");", "showAdCallback(\"Fail\");"), js());
        AdUtil.showAd("Full", "full-code", "u1");
        assertEquals(4, js().size());
        assertEquals("showAdCallback(\"Success\");", js().get(2));
        assertEquals("showAdCallback(\"Fail\");", js().get(3));
    }

    @Test
    public void anotherTypeSendsNothing() {
        AdUtil.showAd("Banner", "code", "u1");
        assertTrue(js().isEmpty());
    }
}
