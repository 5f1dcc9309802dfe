/*
 * Robolectric tests of the bridge between the game's web page and native code. Each test resets
 * shared state through AppTestSupport, launches GameActivity and takes the page's WebView. It then
 * drives that page through prompt calls, WebViewClient and WebChromeClient hooks, or activity
 * lifecycle steps. Results are read back from stored preferences, counted log lines and requests
 * awaited on /sdk/event. The shadow WebView's last loaded URL or evaluated script is also checked,
 * along with the intents the activity starts.
 */
package com.game.h5;

import static com.game.h5.AppTestSupport.GAME_URL;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.game.sdk.utils.ApplicationPrefUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PageApiTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, because the exact log counts asserted below assume that nothing
        // from an earlier test is still counted.
        AppTestSupport.reset();
    }

    @Test
    public void pageCallsNativeApiThroughPrompt() throws Exception {
        GameActivity activity = AppTestSupport.launchGame();
        WebView page = AppTestSupport.pageView(activity.mWebView);

        // The account JSON carries the three values the test later expects in the "37DATA"
        // preferences: token t1, account player1 and uid u1.
        String account = "{\"token\":\"t1\",\"account\":\"player1\",\"uid\":\"u1\"}";
        // The first sync answers the page with an empty string. The same account is then synced a
        // second time, so the GDT count below can show that a repeated uid is not registered
        // again.
        assertEquals("", AppTestSupport.prompt(page, "sdkSyncAccount", account));
        AppTestSupport.prompt(page, "sdkSyncAccount", account);
        assertEquals("t1", ApplicationPrefUtils.getString(activity, "37DATA", "token", ""));
        assertEquals("player1", ApplicationPrefUtils.getString(activity, "37DATA", "account", ""));
        assertEquals("u1", ApplicationPrefUtils.getString(activity, "37DATA", "uid", ""));
        // The uid and account name are also expected on /sdk/event as EXT_INFO, renamed puid and
        // puname. That report is awaited rather than asserted at once.
        AppTestSupport.awaitReceived("/sdk/event", "EXT_INFO", "{\"puid\":\"u1\",\"puname\":\"player1\"}");
        assertEquals("GDT's register once a uid", 1, AppTestSupport.countLogs("GDTAction", "logAction REGISTER"));

        // A null argument is still answered with the app info JSON, whose PACKAGE_NAME is the
        // app's package.
        JSONObject appInfo = new JSONObject(AppTestSupport.prompt(page, "sdkGetAppInfo", null));
        assertEquals("com.p37.g535.wddg", appInfo.getString("PACKAGE_NAME"));
        // An empty-string argument is accepted too. Only the presence of the onlineTime key is
        // checked, not its value.
        JSONObject onlineTime = new JSONObject(AppTestSupport.prompt(page, "sdkGetOnlineTime", ""));
        assertTrue(onlineTime.has("onlineTime"));
        // The two failure answers differ: a known name with unparsable JSON gives "", while an
        // unknown name gives null.
        assertEquals("no JSON is answered empty", "", AppTestSupport.prompt(page, "sdkToast", "not json"));
        assertNull("an unknown name goes to the default handling", AppTestSupport.prompt(page, "sdkUnknown", "{}"));
    }

    @Test
    public void savedTokenJoinsGameUrlUntilAccountChanges() throws Exception {
        GameActivity activity = AppTestSupport.launchGame();
        WebView page = AppTestSupport.pageView(activity.mWebView);

        // The token holds a space so the reload can show URL encoding: "abc 1" becomes "abc%201"
        // in the query appended to GAME_URL.
        AppTestSupport.prompt(page, "sdkSyncToken", "{\"token\":\"abc 1\"}");
        activity.reLoadUrl();
        assertEquals(GAME_URL + "?token=abc%201", shadowOf(page).getLastLoadedUrl());

        // The test expects the account change to reload within 800 ms of main-looper time, so the
        // looper is advanced that far first. Afterwards the last URL is bare GAME_URL, showing the
        // saved token was dropped.
        AppTestSupport.prompt(page, "sdkChangeAccount", "{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(GAME_URL, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void lifeCycleIsToldToPage() throws Exception {
        ActivityController<GameActivity> controller = AppTestSupport.launch();
        WebView page = AppTestSupport.pageView(controller.get().mWebView);

        // Only the last evaluated script can be compared, so each lifecycle step is checked right
        // after it. The state name is passed to sdkLifeCycle through a javascript: URL.
        controller.pause();
        assertEquals("javascript:sdkLifeCycle(\"pause\")", shadowOf(page).getLastEvaluatedJavascript());
        controller.resume();
        assertEquals("javascript:sdkLifeCycle(\"resume\")", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void appSchemeOpensItsAppInsteadOfLoading() throws Exception {
        GameActivity activity = AppTestSupport.launchGame();
        WebView page = AppTestSupport.pageView(activity.mWebView);

        // Returning true keeps the WebView from loading the weixin: URL. Instead the activity is
        // expected to start an ACTION_VIEW intent for it, and the page's last loaded address stays
        // GAME_URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/business/?t=1"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("weixin://dl/business/?t=1", started.getDataString());
        assertEquals(GAME_URL, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void photoUploadAsksPermissionsTakesPictureAndAnswersPage() throws Exception {
        GameActivity activity = AppTestSupport.launchGame();
        WebView page = AppTestSupport.pageView(activity.mWebView);
        // Records every value passed to the file chooser callback, in order, so each round can
        // check what the page was answered; a null entry means nothing was chosen.
        final List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        };

        // With capture enabled, the test expects a permission request with code 1101 for camera
        // and storage before any camera intent is started.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, chooser(true));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1101, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        // Camera granted but storage denied should answer null at once. remove(0) empties the list
        // so the next round's answer is again at index 0.
        activity.onRequestPermissionsResult(1101, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull("camera without storage answers nothing chosen", answers.remove(0));

        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, chooser(true));
        // Granting in the shadow application as well as in the result array makes any later
        // permission check by the activity pass too.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(1101, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The EXTRA_OUTPUT URI of the camera intent is what the page must receive. The result
        // carries null data, as when a camera writes only to that output.
        Uri picture = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{picture}, answers.get(0));

        // Without capture the chooser opens ACTION_GET_CONTENT directly. Cancelling it is answered
        // with null, which gives the second recorded entry.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, chooser(false));
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    @Test
    public void systemWebViewLoadsAndAnswersAsTheX5One() throws Exception {
        GameActivity activity = AppTestSupport.launchGame();
        assertTrue("the app runs on X5 once its environment is ready", activity.mWebView instanceof GameX5WebView);

        // getWebView with false is expected to give a GameSystemWebView, not the X5 view the
        // activity runs on. The manager's loadUrl and the prompt bridge must reach this view as
        // well.
        WebView page = (WebView) GameWebViewManager.getInstance().getWebView(activity, false);
        assertTrue(page instanceof GameSystemWebView);
        GameWebViewManager.getInstance().loadUrl(GAME_URL);
        assertEquals(GAME_URL, shadowOf(page).getLastLoadedUrl());
        JSONObject appInfo = new JSONObject(AppTestSupport.prompt(page, "sdkGetAppInfo", "{}"));
        assertEquals("com.p37.g535.wddg", appInfo.getString("PACKAGE_NAME"));
    }

    private static WebChromeClient.FileChooserParams chooser(final boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return capture;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }
}
