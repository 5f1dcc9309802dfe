package com.game.h5;

public final class LogHelper {
    public static final String LOG_TAG = "H5SDK";
    private static final int LOG_VISIBLE = 2;
    private static final int LOG_INVISIBLE = 7;
    private static boolean DEBUG = true;

    public static void showLog(boolean enable) {
        DEBUG = enable;
    }

    public static void v(String tag, String msg) {
        logMsg(tag, msg, 2, (Throwable) null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        logMsg(tag, msg, 2, tr);
    }

    public static void d(String tag, String msg) {
        logMsg(tag, msg, 3, (Throwable) null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        logMsg(tag, msg, 3, tr);
    }

    public static void i(String tag, String msg) {
        logMsg(tag, msg, 4, (Throwable) null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        logMsg(tag, msg, 4, tr);
    }

    public static void w(String tag, String msg) {
        logMsg(tag, msg, 5, (Throwable) null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        logMsg(tag, msg, 5, tr);
    }

    public static void w(String tag, Throwable tr) {
        logMsg(tag, "", 5, tr);
    }

    public static void e(String tag, String msg) {
        logMsg(tag, msg, 6, (Throwable) null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        logMsg(tag, msg, 6, tr);
    }

    public static void e(String tag, Throwable tr) {
        logMsg(tag, "", 6, tr);
    }

    private static void logMsg(String tag, String msg, int logVisible, Throwable tr) {
        if (DEBUG) {
            switch (logVisible) {
                case 2:
                    if (tr != null) {
                        android.util.Log.v(LOG_TAG, "---" + tag + "---" + tr.toString() + ":  [" + msg + "]");
                        return;
                    } else {
                        android.util.Log.v(LOG_TAG, "---" + tag + "---" + msg);
                        return;
                    }
                case 3:
                    if (tr != null) {
                        android.util.Log.d(LOG_TAG, "---" + tag + "---" + tr.toString() + ":  [" + msg + "]");
                        return;
                    } else {
                        android.util.Log.d(LOG_TAG, "---" + tag + "---" + msg);
                        return;
                    }
                case 4:
                    if (tr != null) {
                        android.util.Log.i(LOG_TAG, "---" + tag + "---" + tr.toString() + ":  [" + msg + "]");
                        return;
                    } else {
                        android.util.Log.i(LOG_TAG, "---" + tag + "---" + msg);
                        return;
                    }
                case 5:
                    if (tr != null) {
                        android.util.Log.w(LOG_TAG, "---" + tag + "---" + tr.toString() + ":  [" + msg + "]");
                        return;
                    } else {
                        android.util.Log.w(LOG_TAG, "---" + tag + "---" + msg);
                        return;
                    }
                case 6:
                    if (tr != null) {
                        android.util.Log.e(LOG_TAG, "---" + tag + "---" + tr.toString() + ":  [" + msg + "]");
                        return;
                    } else {
                        android.util.Log.e(LOG_TAG, "---" + tag + "---" + msg);
                        return;
                    }
                default:
                    return;
            }
        }
    }
}
