/*
 * Stand-in for ByteDance's AppLog ad-attribution SDK (outside code): logs each call with its
 * values, so that a run shows what the app reported.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class AppLog {
    static final String TAG = "AppLog";

    public static void setEnableLog(boolean enable) {
        Log.i(TAG, "setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void setHeaderInfo(HashMap<String, Object> header) {
        Log.i(TAG, "setHeaderInfo " + header);
    }

    public static void setUserUniqueID(String uid) {
        Log.i(TAG, "setUserUniqueID " + uid);
    }
}
