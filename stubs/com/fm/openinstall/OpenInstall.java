// Stand-in for the OpenInstall install-attribution SDK: init only logs that it ran.
package com.fm.openinstall;

import android.content.Context;
import android.util.Log;

public class OpenInstall {
    public static void init(Context context) {
        Log.i("OpenInstall", "init " + context.getPackageName());
    }
}
