/*
 * Stand-in for Umeng's push service (outside code, no push server here): there is no registration,
 * so the registration id is "".
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
        Log.i(TAG, "onAppStart");
    }

    public String getRegistrationId() {
        return "";
    }
}
