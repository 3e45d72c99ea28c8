// Stand-in for the GCloud voice chat engine and its server: room answers are queued and handed to the notify on Poll.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

public class GCloudVoiceEngine {
    private static final String TAG = "GCloudVoice";
    private static final int SUCCESS = 1;
    private static final int FAIL = 4097;
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

    private final ConcurrentLinkedQueue<Runnable> answers = new ConcurrentLinkedQueue<Runnable>();
    private volatile IGCloudVoiceNotify notify;
    private volatile String joinedRoom;
    private int memberId;

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    /**
     * Every call routed here only logs its name and returns 0, whereas the real engine performs
     * the operation and returns its own codes.
     */
    private int call(String what) {
        Log.i(TAG, what);
        return 0;
    }

    public int init(Context context, Activity activity) {
        return call("init");
    }

    public int SetAppInfo(String appID, String appKey, String openID) {
        return call("SetAppInfo " + openID);
    }

    public int Init() {
        return call("Init");
    }

    public int SetNotify(IGCloudVoiceNotify notify) {
        this.notify = notify;
        return call("SetNotify");
    }

    public int SetMode(int mode) {
        return call("SetMode " + mode);
    }

    public int Poll() {
        for (Runnable answer = answers.poll(); answer != null; answer = answers.poll()) {
            answer.run();
        }
        return 0;
    }

    public int Pause() {
        return call("Pause");
    }

    public int Resume() {
        return call("Resume");
    }

    public synchronized int JoinTeamRoom(final String roomName, int msTimeout) {
        // Any non-empty name joins without a server check, and member ids count up from 1 within
        // this process.
        final boolean ok = roomName != null && roomName.length() > 0;
        final int member = ok ? ++memberId : 0;
        if (ok) {
            joinedRoom = roomName;
        }
        answers.add(new Runnable() {
            public void run() {
                notify.OnJoinRoom(ok ? SUCCESS : FAIL, roomName, member);
            }
        });
        return call("JoinTeamRoom " + roomName);
    }

    public synchronized int QuitRoom(final String roomName, int msTimeout) {
        final boolean ok = roomName != null && roomName.equals(joinedRoom);
        if (ok) {
            joinedRoom = null;
        }
        answers.add(new Runnable() {
            public void run() {
                notify.OnQuitRoom(ok ? SUCCESS : FAIL, roomName);
            }
        });
        return call("QuitRoom " + roomName);
    }

    public int OpenSpeaker() {
        return call("OpenSpeaker");
    }

    public int CloseSpeaker() {
        return call("CloseSpeaker");
    }

    public int OpenMic() {
        return call("OpenMic");
    }

    public int CloseMic() {
        return call("CloseMic");
    }
}
