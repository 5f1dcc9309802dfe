package com.game.h5;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.game.h5.manager.ActivityResultManager;
import com.game.h5.manager.DataReportManager;
import com.game.h5.manager.NotchScreenManager;
import com.game.h5.manager.PayManager;
import com.game.h5.manager.ThirdDataReportManager;
import com.game.sdk.utils.PermissionManager;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import example.vendor.VendorServer;

/**
 * Starts the app as the launcher does, with the vendor servers' stand-in, and plays the page.
 */
final class AppTestSupport {
    /**
     * The URL the launched page must load. prompt also passes it as the URL of the calling page.
     */
    static final String GAME_URL = "https://h5.vendor.example/game/index.html";

    private AppTestSupport() {
    }

    /**
     * The first commit's singletons keep their first activity, so each test starts them afresh;
     * the app is started once the X5 environment has finished its start, as on a phone.
     */
    static void reset() throws Exception {
        VendorServer.start();
        // Requests left from an earlier test are dropped, so counts and lookups see only this
        // test's.
        VendorServer.clearReceived();
        for (Class<?> singleton : new Class<?>[]{GameWebViewManager.class, PermissionManager.class, PayManager.class,
                DataReportManager.class, ThirdDataReportManager.class, NotchScreenManager.class,
                ActivityResultManager.class}) {
            // Each class must declare a static field named exactly "instance", or getDeclaredField
            // throws.
            setStatic(singleton, "instance", null);
        }
        ((List<?>) getStatic(PayManager.class, "listPayInfo")).clear();
        setStatic(PayManager.class, "timerRun", false);
        GameConfig.NEW_REQUEST_REFERER = "";
        // This waits at most 200 × 50 ms = 10 s for the X5 core, then goes on even if it never
        // finished.
        for (int i = 0; i < 200 && !QbSdk.isTbsCoreInited(); i++) {
            Thread.sleep(50);
        }
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField sees only fields declared on this class, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null receiver works only for static fields. A final field throws
        // IllegalAccessException.
        field.set(null, value);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantStartupPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the launcher intent of the manifest, as the phone's launcher does. */
    static ActivityController<GameActivity> launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher activity is not a
        // GameActivity.
        Class<? extends GameActivity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(GameActivity.class);
        @SuppressWarnings("unchecked")
        ActivityController<GameActivity> controller = (ActivityController<GameActivity>) Robolectric.buildActivity(type, intent);
        // setup runs create, start, post-create, resume and visible, as a real launch would.
        return controller.setup();
    }

    static GameActivity launchGame() throws Exception {
        return launch().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system web view that shows the page: the game's view itself, or the one inside the X5 view. */
    static WebView pageView(View gameView) {
        if (gameView instanceof com.tencent.smtt.sdk.WebView) {
            // The X5 view wraps a system WebView, and the tests drive that inner view's clients.
            return (WebView) ((com.tencent.smtt.sdk.WebView) gameView).getView();
        }
        return (WebView) gameView;
    }

    /** The page's prompt(name, argument): the answer, or null when the web view left it to the default handling. */
    static String prompt(WebView view, String name, String argument) {
        // The receiver does nothing; the answer is read from the result after onJsPrompt returns.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        boolean handled = shadowOf(view).getWebChromeClient().onJsPrompt(view, GAME_URL, name, argument, result);
        return handled ? result.getStringResult() : null;
    }

    static int countLogs(String tag, String part) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // This is a substring match, so one log line counts once however often the part
            // appears in it.
            if (item.msg.contains(part)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Waits until the condition holds, running the main looper meanwhile; the device's clock goes on
     * as the wait does, for the delays of the app's own loopers.
     */
    static void await(String what, Condition condition) throws Exception {
        // At most 200 rounds, each advancing the device clock 50 ms and sleeping 50 ms. That is
        // about 10 s of each before failing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.holds()) {
                return;
            }
            // The real sleep lets the app's network threads and the server run between idles.
            Thread.sleep(50);
        }
        fail("waited in vain for " + what + "; the server has " + VendorServer.receivedLog().size() + " requests");
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits for a request on the path that has the field's value, and answers its fields. */
    static Map<String, String> awaitReceived(final String path, final String field, final String value) throws Exception {
        // A one-element array lets the anonymous condition hand the match back.
        final Map<String, String>[] found = new Map[1];
        await(path + " with " + field + "=" + value, new Condition() {
            @Override
            public boolean holds() {
                for (Map<String, String> fields : VendorServer.received(path)) {
                    // value is the receiver, so a request without the field never matches; value
                    // must not be null.
                    if (value.equals(fields.get(field))) {
                        found[0] = fields;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
