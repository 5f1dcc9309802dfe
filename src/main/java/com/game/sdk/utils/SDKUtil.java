package com.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class SDKUtil {

    /**
     * @return the Properties of assets/name, or null when there is no such file
     */
    public static Properties readProperties(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            Properties properties = new Properties();
            // A UTF-8 reader is used because Properties.load on a plain stream reads ISO-8859-1,
            // which would garble non-Latin values.
            properties.load(new InputStreamReader(in, "UTF-8"));
            return properties;
        } catch (IOException e) {
            Logger.e("readProperties " + name + ": " + e);
            // Callers get null, not an empty Properties, for a missing file, so they must check
            // for it.
            return null;
        }
    }

    public static void openPackage(Activity activity, String packageName) {
        openApp(activity, packageName);
    }

    /**
     * Starts the installed app of the package by its launch intent; tells with a toast when it is
     * not installed.
     */
    public static void openApp(Context context, String packageName) {
        // Null means the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            CommonUtils.showToast(context, "未安装该应用");
            return;
        }
        // Starting an activity from a context that is not an activity needs a new task; without
        // one, startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
