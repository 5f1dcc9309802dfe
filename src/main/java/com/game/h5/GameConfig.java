package com.game.h5;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.game.sdk.utils.ApplicationPrefUtils;
import com.game.sdk.utils.UserInformation;

/**
 * The game's addresses and the values that the page and GDT set at run time.
 */
public class GameConfig {
    /** Referer that the page set with sdkSetReferer; PayActivity sends it instead of the default. */
    public static String NEW_REQUEST_REFERER = "";
    /**
     * Both stay empty until they are set at run time.
     */
    public static String GDT_ACTION_ID = "";
    public static String GDT_SECRET_KEY = "";

    /** The vendor's data platform. */
    public static final String DATA_PLATFORM_URL = "https://data.vendor.example/sdk/";
    public static final String URL_REPORT_EVENT = DATA_PLATFORM_URL + "event";
    public static final String URL_REPORT_ACTIVE = DATA_PLATFORM_URL + "active";
    public static final String URL_REPORT_ONLINE = DATA_PLATFORM_URL + "online";
    public static final String URL_REPORT_TUIA = DATA_PLATFORM_URL + "tuia";

    /**
     * The game page of channel.cfg, with the token of the last login so that it survives a restart.
     */
    public static String getGameInURL(Context context) {
        String url = UserInformation.getInstance().getGameUrl();
        // An empty token leaves the game url unchanged.
        String token = ApplicationPrefUtils.getString(context, "37DATA", "token", "");
        if (TextUtils.isEmpty(token)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("token", token).build().toString();
    }

    /**
     * Scheme and host of the game page, for example https://h5.vendor.example/.
     */
    public static String getNameDefaultRefererDomain() {
        Uri uri = Uri.parse(UserInformation.getInstance().getGameUrl());
        return uri.getScheme() + "://" + uri.getHost() + "/";
    }
}
