/*
 * Stand-in for the WeChat open SDK (billing service, outside code; WeChat is not on this device).
 * registerApp and sendReq only log what they get. handleIntent turns a callback intent (int extra
 * "type" 19, string extra "extMsg") into a WXLaunchMiniProgram.Resp for the handler. It never
 * answers paid by itself: only an intent that a test builds can carry extMsg "true".
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class WXAPIFactory {
    private static final String TAG = "WXAPI";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored.
     */
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String registeredAppId) {
                Log.i(TAG, "registerApp " + registeredAppId);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i(TAG, "sendReq appId=" + appId + " " + req);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra("type", 0) != WXLaunchMiniProgram.TYPE) {
                    return false;
                }
                WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
                resp.extMsg = intent.getStringExtra("extMsg");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
