package me.jessyan.autosize.utils;

import android.util.Log;

/** Replacement for AndroidAutoSize's log helper (stubs/), not served: logs under its tag. */
public class LogUtils {
    public static void e(String message) {
        Log.e("AndroidAutoSize", message);
    }
}
