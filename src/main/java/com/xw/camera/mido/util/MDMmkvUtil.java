/*
 * Typed reads and writes on the default MMKV instance. Each call fetches that instance, so MMKV
 * has to be initialised before any of these calls. Missing keys read back as MMKV's defaults: null
 * for strings, false, 0 and 0L.
 */
package com.xw.camera.mido.util;

import com.tencent.mmkv.MMKV;

/**
 * 键值存储：MMKV 默认实例的读写
 */
public class MDMmkvUtil {

    public static void set(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void set(String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void set(String key, int value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void set(String key, long value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static String getString(String key) {
        return MMKV.defaultMMKV().decodeString(key);
    }

    public static boolean getBoolean(String key) {
        return MMKV.defaultMMKV().decodeBool(key);
    }

    public static int getInt(String key) {
        return MMKV.defaultMMKV().decodeInt(key);
    }

    public static long getLong(String key) {
        return MMKV.defaultMMKV().decodeLong(key);
    }
}
