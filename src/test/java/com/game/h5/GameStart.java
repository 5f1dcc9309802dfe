/*
 * Runs one whole start of the app and prints what happened instead of asserting it. The order
 * follows a phone: reset, launch, grant the permissions and answer the request with exactly the
 * ones asked, end the page load, wait for a heartbeat, then print toasts, the requests the vendor
 * servers recorded and the log lines of the ad and push tags. The run fails only when a step
 * throws or the wait runs out.
 */
package com.game.h5;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import example.vendor.VendorServer;

/**
 * The app's launcher: Robolectric plays the phone, starts the manifest's launcher intent, grants the
 * startup permissions, plays the page's end of loading and prints what a user would see.
 * Run by the README's launcher command; it never destroys GameActivity (its onDestroy ends the process).
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void run() throws Exception {
        AppTestSupport.reset();
        GameActivity activity = AppTestSupport.launchGame();
        System.out.println("== " + activity.getClass().getSimpleName() + " started, web view "
                + activity.mWebView.getClass().getSimpleName());
        // Granting in the shadow application first makes the activity's own permission checks
        // agree with the results handed to onRequestPermissionsResult; the results hold two grants
        // because the launch asks for two permissions.
        AppTestSupport.grantStartupPermissions();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        System.out.println("permissions granted: " + String.join(", ", asked));

        WebView page = AppTestSupport.pageView(activity.mWebView);
        String url = shadowOf(page).getLastLoadedUrl();
        System.out.println("game page loaded: " + url);
        // Printing dialogs before and after onPageFinished shows the loading dialog going from
        // showing to closed.
        printDialogs("while the page loads");
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        printDialogs("once the page has loaded");

        // One recorded heartbeat is the sign to stop waiting; await fails after its 200 rounds.
        AppTestSupport.await("the app's reports", new AppTestSupport.Condition() {
            @Override
            public boolean holds() {
                return VendorServer.received("/sdk/online").size() > 0;
            }
        });
        for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
            System.out.println("toast: " + shadowOf(toast).getTextOfLatestToast());
        }
        System.out.println("the vendor's servers received:");
        for (String path : new String[]{"/sdk/event", "/sdk/active", "/sdk/online"}) {
            for (Map<String, String> fields : VendorServer.received(path)) {
                StringBuilder line = new StringBuilder("  " + path);
                // Only these fields are printed, each one only when the request has it; every
                // other field is left out.
                for (String own : new String[]{"EVENT_NAME", "EXT_INFO", "ONLINE_TIME", "PACKAGE_NAME"}) {
                    if (fields.containsKey(own)) {
                        line.append(' ').append(own).append('=').append(fields.get(own));
                    }
                }
                System.out.println(line);
            }
        }
        System.out.println("ad-attribution and push stand-ins were told:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // matches needs the whole tag to equal one of the four names, so longer tags that
            // contain one are not printed.
            if (item.tag.matches("GDTAction|AppLog|PushAgent|WXAPI")) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
    }

    private static void printDialogs(String when) {
        // getShownDialogs lists every dialog shown so far, closed ones included, which is why each
        // line gives its current state.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("dialog " + when + ": " + dialog.getClass().getSimpleName()
                    + (dialog.isShowing() ? " showing" : " closed"));
        }
    }
}
