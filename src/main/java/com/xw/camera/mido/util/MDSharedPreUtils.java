/*
 * Stores single values and lists in the private preferences file md_share_data through a lazily
 * created singleton. setParam and getParam pick the typed accessor from the runtime type of the
 * value or of the default, so a key is read with a default of the same type it was written with.
 * Lists are stored as one JSON string and come back as generic Gson values. clearAllData empties
 * the whole file, which includes AppConfig's agreement flag.
 */
package com.xw.camera.mido.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.xw.camera.mido.app.MDMyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences：参数与列表（列表以 JSON 保存）
 */
public class MDSharedPreUtils {
    private static final String FILE_NAME = "md_share_data";
    private static MDSharedPreUtils instance;
    private final Gson gson = new Gson();

    public static synchronized MDSharedPreUtils getInstance() {
        if (instance == null) {
            instance = new MDSharedPreUtils();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return MDMyApplication.Companion.getCONTEXT().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setParam(String key, Object object) {
        SharedPreferences.Editor editor = sp().edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Any other type, including String and null, is stored as its text, so null becomes
            // "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk in the background, and reads see the new value right away.
        editor.apply();
    }

    public Object getParam(String key, Object defaultObject) {
        SharedPreferences sp = sp();
        if (defaultObject instanceof Integer) {
            // If the stored value has a different type than the default, SharedPreferences throws
            // ClassCastException.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A null default becomes the string "null", which is what a missing key returns.
        return sp.getString(key, String.valueOf(defaultObject));
    }

    public <T> void setDataList(String key, List<T> dataList) {
        // The whole list is serialised with Gson and replaces any earlier value under the key.
        sp().edit().putString(key, gson.toJson(dataList)).apply();
    }

    /**
     * Entries come back as the JSON holds them (strings stay strings), in a list the caller may change.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getDataList(String key) {
        List<T> list = new ArrayList<>();
        String json = sp().getString(key, null);
        // A missing key gives an empty list, not null.
        if (json == null) {
            return list;
        }
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            // Each element is decoded as Object, so numbers come back as Double (3 becomes 3.0)
            // and JSON objects come back as maps rather than as T. The cast is unchecked.
            list.add((T) gson.fromJson(element, Object.class));
        }
        return list;
    }

    public void clearAllData() {
        sp().edit().clear().apply();
    }
}
