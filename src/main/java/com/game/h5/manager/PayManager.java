/*
 * Starts WeChat mini-program payments, then polls a payment server for each queued order until the
 * order is settled or its retries run out, reporting orders answered with code 1 through
 * GDTReportManager. init registers the WeChat API for an app id, and goAppPay launches the mini
 * program with the order's prepay id on the main thread. setPayInfo queues an order in the shared
 * static list. getPayResult starts a two-second timer whose ticks call getPayCallBackResult, which
 * sends a query for each order whose backoff delay has passed. Each query runs on a short-lived
 * looper thread, and its reply updates or removes the order's entry under the list's lock.
 */
package com.game.h5.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.game.h5.GameActivity;
import com.game.sdk.net.SDKNetworkApi;
import com.game.sdk.utils.CommonUtils;
import com.game.sdk.utils.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PayManager {
    public static String APP_ID = "";
    private static PayManager instance;
    /**
     * Shared by the timer thread and every query thread. Loops over it are wrapped in synchronized
     * on the list itself, as a synchronized list requires for iteration.
     */
    private static List<PayInfo> listPayInfo = Collections.synchronizedList(new ArrayList<PayInfo>());
    private IWXAPI api;
    private boolean isSupportAppPay = false;
    private Timer timer;
    private TimerTask timerTask;

    private PayManager() {
    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from building two
     * instances.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * An empty app id leaves app pay switched off and the WeChat API unset, so goAppPay then only
     * shows an error toast. APP_ID is stored either way.
     */
    public void init(Context context, String appid) {
        Logger.i("PayManager init(),appid:" + appid);
        APP_ID = appid;
        if (TextUtils.isEmpty(appid)) {
            this.isSupportAppPay = false;
            return;
        }
        this.api = WXAPIFactory.createWXAPI(context, appid, false);
        this.api.registerApp(appid);
        this.isSupportAppPay = true;
    }

    public boolean isSupportAppPay() {
        return this.isSupportAppPay;
    }

    public void goAppPay(final JSONObject orderJson) {
        Logger.i("goAppPay()");
        // This start notice is posted to the main looper rather than shown on the calling thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showToast(GameActivity.getInstance(), "开始appPay");
            }
        });
        if (!isSupportAppPay()) {
            Logger.e("AppPay not support! goAppPay fail!");
            CommonUtils.showToast(GameActivity.getInstance(), "App支付环境异常，请联系客服处理~ ");
        } else if (this.api == null) {
            Logger.e("wx api not init! goAppPay fail!");
            CommonUtils.showToast(GameActivity.getInstance(), "App支付尚未初始化，请联系客服处理~ ");
        } else if (orderJson == null || TextUtils.isEmpty(orderJson.toString())) {
            CommonUtils.showToast(GameActivity.getInstance(), "App支付参数为空");
        } else {
            // The WeChat request is sent from the main thread, after the checks above have run on
            // the caller's thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PayManager.this.doAppRealPay(orderJson);
                }
            });
        }
    }

    private void doAppRealPay(JSONObject orderJson) {
        Logger.i("goAppPay() doAppRealPay:" + (orderJson == null ? "" : orderJson.toString()));
        if (orderJson == null || TextUtils.isEmpty(orderJson.toString())) {
            Logger.e("doAppRealPay() App支付参数为空");
            return;
        }
        String appid = orderJson.optString("app_id", "");
        String originalId = orderJson.optString("original_id", "");
        String prepayId = orderJson.optString("prepay_id", "");
        // All three fields are required. If any is empty or absent, the user sees a
        // missing-parameters toast and nothing is sent.
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(prepayId) && !TextUtils.isEmpty(originalId)) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // The mini program's index page receives both ids as query parameters; for example,
            // appId wx1 and prepayId p9 give pages/index/index?appId=wx1&prepayId=p9.
            String path = "pages/index/index?appId=" + appid + "&prepayId=" + prepayId;
            req.userName = originalId;
            req.path = path;
            // 0 is the release type among the WeChat SDK's mini-program types.
            req.miniprogramType = 0;
            this.api.sendReq(req);
            return;
        }
        CommonUtils.showToast(GameActivity.getInstance(), "支付失败，缺少必要参数[-1]");
    }

    /**
     * Each call appends a new entry with request count 0 and request time 0, without checking for
     * an order already queued. A missing order_id or money becomes an empty string.
     */
    public void setPayInfo(JSONObject json) {
        String orderId = json.optString("order_id", "");
        String money = json.optString("money", "");
        PayInfo payInfo = new PayInfo();
        payInfo.setOrderId(orderId);
        payInfo.setMoney(money);
        listPayInfo.add(payInfo);
    }

    /**
     * Queue orders with setPayInfo first, since a tick that finds the list empty cancels the
     * timer. A second call while the timer runs changes nothing.
     */
    public void getPayResult() {
        initTimer();
        startTimer();
    }

    public void pausePayResult() {
        cancelTimer();
    }

    public void callbackPayResult(final HashMap<String, Object> requestHashMap) {
        // Needs a non-empty order_no. money must also be present, since it is read with toString
        // inside the background task.
        if (requestHashMap != null && !TextUtils.isEmpty((String) requestHashMap.get("order_no"))) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The order id replaces the %s placeholder.
                    String orderQueryUrl = "https://pay.vendor.example/paygate.php?c=query&a=order_pay&order_id=%s";
                    final String orderID = requestHashMap.get("order_no").toString();
                    final String money = requestHashMap.get("money").toString();
                    String url = String.format(orderQueryUrl, orderID);
                    SDKNetworkApi networkApi = new SDKNetworkApi(new SDKNetworkApi.SDKNetworkCallback() {
                        @Override
                        public void onSDKSuccess(JSONObject result) {
                            Logger.i(" getPayResult type: ,callbackSuccess:" + result.toString());
                            result.optString("msg");
                            synchronized (PayManager.listPayInfo) {
                                // Finds the first entry with this order id. If the order is no
                                // longer queued, for instance after an earlier reply removed it,
                                // the reply is ignored.
                                int index = -1;
                                for (int i = 0; i < PayManager.listPayInfo.size(); i++) {
                                    if (PayManager.listPayInfo.get(i).getOrderId().equals(orderID)) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index >= 0) {
                                    // Code 1 is the only reply that triggers the GDT reports; the
                                    // entry is then removed.
                                    if (1 == result.optInt("code")) {
                                        GDTReportManager.getInstance().reportGDTPayNumData();
                                        GDTReportManager.getInstance().reportGDTPayData(money);
                                        PayManager.listPayInfo.get(index).setIsSuccess(true);
                                        PayManager.listPayInfo.remove(index);
                                    } else if (result.optInt("code") != 0) {
                                        // Any other non-zero code also ends polling for this
                                        // order, without a report.
                                        PayManager.listPayInfo.get(index).setIsSuccess(true);
                                        PayManager.listPayInfo.remove(index);
                                    } else {
                                        // Code 0 keeps the order pending: the count rises by one,
                                        // and the entry stays until a code-0 reply finds the count
                                        // at maxRequestCount or more.
                                        int lastCount = PayManager.listPayInfo.get(index).getRequestCount();
                                        // The time is recorded only by the reply that finds the
                                        // count at 1 and is never moved again, so every later
                                        // backoff delay is measured from that moment.
                                        if (lastCount == 1) {
                                            PayManager.listPayInfo.get(index).setRequestTime((int) (System.currentTimeMillis() / 1000));
                                        }
                                        PayManager.listPayInfo.get(index).setRequestCount(lastCount + 1);
                                        PayManager.listPayInfo.get(index).setIsSuccess(false);
                                        if (lastCount >= PayManager.maxRequestCount) {
                                            PayManager.listPayInfo.remove(index);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNetworkError() {
                        }

                        @Override
                        public void onServerError(String msg) {
                        }
                    });
                    HashMap<String, String> map = new HashMap<>();
                    map.put("timeStamp", "" + System.currentTimeMillis());
                    networkApi.postRequest(url, map);
                    // The request runs on a thread of its own, so this thread's looper has done its work.
                    Looper.myLooper().quit();
                }
            };
            // Each query gets a thread of its own with a looper for the Handler, and the task runs
            // 100 ms after the loop starts.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    new Handler().postDelayed(runnable, 100L);
                    Looper.loop();
                }
            }.start();
        }
    }

    /**
     * Runs on the timer thread every two seconds. The list lock is held only while query threads
     * are started; each reply takes the lock again on its own thread.
     */
    private void getPayCallBackResult() {
        synchronized (listPayInfo) {
            // Once the last order has been removed, the next tick cancels the timer.
            if (listPayInfo.size() == 0) {
                cancelTimer();
                return;
            }
            for (int i = 0; i < listPayInfo.size(); i++) {
                int requestCount = listPayInfo.get(i).getRequestCount();
                if (requestCount > maxRequestCount) {
                    listPayInfo.get(i).setIsSuccess(true);
                } else {
                    // Query again once 2^count seconds have passed since the recorded time
                    int currentTime = (int) (System.currentTimeMillis() / 1000);
                    // A new entry has count 0 and time 0, so it is queried on the first tick.
                    // After a code-0 reply the count is 1 and the time still 0, so it is queried
                    // on the next tick. That reply sets the time to now and the count to 2, so the
                    // next query waits 4 seconds, then 8, 16, 32 and 64 seconds from that same
                    // time. The count only changes when a reply arrives, so a slow reply can let a
                    // later tick query the same order again.
                    int delaySecond = (int) Math.pow(2.0d, requestCount);
                    int time = listPayInfo.get(i).getRequestTime();
                    if (currentTime - time >= delaySecond) {
                        HashMap<String, Object> requestHashMap = new HashMap<>();
                        try {
                            String orderNo = listPayInfo.get(i).getOrderId();
                            String money = listPayInfo.get(i).getMoney();
                            requestHashMap.put("order_no", orderNo);
                            requestHashMap.put("money", money);
                            callbackPayResult(requestHashMap);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    private void initTimer() {
        // A cancelled Timer cannot be scheduled again. cancelTimer therefore drops both objects,
        // and this builds fresh ones on the next getPayResult.
        if (this.timer == null && this.timerTask == null) {
            this.timer = new Timer();
            this.timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        Logger.i(" getPayResult type: ,timerTask :");
                        PayManager.this.getPayCallBackResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    /**
     * Also clears timerRun, so that startTimer will schedule the new timer that initTimer creates
     * next time.
     */
    private void cancelTimer() {
        if (this.timer == null || this.timerTask == null) {
            return;
        }
        this.timerTask.cancel();
        this.timerTask = null;
        this.timer.cancel();
        this.timer = null;
        timerRun = false;
    }

    private void startTimer() {
        if (!timerRun && this.timer != null && this.timerTask != null) {
            timerRun = true;
            // First tick after two seconds, then every two seconds.
            this.timer.schedule(this.timerTask, 2000L, 2000L);
        }
    }

    /**
     * Tracks one queued order. requestCount counts code-0 replies, and requestTime holds the epoch
     * second used as the backoff base. As an inner class, each instance keeps a reference to the
     * PayManager that created it.
     */
    public class PayInfo {
        private String money;
        private String orderId;
        private int requestTime;
        private boolean isSuccess = false;
        private int requestCount = 0;

        public PayInfo() {
        }

        public String getMoney() {
            return this.money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getOrderId() {
            return this.orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getRequestTime() {
            return this.requestTime;
        }

        public void setRequestTime(int requestTime) {
            this.requestTime = requestTime;
        }

        public int getRequestCount() {
            return this.requestCount;
        }

        public void setRequestCount(int requestCount) {
            this.requestCount = requestCount;
        }

        public boolean getIsSuccess() {
            return this.isSuccess;
        }

        public void setIsSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }

    /**
     * Static and shared by all users of the class; true between startTimer and cancelTimer.
     */
    private static boolean timerRun = false;
    /**
     * A code-0 reply that finds the count at this value or above removes the order, so at most
     * seven code-0 replies are handled per order.
     */
    private static int maxRequestCount = 6;
}
