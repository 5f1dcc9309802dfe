/*
 * Each check compares a fixed name, ignoring case, with both the manufacturer and the brand, so
 * either field alone is enough; the EMUI and MIUI checks accept either of two names.
 */
package com.game.sdk.utils;

import android.os.Build;

/**
 * Tells the phone makers' ROMs apart by Build.MANUFACTURER and Build.BRAND.
 */
public class Rom {

    public static boolean isOppo() {
        return is("OPPO");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isEmui() {
        return is("HUAWEI") || is("HONOR");
    }

    public static boolean isMiui() {
        return is("Xiaomi") || is("Redmi");
    }

    private static boolean is(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }
}
