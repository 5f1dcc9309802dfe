/*
 * Decides whether the screen has a notch. For the ROM families that Rom detects, a vendor check
 * runs first, through a system feature flag or a reflective call into a vendor class. If that
 * finds no notch, Android P and later fall back to the display cutout in the decor view's root
 * insets. hasNotchScreen is static and needs no instance. getInstance only keeps the latest
 * activity.
 */
package com.game.h5.manager;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

import com.game.sdk.utils.Logger;
import com.game.sdk.utils.Rom;

/**
 * Tells whether the screen has a notch: the vendor's own check on the ROMs that Rom names, else the
 * window's display cutout.
 */
public class NotchScreenManager {
    private static NotchScreenManager instance;
    private Activity activity;

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new NotchScreenManager();
        }
        // Each call replaces the stored activity, even on an existing instance.
        instance.activity = activity;
        return instance;
    }

    public static boolean hasNotchScreen(Activity activity) {
        boolean hasNotch = false;
        if (Rom.isOppo()) {
            hasNotch = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } else if (Rom.isVivo()) {
            // Boolean.TRUE.equals treats a null from a failed reflective call as no notch.
            hasNotch = Boolean.TRUE.equals(invoke("android.util.FtFeature", "isFeatureSupport", int.class, 0x20));
        } else if (Rom.isEmui()) {
            hasNotch = Boolean.TRUE.equals(invoke("com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen", null, null));
        } else if (Rom.isMiui()) {
            // Only the exact text "1" counts, so an empty or missing property means no notch.
            hasNotch = "1".equals(invoke("android.os.SystemProperties", "get", String.class, "ro.miui.notch"));
        }
        // The cutout check also runs after a vendor check returned false, so a device that its ROM
        // check misses can still be detected.
        if (!hasNotch && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getRootWindowInsets returns null until the view is attached, and then this path
            // reports no notch.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            hasNotch = insets != null && insets.getDisplayCutout() != null;
        }
        Logger.i("NotchScreen hasNotchScreen:" + hasNotch);
        return hasNotch;
    }

    /**
     * Calls a static method of a vendor's class, with no or one parameter; null when there is none.
     */
    private static Object invoke(String className, String methodName, Class<?> parameterType, Object argument) {
        try {
            Class<?> vendorClass = Class.forName(className);
            if (parameterType == null) {
                return vendorClass.getMethod(methodName).invoke(null);
            }
            return vendorClass.getMethod(methodName, parameterType).invoke(null, argument);
        } catch (Exception e) {
            // Any failure, e.g. ClassNotFoundException on other ROMs or NoSuchMethodException,
            // becomes null.
            return null;
        }
    }
}
