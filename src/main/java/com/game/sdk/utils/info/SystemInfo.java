/*
 * Reports OS release, API level, Android ID, language, country and time zone. Only getAndroidID
 * needs the Context stored by initSystemInfo, and it is the only instance method. The rest are
 * static and read Build, Locale or TimeZone directly.
 */
package com.game.sdk.utils.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.game.sdk.utils.Logger;

import java.util.Locale;
import java.util.TimeZone;

public class SystemInfo {

    private static Context mContext;
    private static SystemInfo instance = null;
    /** 用于实现线程锁 */
    private static byte[] lock = new byte[0];

    public static SystemInfo getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SystemInfo();
                }
            }
        }
        return instance;
    }

    private SystemInfo() {

    }

    /**
     * 初始化得到系统信息
     *
     * @param context 上下文
     */
    public void initSystemInfo(Context context) {
        mContext = context;
    }


    /**
     * 获取系统版本号
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取系统版本API等级
     */
    public static String getOSApiLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    @SuppressLint("HardwareIds")
    public String getAndroidID() {
        String id;
        try {
            // A failure is logged and turned into "".
            id = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.d("---getAndroidID--------Exception------" + e.getMessage());
            id = "";
        }
        return id;
    }

    /**
     * 获取系统语言如：zh
     */
    public static String getSystemLanguage() {
        // Read from the default Locale at each call, so it follows any change to that default,
        // e.g. "zh".
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取系统国家如：CN
     */
    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * 获取系统时区 例如：中国标准时间
     */
    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // getDisplayName uses the default locale and the long style, so the text is a localized
        // name rather than a zone ID such as "Asia/Shanghai".
        return tz.getDisplayName();
    }
}
