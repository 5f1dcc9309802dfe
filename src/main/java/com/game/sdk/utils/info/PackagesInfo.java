/*
 * Reports the app's own package name, version code, version name and label. Each static getter
 * reads the Context saved by initPackagesInfo, so that call must come first. The version and label
 * getters go through the PackageManager.
 */
package com.game.sdk.utils.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackagesInfo {

    private static Context mContext;
    private static PackagesInfo instance = null;
    /** 用于实现线程锁 */
    private static byte[] lock = new byte[0];

    public static PackagesInfo getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PackagesInfo();
                }
            }
        }
        return instance;
    }

    private PackagesInfo() {

    }

    /**
     * 初始化得到应用包信息
     *
     * @param context 上下文
     */
    public void initPackagesInfo(Context context) {
        mContext = context;
    }

    /**
     * 获取APP包名
     */
    public static String getPackageName() {
        return mContext.getPackageName();
    }

    /**
     * 获取APP版本号
     */
    public static String getVersionCode() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // On a failed lookup, both version getters return "0", which a caller cannot tell
            // apart from a real version code of 0.
            return String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * 获取APP版本名
     */
    public static String getVersionName() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null", not into null.
            return String.valueOf(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // Both catch blocks are empty, so a failure leaves packageManager or applicationInfo
            // as set so far.
            packageManager = mContext.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }
        // The label is cast to String. "" is returned only when no PackageManager was obtained.
        return (packageManager == null) ? "" : (String) packageManager.getApplicationLabel(applicationInfo);
    }
}
