/*
 * Robolectric tests of the app's reports to the vendor servers: activation and heartbeats after
 * launch, attribution after registration, and how the network API tells failures apart. Each test
 * starts from AppTestSupport.reset, so singletons and recorded requests from earlier tests don't
 * carry over. Reports are checked by waiting until VendorServer has recorded a matching request.
 */
package com.game.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.game.sdk.net.SDKNetworkApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class DataReportTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void activationStartsHeartbeatAtServersInterval() throws Exception {
        // A one-second interval lets two heartbeats arrive within await's 200 rounds; the finally
        // block puts back 30.
        VendorServer.setOnlineInterval(1);
        AppTestSupport.grantStartupPermissions();
        GameActivity activity = AppTestSupport.launchGame();
        try {
            Map<String, String> activation = AppTestSupport.awaitReceived("/sdk/active", "PACKAGE_NAME", "com.p37.g535.wddg");
            // 32 lowercase hex digits is the shape of an MD5 hex digest.
            assertTrue(activation.get("DEVICE_CODE").matches("[0-9a-f]{32}"));
            assertEquals("no OAID yet, no second device code", "", activation.get("DEVICE_CODE2"));
            AppTestSupport.await("two heartbeats a second apart", new AppTestSupport.Condition() {
                @Override
                public boolean holds() {
                    return VendorServer.received("/sdk/online").size() >= 2;
                }
            });
            // Both heartbeats must carry the same ONLINE_GUID: one session keeps one GUID across
            // beats.
            String guid = VendorServer.received("/sdk/online").get(0).get("ONLINE_GUID");
            assertEquals(guid, VendorServer.received("/sdk/online").get(1).get("ONLINE_GUID"));

            String[] asked = {Manifest.permission.READ_PHONE_STATE};
            // Request code 1000 is the code of the startup permission request; granting phone
            // state here leads to a second activation.
            activity.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_GRANTED});
            AppTestSupport.await("the second activation's answer", new AppTestSupport.Condition() {
                @Override
                public boolean holds() {
                    // Waits for exactly two logged activation answers, the one from launch and the
                    // one after the grant.
                    return AppTestSupport.countLogs("H5SDK", "sdk/active =>") == 2;
                }
            });
            // Running the main looper's remaining work first lets the handling of the second
            // answer log before the count is taken; a zero count means it did not start another
            // heartbeat.
            AppTestSupport.idle();
            assertEquals("the heartbeat starts once", 0, AppTestSupport.countLogs("H5SDK", "answer not handled"));
        } finally {
            VendorServer.setOnlineInterval(30);
            // The activity's Timer, read by reflection, is cancelled so its heartbeats don't reach
            // the server during later tests.
            java.lang.reflect.Field timer = GameActivity.class.getDeclaredField("timer");
            timer.setAccessible(true);
            ((Timer) timer.get(activity)).cancel();
        }
    }

    @Test
    public void registrationSendsAttributionAndAppLogRegister() throws Exception {
        GameActivity activity = AppTestSupport.launchGame();
        WebView page = AppTestSupport.pageView(activity.mWebView);

        AppTestSupport.prompt(page, "sdkSyncAccount", "{\"uid\":\"u7\",\"account\":\"player7\",\"type\":\"reg\"}");
        // The registration prompt's answer is not checked; the test waits for the attribution
        // request with TUIA_TYPE 3 and then counts one register event in the AppLog log.
        AppTestSupport.awaitReceived("/sdk/tuia", "TUIA_TYPE", "3");
        assertEquals(1, AppTestSupport.countLogs("AppLog", "onEventRegister method=account"));
    }

    @Test
    public void networkApiTellsServerErrorFromNetworkError() throws Exception {
        // Capacity 2 holds the answers of both requests; poll waits up to 20 seconds, and a
        // missing answer fails the test.
        final BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);
        SDKNetworkApi api = new SDKNetworkApi(new SDKNetworkApi.SDKNetworkCallback() {
            @Override
            public void onSDKSuccess(JSONObject result) {
                answers.add("success " + result);
            }

            @Override
            public void onNetworkError() {
                answers.add("network error");
            }

            @Override
            public void onServerError(String msg) {
                answers.add("server error " + msg);
            }
        });
        api.postRequest("https://pay.vendor.example/paygate.php?c=query&a=order_pay", new HashMap<String, String>());
        // The server answers this path with HTTP 500, which must reach onServerError with the
        // status in its message, not onNetworkError.
        assertTrue(answers.poll(20, TimeUnit.SECONDS).startsWith("server error HTTP 500"));
        // Port 1 on the data host takes no connection, so this request fails before any HTTP
        // answer and must count as a network error.
        api.postRequest("https://data.vendor.example:1/sdk/event", new HashMap<String, String>());
        assertEquals("network error", answers.poll(20, TimeUnit.SECONDS));
    }
}
