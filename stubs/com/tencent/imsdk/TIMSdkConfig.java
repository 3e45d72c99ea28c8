// Stand-in for the IM SDK's configuration; this in-memory stand-in writes no log.
package com.tencent.imsdk;

public class TIMSdkConfig {
    public TIMSdkConfig(int sdkAppId) {
    }

    public TIMSdkConfig setLogLevel(int level) {
        return this;
    }

    public TIMSdkConfig setLogPath(String path) {
        return this;
    }

    public TIMSdkConfig setLogListener(TIMLogListener listener) {
        return this;
    }
}
