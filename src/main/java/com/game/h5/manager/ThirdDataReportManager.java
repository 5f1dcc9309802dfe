/*
 * Sets up the AppLog analytics SDK from launch parameters and sends user and event reports through
 * one shared instance, all gated by the jrtt flag held in UserInformation. getInstance keeps a
 * single instance and swaps in the newest Context on each call. init checks the referer, the flag,
 * the app name and the app id, then builds an InitConfig and calls AppLog.init. setUniqueUid,
 * setRegister and reportPurchase each re-check the flag on their own, and none of them checks
 * whether init completed. setPurchase reads a local config file and can fire one simulated
 * purchase through reportPurchase.
 */
package com.game.h5.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.game.sdk.utils.FileUtils;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.UserInformation;

import java.util.HashMap;

/**
 * Description 第三方推广数据管理类，根据游戏启动参数初始化数据上报接口
 */
public class ThirdDataReportManager {
    // 单例、上下文、今日头条应用名称、appid
    private static ThirdDataReportManager instance;
    private Context context;
    private String jrttAppName;
    private String jrttAppid;

    private ThirdDataReportManager(Context context) {
        this.context = context;
    }

    // 获取实例化第三方数据上报单例
    public static ThirdDataReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdDataReportManager(context);
        } else {
            // Each later call replaces the stored Context, so init, setPurchase and its toast use
            // whichever Context was passed in last.
            instance.context = context;
        }
        return instance;
    }

    /**
     * isReportData(). 判断是否需要上报数据
     * @return true 表示上报数据
     */
    private boolean isReportData() {
        //current basic jrtt
        if ("1".equals(UserInformation.getInstance().getIsJrtt())) {
            // Only the exact string "1" turns reporting on; null or any other value turns off
            // every gated method below.
            return true;
        }
        return false;
    }

    /**
     * 初始化第三方数据上报工具参数
     * @param referer
     */
    public void init(String referer) {
        // The checks run in order: referer, flag, app name, app id. The first one that fails logs
        // and returns, and AppLog is then never initialised by this call.
        if (TextUtils.isEmpty(referer)) {
            Logger.e("referer为空，忽略今日头条数据上报");
            return;
        }
        if (!isReportData()) {
            Logger.e("非JRTT，忽略数据上报");
            return;
        }

        jrttAppName = UserInformation.getInstance().getJrttAppName();
        if (TextUtils.isEmpty(jrttAppName)) {
            Logger.e("jrttAppName 为空，忽略数据上报");
            return;
        }
        try {
            // Only a thrown exception stops init here; a null or empty id is not checked and is
            // still passed to InitConfig.
            jrttAppid = UserInformation.getInstance().getJrttAppId();
        } catch (Exception e) {
            Logger.e("今日头条appid获取失败");
            return;
        }

        Logger.i("今日头条appid：" + jrttAppid + ",jrttAppName:" + jrttAppName + ",referer:" + referer);
        // The referer from the game's launch parameters becomes InitConfig's second argument, next
        // to the app id.
        InitConfig config = new InitConfig(jrttAppid, referer);
        config.setUriConfig(0);
        AppLog.setEnableLog(false);
        config.setEnablePlay(true);

        AppLog.init(context, config);

        HashMap<String, Object> headerMap = new HashMap<>();
        AppLog.setHeaderInfo(headerMap);
    }

    // 今日头条onResume，目前不做上报
    public void onResume() {
        // Both branches simply return, so onResume and onPause currently report nothing whatever
        // the flag is.
        if (!isReportData()) {
            return;
        }
    }

    // 今日头条onPause，目前不做上报
    public void onPause() {
        if (!isReportData()) {
            return;
        }
    }

    // 今日头条，设置用户唯一ID
    public void setUniqueUid(String uid) {
        if (isReportData()) {
            AppLog.setUserUniqueID(uid);
        }
    }

    // 今日头条，注册事件上报（手机注册/账号注册）
    public void setRegister(String type) {
        if (isReportData()) {
            // Only "phonereg" is reported as a mobile registration and any other type as an
            // account one; a null type throws, because equals is called on it.
            if (type.equals("phonereg")) {
                GameReportHelper.onEventRegister("mobile", true);
            } else {
                GameReportHelper.onEventRegister("account", true);
            }
        }
    }

    public void setPurchase() {
        try {
            // 读取jrtt_simulate_file.cfg，值为1时上报一次模拟充值并提示
            String jrttSimulate = FileUtils.readFile(context, "jrtt_simulate_file.cfg");
            Logger.i("JRTTSM, jrttSimulate:" + jrttSimulate);
            // The match is exact, so file content such as "1 " with a trailing space does not
            // trigger the simulated purchase.
            if (jrttSimulate.equals("1")) {
                // getInstance returns this same singleton here and sets its context again to the
                // one it already holds.
                boolean rs = getInstance(context).reportPurchase( "1");
                if (rs) {
                    Toast.makeText(context, "成功发送今日头条充值模拟数据！", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * 发送今日头条充值事件
     */
    public boolean reportPurchase(String money) {
        boolean res = false;
        if (!isReportData()) {
            Logger.d("reportPurchase() jrtt ignore! gameDataType:");
            return false;
        }

        try {
            int iMoney;
            try {
                // The value is parsed as a float and truncated toward zero, so "12.9" gives 12 and
                // "0.5" gives 0; null or "abc" throws and falls back to 1.
                float fMoney = Float.parseFloat(money);
                iMoney = (int)fMoney;
            } catch (Exception e) {
                // 金额解析失败时按1上报
                iMoney = 1;
            }
            Logger.i("JRTTSM, money:" + iMoney);

            // Reports one successful purchase of iMoney with the given currency sign; the
            // remaining descriptive fields are sent as null.
            GameReportHelper.onEventPurchase(null, null, null, 1, null, "\u00a5", true, iMoney);
            // Reached only when the SDK call returned without throwing; a thrown exception is
            // printed and false is returned instead.
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

}
