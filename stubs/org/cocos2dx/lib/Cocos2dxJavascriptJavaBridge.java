// Stand-in for the Cocos2d-x JS engine: each evaluated script is written to the log under the tag evalString.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("evalString", script);
    }
}
