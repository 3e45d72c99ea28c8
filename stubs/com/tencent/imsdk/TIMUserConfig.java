// Stand-in for the IM SDK's user configuration: the listeners the in-memory server calls.
package com.tencent.imsdk;

public class TIMUserConfig {
    TIMGroupEventListener groupEventListener;
    TIMRefreshListener refreshListener;

    /** Nothing forces this in-memory client offline. */
    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        return this;
    }

    /** This in-memory client never loses its connection. */
    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        return this;
    }

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
        groupEventListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Messages live in memory only. */
    public void disableStorage() {
    }

    public void enableReadReceipt(boolean enable) {
    }
}
