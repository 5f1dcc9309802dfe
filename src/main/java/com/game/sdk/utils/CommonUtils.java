package com.game.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.UUID;

public class CommonUtils {

    /**
     * Shows a short toast on the main thread, whichever thread calls it.
     */
    public static void showToast(final Context context, final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // Toast is called directly on the main thread, so the toast shows before this method
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            // Any other thread posts to the main looper, so a thread without a looper can call
            // this too.
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * @return now in whole seconds since the epoch
     */
    public static String getTimeSecond() {
        // Integer division drops the milliseconds, for example 1234567 ms becomes "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getGUID() {
        return UUID.randomUUID().toString();
    }
}
