/*
 * Wraps android.util.Log so that every message goes out under the single tag H5SDK, with the
 * caller's tag folded into the message text. One static switch silences all output. Each public
 * level method forwards to logMsg, which picks the matching Log call and formats the text
 * according to whether a Throwable was passed.
 */
package com.game.h5;

import android.util.Log;

public final class LogHelper {
    public static final String LOG_TAG = "H5SDK";
    private static final int LOG_VISIBLE = 2;
    private static final int LOG_INVISIBLE = 7;
    /**
     * Starts true, so logging is on until showLog(false) is called. The flag is static and shared
     * by every caller in the process.
     */
    private static boolean DEBUG = true;

    public static void showLog(boolean enable) {
        DEBUG = enable;
    }

    public static void v(String tag, String msg) {
        logMsg(tag, msg, Log.VERBOSE, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        logMsg(tag, msg, Log.VERBOSE, tr);
    }

    public static void d(String tag, String msg) {
        logMsg(tag, msg, Log.DEBUG, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        logMsg(tag, msg, Log.DEBUG, tr);
    }

    public static void i(String tag, String msg) {
        logMsg(tag, msg, Log.INFO, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        logMsg(tag, msg, Log.INFO, tr);
    }

    public static void w(String tag, String msg) {
        logMsg(tag, msg, Log.WARN, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        logMsg(tag, msg, Log.WARN, tr);
    }

    /**
     * Passes an empty message, so the output ends in an empty pair of brackets after the throwable
     * text.
     */
    public static void w(String tag, Throwable tr) {
        logMsg(tag, "", Log.WARN, tr);
    }

    public static void e(String tag, String msg) {
        logMsg(tag, msg, Log.ERROR, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        logMsg(tag, msg, Log.ERROR, tr);
    }

    public static void e(String tag, Throwable tr) {
        logMsg(tag, "", Log.ERROR, tr);
    }

    /**
     * Builds the text from the caller's tag between triple dashes, followed either by the message
     * alone or by the throwable's toString and the message in brackets. For example, tag Pay,
     * message ok and an IllegalStateException with message boom give
     * ---Pay---java.lang.IllegalStateException: boom:  [ok]. A null message is concatenated as the
     * word null.
     */
    private static void logMsg(String tag, String msg, int level, Throwable tr) {
        if (DEBUG) {
            switch (level) {
                case Log.VERBOSE:
                    if (tr != null) {
                        Log.v(LOG_TAG, "---" + tag + "---" + tr.toString() + ":  [" + msg + "]");
                        return;
                    } else {
                        Log.v(LOG_TAG, "---" + tag + "---" + msg);
                        return;
                    }
                case Log.DEBUG:
                    if (tr != null) {
                        Log.d(LOG_TAG, "---" + tag + "---" + tr.toString() + ":  [" + msg + "]");
                        return;
                    } else {
                        Log.d(LOG_TAG, "---" + tag + "---" + msg);
                        return;
                    }
                case Log.INFO:
                    if (tr != null) {
                        Log.i(LOG_TAG, "---" + tag + "---" + tr.toString() + ":  [" + msg + "]");
                        return;
                    } else {
                        Log.i(LOG_TAG, "---" + tag + "---" + msg);
                        return;
                    }
                case Log.WARN:
                    if (tr != null) {
                        Log.w(LOG_TAG, "---" + tag + "---" + tr.toString() + ":  [" + msg + "]");
                        return;
                    } else {
                        Log.w(LOG_TAG, "---" + tag + "---" + msg);
                        return;
                    }
                case Log.ERROR:
                    if (tr != null) {
                        Log.e(LOG_TAG, "---" + tag + "---" + tr.toString() + ":  [" + msg + "]");
                        return;
                    } else {
                        Log.e(LOG_TAG, "---" + tag + "---" + msg);
                        return;
                    }
                // Levels other than the five routed above, such as Log.ASSERT, print nothing.
                default:
                    return;
            }
        }
    }
}
