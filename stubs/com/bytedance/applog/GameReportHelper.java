/*
 * Stand-in for ByteDance AppLog's game events (outside code): logs each event with its values under
 * AppLog's tag.
 */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(AppLog.TAG, "onEventRegister method=" + method + " success=" + isSuccess);
    }

    /**
     * Type, name, id and channel go unlogged.
     */
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.i(AppLog.TAG, "onEventPurchase num=" + num + " currency=" + currency + " success=" + isSuccess
                + " amount=" + amount);
    }
}
