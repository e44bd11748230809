/*
 * Reads and writes the app's settings and session values in one SharedPreferences file,
 * "app_sp", opened on the application context. Every key is a plain string; lists are stored as
 * their JSON text. A value that was never written reads as the given default (an empty string, 0
 * or an empty list where no default is passed). The login module's com.base.util.SPUtils keeps its
 * values in the same file, so both read the same session.
 */
package com.evdevik.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evdevik.base.BaseApplication;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class SPUtils {

    private static final String SP_NAME = "app_sp";

    private static SharedPreferences getSp() {
        return BaseApplication.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static int getInteger(String key) {
        return getInteger(key, 0);
    }

    public static int getInteger(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    public static void setInteger(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getSp().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }

    /**
     * Returns a new mutable list parsed from the JSON stored under key; an absent or unreadable
     * value gives an empty list, so callers can add to the result straight away.
     */
    public static <T> List<T> getDataList(String key, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        String json = getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            List<T> stored = JSON.parseArray(json, clazz);
            if (stored != null) {
                list.addAll(stored);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void setDataList(String key, List<?> list) {
        setString(key, list == null ? "" : JSON.toJSONString(list));
    }
}
