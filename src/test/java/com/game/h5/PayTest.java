/*
 * Robolectric tests of the payment paths. A page request launches a WeChat mini program through
 * the open SDK stub, and WXEntryActivity's callback toasts the result and brings GameActivity
 * back. A stored order is polled against a test vendor server until it is paid and reported to
 * GDT, and sdkOpenView opens pay pages or hands payment-app schemes to their apps. The checks use
 * stub log lines counted by AppTestSupport, Robolectric's toast and intent records, and the order
 * list held statically in PayManager.
 */
package com.game.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.game.h5.manager.PayManager;
import com.p37.g535.wddg.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import example.vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void appPayLaunchesMiniProgramOrTellsMissingParameter() throws Exception {
        GameActivity activity = AppTestSupport.launchGame();
        WebView page = AppTestSupport.pageView(activity.mWebView);

        // In a complete request, original_id becomes userName, while app_id and prepay_id are
        // joined into the mini program path as appId=wxa1&prepayId=wx201.
        AppTestSupport.prompt(page, "sdkAppPay", "{\"app_id\":\"wxa1\",\"original_id\":\"gh_01\",\"prepay_id\":\"wx201\"}");
        // The launch is checked only after idle, so it is not expected to happen inside prompt
        // itself.
        AppTestSupport.idle();
        assertEquals(1, AppTestSupport.countLogs("WXAPI",
                "userName=gh_01 path=pages/index/index?appId=wxa1&prepayId=wx201 miniprogramType=0"));

        // With prepay_id left out, the test expects the missing-parameter toast and no second
        // sendReq, so the sendReq log count stays at one.
        AppTestSupport.prompt(page, "sdkAppPay", "{\"app_id\":\"wxa1\",\"original_id\":\"gh_01\"}");
        AppTestSupport.idle();
        assertEquals("支付失败，缺少必要参数[-1]", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppTestSupport.countLogs("WXAPI", "sendReq"));
    }

    @Test
    public void weChatCallbackTellsPayResultAndBringsGameBack() throws Exception {
        AppTestSupport.launchGame();

        // The SDK stub turns this intent into a mini program answer with extMsg "true". The entry
        // activity is expected to toast success, finish, and start GameActivity.
        WXEntryActivity paid = Robolectric.buildActivity(WXEntryActivity.class, callback("true")).setup().get();
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isFinishing());
        Intent game = shadowOf(paid).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());

        // Without the extra, the answer's extMsg is null, which must be shown as unpaid while
        // GameActivity is still brought back.
        WXEntryActivity unpaid = Robolectric.buildActivity(WXEntryActivity.class, callback(null)).setup().get();
        assertEquals("未支付！", ShadowToast.getTextOfLatestToast());
        assertEquals(GameActivity.class.getName(), shadowOf(unpaid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedOrderIsPolledUntilPaidThenReported() throws Exception {
        ActivityController<GameActivity> controller = AppTestSupport.launch();
        WebView page = AppTestSupport.pageView(controller.get().mWebView);
        // The list is read once, so the later checks see order changes only if PayManager updates
        // this same list object.
        final List<?> orders = (List<?>) AppTestSupport.getStatic(PayManager.class, "listPayInfo");

        // Order o-100 is stored here; the pause and resume that follow are what the test expects
        // to start its queries.
        AppTestSupport.prompt(page, "sdkSyncPayInfo", "{\"order_id\":\"o-100\",\"money\":\"6\"}");
        controller.pause().resume();
        awaitQueries(1);
        // Waits until the first, unpaid answer is counted on the stored PayInfo, so the
        // no-PURCHASE check runs after that answer and not before it.
        AppTestSupport.await("the unpaid answer", new AppTestSupport.Condition() {
            @Override
            public boolean holds() throws Exception {
                return ((PayManager.PayInfo) orders.get(0)).getRequestCount() == 1;
            }
        });
        assertEquals(0, AppTestSupport.countLogs("GDTAction", "PURCHASE"));

        // Once the server marks the order paid, the next query should answer paid. The order then
        // leaves the list, and GDT gets one ADD_TO_CART and one PURCHASE.
        VendorServer.markOrder("o-100", 1);
        awaitQueries(2);
        AppTestSupport.await("the paid order dropped", new AppTestSupport.Condition() {
            @Override
            public boolean holds() {
                return orders.isEmpty();
            }
        });
        assertEquals(1, AppTestSupport.countLogs("GDTAction", "logAction ADD_TO_CART"));
        assertEquals(1, AppTestSupport.countLogs("GDTAction", "logAction PURCHASE {\"value\":150}"));

        // A new order o-200 is stored before a late result for the already dropped o-100 arrives
        // through callbackPayResult, keyed by order_no and money.
        AppTestSupport.prompt(page, "sdkSyncPayInfo", "{\"order_id\":\"o-200\",\"money\":\"6\"}");
        HashMap<String, Object> lateQuery = new HashMap<>();
        lateQuery.put("order_no", "o-100");
        lateQuery.put("money", "6");
        PayManager.getInstance().callbackPayResult(lateQuery);
        // Done once at least three H5SDK lines mention order o-100 and no thread's stack holds a
        // frame of a PayManager nested class. Only then are the list and the PURCHASE count stable
        // to read.
        AppTestSupport.await("the late answer handled and the query threads ended", new AppTestSupport.Condition() {
            @Override
            public boolean holds() {
                if (AppTestSupport.countLogs("H5SDK", "order o-100") < 3) {
                    return false;
                }
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().startsWith(PayManager.class.getName() + "$")) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        // The late answer must neither drop o-200 nor report o-100's purchase a second time.
        assertEquals(1, orders.size());
        assertEquals("o-200", ((PayManager.PayInfo) orders.get(0)).getOrderId());
        assertEquals(1, AppTestSupport.countLogs("GDTAction", "logAction PURCHASE"));
    }

    @Test
    public void openViewShowsPayPageWithRefererOrHandsSchemeToItsApp() throws Exception {
        GameActivity activity = AppTestSupport.launchGame();
        WebView page = AppTestSupport.pageView(activity.mWebView);

        // PayActivity is built from the intent GameActivity started. It must load the https URL
        // with the default Referer header.
        AppTestSupport.prompt(page, "sdkOpenView", "{\"url\":\"https://pay.vendor.example/h5pay?id=1\"}");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("https://pay.vendor.example/h5pay?id=1", shadowOf(pay.myWebView).getLastLoadedUrl());
        assertEquals("https://h5.vendor.example/", shadowOf(pay.myWebView).getLastAdditionalHttpHeaders().get("Referer"));

        // After sdkSetReferer the next pay page carries the new Referer. With ishidden true, the
        // page must finish once setup has resumed it.
        AppTestSupport.prompt(page, "sdkSetReferer", "{\"referer\":\"https://club.vendor.example/\"}");
        AppTestSupport.prompt(page, "sdkOpenView", "{\"url\":\"https://pay.vendor.example/h5pay?id=2\",\"ishidden\":true}");
        pay = Robolectric.buildActivity(PayActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("https://club.vendor.example/", shadowOf(pay.myWebView).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue("a hidden pay page closes on resume", pay.isFinishing());
        // Inside the pay page, an alipays: URL is overridden and handed to an ACTION_VIEW intent
        // instead of being loaded.
        assertTrue(shadowOf(pay.myWebView).getWebViewClient().shouldOverrideUrlLoading(pay.myWebView, "alipays://platformapi/startapp"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(pay).getNextStartedActivity().getAction());

        // A weixin: URL given to sdkOpenView skips PayActivity: GameActivity itself starts
        // ACTION_VIEW with that URL.
        AppTestSupport.prompt(page, "sdkOpenView", "{\"url\":\"weixin://wap/pay?prepayid=9\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("weixin://wap/pay?prepayid=9", started.getDataString());
    }

    /**
     * The stub's handleIntent only acts on a "type" extra equal to WXLaunchMiniProgram.TYPE, which
     * is 19. A null extMsg leaves the extra out, so the answer's extMsg is null.
     */
    private static Intent callback(String extMsg) {
        Intent intent = new Intent(AppTestSupport.app(), WXEntryActivity.class);
        intent.putExtra("type", 19);
        if (extMsg != null) {
            intent.putExtra("extMsg", extMsg);
        }
        return intent;
    }

    /**
     * Waits until the server holds at least count order queries and the one numbered count is for
     * o-100; for count 2 that is index 1. The size test comes first, so get never runs on too
     * short a list.
     */
    private static void awaitQueries(final int count) throws Exception {
        AppTestSupport.await(count + " order queries", new AppTestSupport.Condition() {
            @Override
            public boolean holds() {
                List<Map<String, String>> queries = VendorServer.received(VendorServer.ORDER_QUERY_PATH);
                return queries.size() >= count && "o-100".equals(queries.get(count - 1).get("order_id"));
            }
        });
    }
}
