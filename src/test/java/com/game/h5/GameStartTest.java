/*
 * Robolectric tests of the launch path: the startup permission request, the game page load and its
 * loading dialog, defaults when the game's config assets are missing, the retry dialog without a
 * network, the page reload and reports after the permission answer, and the restart alarm. Each
 * test starts from AppTestSupport.reset, so singletons and the server's records hold nothing from
 * earlier tests.
 */
package com.game.h5;

import static com.game.h5.AppTestSupport.GAME_URL;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.game.sdk.utils.UserInformation;
import com.game.sdk.utils.info.ConfigInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void launcherAsksPermissionsReportsLaunchAndLoadsGamePage() throws Exception {
        GameActivity activity = AppTestSupport.launchGame();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The launch asks with code 1000, storage before phone state, and the array must match in
        // that order.
        assertEquals(1000, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);
        WebView page = AppTestSupport.pageView(activity.mWebView);
        assertEquals(GAME_URL, shadowOf(page).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Ending the page load must close the loading dialog and send the launch_game event; the
        // push app key comes from the config read at startup.
        shadowOf(page).getWebViewClient().onPageFinished(page, GAME_URL);
        assertFalse(loading.isShowing());
        AppTestSupport.awaitReceived("/sdk/event", "EVENT_NAME", "launch_game");
        assertEquals("mi-appkey-placeholder", UserInformation.getInstance().getPushMiAppKey());
    }

    @Test
    public void recreatedActivityAsksPermissionsAndShowsLoadingItself() throws Exception {
        GameActivity first = AppTestSupport.launchGame();
        // The second launch must make its own permission request and own its loading dialog, not
        // leave them with the finished first activity.
        first.finish();
        GameActivity second = AppTestSupport.launchGame();

        assertEquals(1000, shadowOf(second).getLastRequestedPermission().requestCode);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertSame(second, loading.getOwnerActivity());
        assertTrue(loading.isShowing());
    }

    @Test
    public void configWithoutGameFileTakesDefaults() {
        // The system's assets lack the game's config files, so ConfigInfo reads without them and
        // must fall back to "" and "0".
        Context noAssets = new ContextWrapper(AppTestSupport.app()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        try {
            ConfigInfo.getInstance().initConfigInfo(noAssets);
            assertEquals("", UserInformation.getInstance().getGdtActionId());
            assertEquals("0", UserInformation.getInstance().getGdtInit());
        } finally {
            // Reading the config again from the real application puts the real values back for the
            // tests that follow.
            ConfigInfo.getInstance().initConfigInfo(AppTestSupport.app());
        }
    }

    @Test
    public void withoutNetworkRetryDialogLoadsGameOnceNetworkIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) AppTestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back later; a null active network makes the
        // app see none.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GameActivity activity = AppTestSupport.launchGame();

        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertNull(activity.mWebView);
        // A retry while there is still no network keeps the dialog up and creates no web view.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("still no network", retry.isShowing());
        assertNull(activity.mWebView);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, one retry closes the dialog and creates the web view, which loads
        // the game page.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(retry.isShowing());
        assertEquals(GAME_URL, shadowOf(AppTestSupport.pageView(activity.mWebView)).getLastLoadedUrl());
    }

    @Test
    public void startupPermissionAnswerReloadsAndReports() throws Exception {
        GameActivity activity = AppTestSupport.launchGame();
        WebView page = AppTestSupport.pageView(activity.mWebView);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

        // Loading a blank page first means the later GAME_URL check can only pass if the
        // permission answer loaded the game page again.
        page.loadUrl("about:blank");
        AppTestSupport.grantStartupPermissions();
        // Both granted, so the activation and an event with both flags true must follow.
        activity.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(GAME_URL, shadowOf(page).getLastLoadedUrl());
        AppTestSupport.awaitReceived("/sdk/active", "PACKAGE_NAME", "com.p37.g535.wddg");
        AppTestSupport.awaitReceived("/sdk/event", "EXT_INFO", "{\"pms_phone\":true,\"pms_storage\":true}");

        page.loadUrl("about:blank");
        // The expected report has pms_storage true though both results here say denied, so that
        // flag does not follow this results array alone.
        activity.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("a denial that is not forced still loads", GAME_URL, shadowOf(page).getLastLoadedUrl());
        AppTestSupport.awaitReceived("/sdk/event", "EXT_INFO", "{\"pms_phone\":false,\"pms_storage\":true}");
    }

    @Test
    public void restartSetsAlarmThatStartsTheLauncherActivity() throws Exception {
        GameActivity activity = AppTestSupport.launchGame();
        // restartApp must schedule an alarm whose saved intent starts GameActivity with the
        // launcher category, as a start from the launcher would.
        activity.restartApp();

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = shadowOf(alarms).getNextScheduledAlarm().operation;
        Intent restart = shadowOf(operation).getSavedIntent();
        assertEquals(GameActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
