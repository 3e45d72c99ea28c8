/*
 * Drives GCloudUtil's voice calls on a launched app. Answers to joining and quitting a room reach
 * the JS through onGCloudCallback only when the engine's poll timer fires, so the test waits for
 * them. Mic, speaker and mode calls are checked through the "GCloudVoice" log tag. Pause and
 * Resume are checked to make no engine calls while voiceEngine is null.
 */
package com.prilefen.wifis.gcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilefen.wifis.LaunchedApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class GCloudUtilTest extends LaunchedApp {
    /** Waits for the engine's poll timer to hand on the next answer. */
    private static String nextCallback(int count) throws InterruptedException {
        // Polls at most 50 times, 100 ms apart, about five seconds in all, until count scripts
        // exist. On timeout, get(count - 1) throws rather than returning an older script.
        for (int i = 0; i < 50 && js().size() < count; i++) {
            Thread.sleep(100);
        }
        return js().get(count - 1);
    }

    @Test
    public void joinAndQuitRoomAnswersComeThroughThePoll() throws Exception {
        GCloudUtil.InitUser("u1");
        GCloudUtil.JoinTeamRoom("room1", 5000);
        assertEquals("onGCloudCallback(\"OnJoinRoom**1\");", nextCallback(1));
        GCloudUtil.QuitTeamRoom("room1", 5000);
        assertEquals("onGCloudCallback(\"OnQuitRoom**1\");", nextCallback(2));
        GCloudUtil.JoinTeamRoom("", 5000);
        // An empty room name answers OnJoinRoom with a code other than 1.
        assertEquals("onGCloudCallback(\"OnJoinRoom**4097\");", nextCallback(3));
    }

    @Test
    public void micSpeakerAndModeReachTheEngine() {
        GCloudUtil.InitUser("u1");
        GCloudUtil.OpenMic();
        GCloudUtil.CloseMic();
        GCloudUtil.OpenSpeaker();
        GCloudUtil.CloseSpeaker();
        GCloudUtil.SetMode(1);
        List<String> calls = ShadowLog.getLogsForTag("GCloudVoice").stream().map(item -> item.msg)
                .collect(Collectors.toList());
        assertTrue(calls.containsAll(Arrays.asList("OpenMic", "CloseMic", "OpenSpeaker", "CloseSpeaker", "SetMode 1")));
    }

    @Test
    public void pauseAndResumeBeforeInitUserDoNothing() {
        GCloudUtil.voiceEngine = null;
        int engineCalls = ShadowLog.getLogsForTag("GCloudVoice").size();
        GCloudUtil.Pause();
        GCloudUtil.Resume();
        assertEquals(engineCalls, ShadowLog.getLogsForTag("GCloudVoice").size());
    }
}
