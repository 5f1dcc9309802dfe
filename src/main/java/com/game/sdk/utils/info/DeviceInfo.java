/*
 * Gives device facts: screen size, model, brand, maker, serial and IMEI. Most methods are static
 * and read Build constants directly. The two that query system services, getScreenResolution and
 * getIMEI, use the Context stored by initDeviceInfo, so that call must come first.
 */
package com.game.sdk.utils.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfo {

    private static Context mContext;
    private static DeviceInfo instance = null;
    /** 用于实现线程锁 */
    private static byte[] lock = new byte[0];

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    private DeviceInfo() {

    }

    /**
     * 初始化得到设备信息
     *
     * @param context 上下文
     */
    public void initDeviceInfo(Context context) {
        mContext = context;
    }

    /**
     * 获取屏幕分辨率，例如获取的结果为1280x800
     */
    public static String getScreenResolution() {
        WindowManager windowManager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        if (windowManager == null) return "";
        DisplayMetrics dm = new DisplayMetrics();
        // Above API 17, getRealMetrics measures the whole display, system bars included, while
        // older versions fall back to getMetrics. Width always comes first, in the current
        // orientation; for example a portrait 800 by 1280 screen gives "800x1280".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(dm);
        }else {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        String width = String.valueOf(dm.widthPixels);
        String height = String.valueOf(dm.heightPixels);
        return width + "x" + height;
    }


    /**
     * 获取设备型号
     */
    public static String getPhoneModel() {
        // Spaces are stripped, so "Pixel 7" becomes "Pixel7". A null or empty model gives "".
        return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.replaceAll(" ", "");
    }

    /**
     * 获取设备品牌
     */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备厂商
     */
    public static String getPhoneManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获得设备序列号
     */
    @SuppressLint("HardwareIds")
    public static String getSimSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * 获取设备IMEI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        String strIMEI;
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
             // Any exception, such as a denied permission or a null TelephonyManager, falls to the
             // catch and yields "".
             if (null==tm.getDeviceId()) {
                 strIMEI = "";
             } else {
                 strIMEI = tm.getDeviceId();
             }
        } catch (Exception e) {
            strIMEI = "";
        }
        return strIMEI;
    }
}
