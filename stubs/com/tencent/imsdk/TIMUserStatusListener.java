// Stand-in for the IM SDK's listener of the user's sign-in status.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
