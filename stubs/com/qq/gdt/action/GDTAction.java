/*
 * Stand-in for Tencent GDT's ad-attribution SDK (outside code): logs each call with its values, so
 * that a run shows what the app reported.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTAction";

    /**
     * secretKey goes unused and unlogged.
     */
    public static void init(Context context, String actionId, String secretKey) {
        Log.i(TAG, "init actionId=" + actionId);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.i(TAG, "logAction " + action + " " + params);
    }

    public static void setUserUniqueId(String uid) {
        Log.i(TAG, "setUserUniqueId " + uid);
    }
}
