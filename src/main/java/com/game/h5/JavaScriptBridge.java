/*
 * Second JS bridge that needs only a Context. It answers synchronous app-info and online-time
 * queries by returning strings to the calling script. Online time combines the first login time
 * stored by GameJsApi.sdkSyncAccount with the "ACTIVE_TIME" preference.
 */
package com.game.h5;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.game.sdk.utils.ApplicationPrefUtils;
import com.game.sdk.utils.HttpEntity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.UserInformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * jsapi
 */
class JavaScriptBridge {
    public static final String TAG = "JsApi";

    private Context context;

    public JavaScriptBridge(Context context) {
        this.context = context;
    }

    /**
     * 方法：sdkGetAppInfo
     * @return String app信息 android系统为json格式
     * 该方法为同步方法，即由js调用之后直接返回通过return
     */
    @JavascriptInterface
    public String sdkGetAppInfo(final JSONObject json) {
        LogHelper.i(TAG, "----JsCallNative js call native function:sdkGetAppInfo");
        // The same HttpEntity call as GameJsApi.sdkGetAppInfo; an empty string is returned if it
        // throws.
        String retString = "";
        try {
            Bundle bundle = new Bundle();

            HttpEntity httpRequestEntity = new HttpEntity(bundle);

            retString = httpRequestEntity.toString();
            Logger.i("sdkGetAppInfo => " + retString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retString;
    }

    /**
     * 方法：sdkGetOnlineTime
     * 获取在线时长
     * 该方法为同步方法，即由js调用之后直接返回通过return
     * {
     * versioncode:  渠道包版本号
     * onlineTime ：在线时长}
     */
    @JavascriptInterface
    public String sdkGetOnlineTime(final JSONObject json) throws JSONException {
        // Result is now minus the first login time, plus the stored seconds. For example, now
        // 1000, login 400 and ACTIVE_TIME "50" gives 650. With no login time recorded, only the
        // stored value is used, and a non-numeric value leaves 0.
        int ret = 0;
        try {
            LogHelper.i(TAG, "----js call native function:sdkGetOnlineTime:");
            long now = System.currentTimeMillis() / 1000;
            long loginTime = UserInformation.getInstance().getTcLoginTime();
            String activeTime = ApplicationPrefUtils.getString(context, "37DATA", "ACTIVE_TIME", "0");

            if (loginTime != 0) {
                ret = (int) (now - loginTime) + Integer.parseInt(activeTime);
            } else {
                ret = Integer.parseInt(activeTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //返回json接口
        JSONObject jsonRet = new JSONObject();
        try {
            jsonRet.put("onlineTime", String.valueOf(ret));
            jsonRet.put("versioncode", UserInformation.getInstance().getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String retString = jsonRet.toString();

        LogHelper.i(TAG, "----js call native function:sdkGetOnlineTime: " + retString);
        return retString;
    }
}
