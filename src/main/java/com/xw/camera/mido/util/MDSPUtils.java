/*
 * Lazily created singleton that reads boolean settings from the private preferences file
 * md_settings. This file is separate from the one MDSharedPreUtils uses.
 */
package com.xw.camera.mido.util;

import android.content.Context;

import com.xw.camera.mido.app.MDMyApplication;

/**
 * 设置项（SharedPreferences）
 */
public class MDSPUtils {
    private static MDSPUtils instance;

    public static synchronized MDSPUtils getInstance() {
        if (instance == null) {
            instance = new MDSPUtils();
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return MDMyApplication.Companion.getCONTEXT().getSharedPreferences("md_settings", Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }
}
