/*
 * Exposes native Android actions to the game's H5 page through @JavascriptInterface methods bound
 * to one Activity. It covers page control (transparency, reload, clearing cache and cookies,
 * closing), clipboard and toast feedback, and storing token, account and uid in the "37DATA"
 * preferences. It also sends login and registration reports, opens external schemes or the in-app
 * pay page, and passes payment data to PayManager. Handlers read fields with optString or optInt,
 * so missing keys give empty strings or zero instead of throwing, and each catch only prints the
 * stack trace. Anything that touches views goes through runOnUiThread, because bridge calls arrive
 * off the UI thread. The login state that sdkSyncAccount writes is cleared again by
 * sdkChangeAccount.
 */
package com.game.h5;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.game.h5.manager.DataReportManager;
import com.game.h5.manager.GDTReportManager;
import com.game.h5.manager.PayManager;
import com.game.h5.manager.ThirdDataReportManager;
import com.game.h5.model.TrackEventEnum;
import com.game.sdk.utils.ApplicationPrefUtils;
import com.game.sdk.utils.CommonUtils;
import com.game.sdk.utils.HttpEntity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.SDKUtil;
import com.game.sdk.utils.UserDeviceInfo;
import com.game.sdk.utils.UserInformation;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description js交互接口
 */
public class GameJsApi {

    /**
     * Log tag for the LogHelper calls; JavaScriptBridge uses the same value.
     */
    public static final String TAG = "JsApi";

    /**
     * Host activity for every handler; several handlers check it for null before use.
     */
    private Activity gameActivity = null;

    public GameJsApi(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }


    @JavascriptInterface
    public void setTransparent(boolean bTransparent) {
        // Only a GameActivity host can change its alpha; with any other host the call does
        // nothing.
        if (gameActivity instanceof GameActivity) {
            ((GameActivity) gameActivity).updateAlpha(bTransparent);
        }
    }

    @JavascriptInterface
    public void sdkOpenApp(final JSONObject json) throws JSONException {
        Logger
                .i("----js call native function:sdkOpenApp:"
                        + json);
        try {

            Logger
                    .i("----js call native function:sdkOpenApp:"
                            + json.toString());
            // A missing "app" key gives an empty string, which is still passed to
            // SDKUtil.openPackage; any failure there is swallowed by the catch.
            String packageName = json.optString("app");
            Logger.i("sdkOpenApp :" + packageName);
            SDKUtil.openPackage(gameActivity, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清空游戏webview的缓存
     */
    @JavascriptInterface
    public void sdkClearWeb(final JSONObject json) throws JSONException {
        try {
            Logger.i("----js call native function:sdkClearWeb:" + json.toString());
            // Goes through the shared GameWebViewManager, so it clears whichever web view
            // getWebView created last.
            GameWebViewManager.getInstance().clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除cookie
     */
    @JavascriptInterface
    public void sdkClearCookie(final JSONObject json) throws JSONException {
        try {
            Logger.i("----js call native function:sdkClearWeb:" + json.toString());

            // The sync manager is created before CookieManager is used, and then every cookie is
            // removed, login sessions included.
            CookieSyncManager.createInstance(gameActivity);
            CookieManager manager = CookieManager.getInstance();
            manager.removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkReload(final JSONObject json) throws JSONException {
        try {
            Logger.i("----js call native function:sdkReload:" + json.toString());
            if (gameActivity != null) {
                gameActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The current load is stopped before reload, and both run on the UI thread
                        // because the web view must be driven from there.
                        GameWebViewManager.getInstance().stopLoading();
                        GameWebViewManager.getInstance().reload();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 日志开关设置
     */
    @JavascriptInterface
    public void sdkLogSetting(final JSONObject json) throws JSONException {
        Logger.i("----js call native function:sdkLogSetting:" + json);
        try {
            // Only open == 1 turns logging on; any other value, or a missing key (read as 0),
            // turns it off, and a missing level passes 0.
            int isOpen = json.optInt("open");
            int logLevel = json.optInt("level");

            Logger.setDebug(isOpen == 1);
            Logger.setDebugLevel(logLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * js调用关闭游戏页面
     */
    @JavascriptInterface
    public void sdkCloseBox(final JSONObject json) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkCloseBox");
        if (gameActivity != null) {
            gameActivity.finish();
        }
    }

    /**
     * js调用alert 用Android Toast
     */
    @JavascriptInterface
    public void sdkToast(final JSONObject json) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkToast");
        try {
            final String toastInfo = json.optString("msg");
            // An empty or missing "msg" shows no toast.
            if (!TextUtils.isEmpty(toastInfo)) {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(gameActivity, toastInfo);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param json 由游戏cp 给予Referer 来源线索
     */
    @JavascriptInterface
    public void sdkSetReferer(final JSONObject json) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkSetReferer");
        try {
            String referer = json.optString("referer");

            if (!TextUtils.isEmpty(referer)) {
                // The referer is kept in a static field, so it lasts for the whole process; an
                // empty value leaves the previous referer in place.
                GameConfig.NEW_REQUEST_REFERER = referer;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制
     *
     * @param json the json str
     * @throws JSONException the json exception
     */
    @JavascriptInterface
    public void sdkCopy(final JSONObject json) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkCopy");
        try {
            String msg = json.optString("msg");
            // The text is trimmed after the emptiness check, so a message of only spaces passes
            // the check and copies an empty string.
            if (null != gameActivity && !TextUtils.isEmpty(msg)) {
                ClipboardManager cmb = (ClipboardManager) gameActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setText(msg.trim());
                    // The confirmation toast runs on the UI thread; it only appears when a
                    // clipboard service was found.
                    gameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showToast(gameActivity, "已复制到剪贴板");
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换账号
     */
    @JavascriptInterface
    public void sdkChangeAccount(final JSONObject json) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkChangeAccount" + json);
        if (gameActivity != null) {

            try {
                // Clears cookies, token, account and uid in the same store that sdkSyncAccount
                // writes, and resets ThirdDataReportManager's uid, so the next load starts logged
                // out.
                CookieSyncManager.createInstance(gameActivity);
                CookieManager cm = CookieManager.getInstance();
                cm.removeAllCookie();

                //清理token与账号登陆相关信息
                ApplicationPrefUtils.setString(gameActivity, "37DATA", "token", "");
                ThirdDataReportManager.getInstance(gameActivity).setUniqueUid("");

                ApplicationPrefUtils.setString(gameActivity, "37DATA", "account", "");
                ApplicationPrefUtils.setString(gameActivity, "37DATA", "uid", "");

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The reload only runs for a GameActivity host: it starts 800 ms after the clearing,
            // and runOnUiThread hands reLoadUrl to the UI thread.
            if (gameActivity instanceof GameActivity) {
                Handler handler = new Handler();
                handler.postDelayed(
                        new Runnable() {

                            @Override
                            public void run() {
                                gameActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((GameActivity) gameActivity).reLoadUrl();
                                    }
                                });

                            }
                        },
                        800); // 时间,单位是毫秒

            }

        }
    }

    /**
     * @param json the json str
     * @return String app信息 android系统为json格式
     * @throws JSONException the json exception  该方法为同步方法，即由js调用之后直接返回
     *                       通过return
     */
    @JavascriptInterface
    public String sdkGetAppInfo(final JSONObject json)
            throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkGetAppInfo");
        // Returns the text form of an HttpEntity built from an empty Bundle straight to the JS
        // caller; if building it throws, the caller gets "".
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
     * 获取设备信息
     */
    @JavascriptInterface
    public String sdkGetDeviceInfo(final JSONObject json) throws JSONException {
        // Returns the UserDeviceInfo text synchronously, or "" if collecting it throws.
        String retString = "";
        try {
            LogHelper.i(TAG, "----js call native function:sdkGetDeviceInfo:" + json.toString());
            UserDeviceInfo deviceInfo = new UserDeviceInfo();

            retString = deviceInfo.getDeviceInfo();
            LogHelper.i(TAG, "----js call native function:sdkGetDeviceInfo:\n" + retString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retString;
    }

    /**
     * 同步token
     */
    @JavascriptInterface
    public void sdkSyncToken(final JSONObject json) throws JSONException {
        // A null payload is ignored, and an empty token never overwrites the stored one.
        if (null != json) {
            try {
                LogHelper.i(TAG, "----js call native function:sdkSyncToken");
                String token = json.optString("token");
                if (!TextUtils.isEmpty(token)) {
                    ApplicationPrefUtils.setString(gameActivity, "37DATA", "token", token);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 同步账号信息 登录，注册，切换账号账号等。。。。。
     */
    @JavascriptInterface
    public void sdkSyncAccount(final JSONObject json) throws JSONException {
        if (null != json) {
            try {
                LogHelper.i(TAG, "----js call native function:sdkSyncAccount");
                // Each of token, account and uid is stored only when non-empty, so a partial
                // payload keeps the earlier values.
                String token = json.optString("token");
                String account = json.optString("account");
                String uid = json.optString("uid");
                String pwd = json.optString("pwd");
                String type = json.optString("type");

                // 记录首次登录时间
                if (UserInformation.getInstance().getTcLoginTime() == 0) {
                    UserInformation.getInstance().setTcLoginTime(System.currentTimeMillis() / 1000);
                }

                if (!TextUtils.isEmpty(token)) {
                    ApplicationPrefUtils.setString(gameActivity, "37DATA", "token", token);
                }
                if (!TextUtils.isEmpty(account)) {
                    ApplicationPrefUtils.setString(gameActivity, "37DATA", "account", account);
                }
                // A non-empty uid triggers all of the uid-linked steps below on every sync that
                // carries it, not just the first one.
                if (!TextUtils.isEmpty(uid)) {
                    ApplicationPrefUtils.setString(gameActivity, "37DATA", "uid", uid);

                    //set unit uid for third dataReport Model
                    ThirdDataReportManager.getInstance(gameActivity).setUniqueUid(uid);

                    // 上报广点通 注册
                    GDTReportManager.getInstance().reportGDTRegisterData(gameActivity,uid);

                    /**
                     * 设置广点通uniqueid.
                     */
                    GDTReportManager.getInstance().setUserUniqueId(uid);

                    /**
                     * 数据上报sdk登陆成功
                     */
                    try {
                        // This inner try lets a failed login report leave the type check and the
                        // delayed purchase sync below still running.
                        JSONObject extInfoObj = new JSONObject();

                        extInfoObj.put("puid", uid);
                        extInfoObj.put("puname", account);

                        DataReportManager.getInstance(gameActivity).reportEvent(
                                TrackEventEnum.SDK_LOGIN_SUCCESS,
                                extInfoObj.toString()
                        );

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } //end !TextUtils.isEmpty(uid)

                /**
                 * 注册用户上报广告归因
                 */
                if (!TextUtils.isEmpty(type)) {
                    LogHelper.i(TAG, "----js call native function:sdkSyncAccount type:" + type);
                    // Only "tryreg", "phonereg" and "reg" count as registrations; any other type,
                    // including an empty one, skips these two reports.
                    if (type.equals("tryreg") ||type.equals("phonereg") || type.equals("reg")) {
                        DataReportManager.getInstance(gameActivity).reportTuiaInfo("3");//上报归因数据

                        ThirdDataReportManager.getInstance(gameActivity).setRegister(type);//for self-define data reporter
                    }
                }

                //sync purchase data to third-party platform after a delay
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            ThirdDataReportManager.getInstance(gameActivity).setPurchase();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000 * 60);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 显示账号密码图片弹窗
     */
    @JavascriptInterface
    public void sdkGetScreen(final JSONObject json) throws JSONException {
        if (null != json) {
            try {
                LogHelper.i(TAG, "----js call native function:sdkGetScreen");

                final String account = json.optString("account");
                final String pwd = json.optString("pwd");

                // Both account and pwd are needed to show the dialog; the log masks pwd as "***"
                // when it is present.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                    LogHelper.i(TAG, "----js call native function:sdkGetScreen, account:" + account + ",pwd：" + (TextUtils.isEmpty(pwd) ? "" : "***"));
                    return;
                }

                if (gameActivity != null) {
                    // The dialog is built and shown inside runOnUiThread because the bridge thread
                    // cannot create views.
                    gameActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            AccountImageDialog dialog = new AccountImageDialog(gameActivity);
                            dialog.showDialog();
                            dialog.setAccountInfo(account, pwd);
                            dialog.setTipsState(1);
                        }
                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取在线时长
     */
    @JavascriptInterface
    public int sdkGetOnlineTime(final JSONObject json) throws JSONException {
        try {
            LogHelper.i(TAG, "----js call native function:sdkGetOnlineTime:");
            ApplicationPrefUtils.getString(gameActivity, "37DATA", "ACTIVE_TIME", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * 打开子页面
     */
    @JavascriptInterface
    public void sdkOpenView(final JSONObject json) throws JSONException {
        if (null != json) {
            try {
                LogHelper.i(TAG, "----js call native function:sdkOpenView:" + json.toString());

                String strUrl = json.optString("url");
                boolean isHidden = json.optBoolean("ishidden");
                String statusBarColor = "0";
                String protocolHead = "http";
                try {
                    statusBarColor = json.optString("color", "0");
                    protocolHead = json.optString("ProtocolHead", "http");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(strUrl)) {
                    // A URL starting with weixin:, alipay:, alipays:, tel: or mqqopensdkapi: goes
                    // to the system as ACTION_VIEW; if no app handles it, the thrown exception is
                    // caught below.
                    if (strUrl.startsWith(IWebUrl.SCHEME_WEIXIN) || strUrl.startsWith(IWebUrl.SCHEME_ALIPAY) || strUrl.startsWith(IWebUrl.SCHEME_ALIPAYS) || strUrl.startsWith(IWebUrl.SCHEME_TEL) || strUrl.startsWith(IWebUrl.SCHEME_QQ_GROUP)) {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(strUrl));
                        gameActivity.startActivity(intent);
                        LogHelper.i(TAG, "----js call native function:sdkOpenView: seccess" + strUrl);
                    } else {

                        Bundle bundle = new Bundle();
                        bundle.putString("data", strUrl);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(GameActivity.getInstance(), PayActivity.class);
                        // All other URLs, http and https pages among them, open through
                        // GameActivity.startPayActivity with the ishidden flag; with any other
                        // host, nothing opens.
                        if (gameActivity instanceof GameActivity) {
                            ((GameActivity) gameActivity).startPayActivity(strUrl, isHidden);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * App支付
     */
    @JavascriptInterface
    public String sdkAppPay(final JSONObject json) throws JSONException {

        // A null payload returns "" without calling PayManager; on other paths the result is "" as
        // well, so payment results do not come back through this return value.
        if (null == json) {
            LogHelper.e(TAG, "----js call native function:sdkAppPay,ERROR! json is NULL!");
            return "";
        }

        LogHelper.i(TAG, "----js call native function:sdkAppPay:" + json.toString());

        PayManager.getInstance().goAppPay(json);

        return "";
    }

    /**
     * 同步支付信息
     */
    @JavascriptInterface
    public String sdkSyncPayInfo(final JSONObject json) throws JSONException {

        if (null == json) {
            LogHelper.e(TAG, "----js call native function:sdkSyncPayInfo,ERROR! json is NULL!");
            return "";
        }

        LogHelper.i(TAG, "----js call native function:sdkSyncPayInfo:" + json.toString());

        // The whole payload object goes to PayManager.setPayInfo without being checked here.
        PayManager.getInstance().setPayInfo(json);

        return "";
    }

}
