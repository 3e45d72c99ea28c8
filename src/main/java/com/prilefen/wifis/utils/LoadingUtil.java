/*
 * Dismisses a dialog only when it is non-null and currently showing.
 */
package com.prilefen.wifis.utils;

import android.app.Dialog;

public class LoadingUtil {
    public static void closeLoading(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
