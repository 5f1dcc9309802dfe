/*
 * Robolectric tests of the screens and dialogs around the game page. They cover the exit dialog on
 * back, the account picture dialog and its saved image, and the sub page activity. They also check
 * the notch header layout per manufacturer, the keyboard sizing of the game content and the stored
 * form of the remembered password. Device traits are set through Robolectric shadows and
 * qualifiers before AppTestSupport launches GameActivity. Dialogs, view trees, layout params and
 * content-resolver inserts are then inspected.
 */
package com.game.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.sdk.utils.ApplicationPrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void backShowsExitDialogThatLeavesOnlyOnConfirm() throws Exception {
        GameActivity activity = AppTestSupport.launchGame();

        // Pressing the negative button should close the dialog after idle while the activity stays
        // open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // A second back press shows a fresh dialog, taken anew as the latest one. Confirming it
        // must finish the activity and report sdk_exit to /sdk/event.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertTrue(activity.isFinishing());
        AppTestSupport.awaitReceived("/sdk/event", "EVENT_NAME", "sdk_exit");
    }

    @Test
    public void accountPictureDialogShowsAccountAndSavesPicture() throws Exception {
        GameActivity activity = AppTestSupport.launchGame();
        WebView page = AppTestSupport.pageView(activity.mWebView);
        // Dialogs shown so far form the baseline, so the empty-password call can be checked to add
        // none.
        int shown = ShadowDialog.getShownDialogs().size();

        AppTestSupport.prompt(page, "sdkGetScreen", "{\"account\":\"player9\",\"pwd\":\"\"}");
        assertEquals("no dialog without a password", shown, ShadowDialog.getShownDialogs().size());

        // With a password, the dialog's text views must show account, password and the fixed saved
        // notice. texts gathers them from the decor view, and the list's text doubles as the
        // failure message.
        AppTestSupport.prompt(page, "sdkGetScreen", "{\"account\":\"player9\",\"pwd\":\"pw9\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String texts = texts(dialog.getWindow().getDecorView()).toString();
        assertTrue(texts, texts.contains("player9") && texts.contains("pw9") && texts.contains("已保存到相册"));
        // The picture is expected as a PNG insert into the external images collection; only the
        // first insert statement is checked.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals("image/png", inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void subPageShowsTitleAndLoadsUrl() throws Exception {
        GameActivity activity = AppTestSupport.launchGame();
        // The WebViewActivity is built from the intent sqLoadUrl started, then its view tree is
        // searched for the title text and for the WebView.
        activity.sqLoadUrl(activity, "https://h5.vendor.example/notice.html", "公告", null);

        WebViewActivity subPage = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View content = subPage.findViewById(android.R.id.content);
        assertTrue(texts(content).contains("公告"));
        WebView web = findWebView(content);
        assertEquals("https://h5.vendor.example/notice.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * At mdpi one dp is one pixel, so these qualifiers give a 2400-pixel-high screen. With an
     * 85-pixel header the WebView is expected at 2400 - 85 = 2315 pixels, anchored to the bottom.
     */
    @Test
    @Config(qualifiers = "w1080dp-h2400dp-mdpi")
    public void oppoNotchReservesHeader() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(AppTestSupport.app().getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertHeader(2400 - 85, 85);
    }

    @Test
    @Config(qualifiers = "w1080dp-h2400dp-mdpi")
    public void oppoWithoutNotchKeepsFullScreen() throws Exception {
        // OPPO without the heteromorphism feature must get no header and a full-height, centered
        // WebView.
        ShadowBuild.setManufacturer("OPPO");
        assertHeader(ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    @Test
    @Config(qualifiers = "w1080dp-h2400dp-mdpi")
    public void xiaomiNotchReservesHeader() throws Exception {
        // The Redmi brand with ro.miui.notch set to "1" is expected to reserve the same 85-pixel
        // header.
        ShadowBuild.setBrand("Redmi");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertHeader(2400 - 85, 85);
    }

    @Test
    public void keyboardWorkaroundSizesGameContentToVisibleFrame() throws Exception {
        GameActivity activity = AppTestSupport.launchGame();
        // idle lets layout and any posted resize run before the height is read.
        AppTestSupport.idle();
        View content = (View) activity.mWebView.getParent();
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        assertEquals(visible.height(), content.getLayoutParams().height);
    }

    @Test
    public void rememberedPasswordIsStoredEncrypted() {
        ApplicationPrefUtils.setRememberPwdData(AppTestSupport.app(), "secret-9");
        assertEquals("secret-9", ApplicationPrefUtils.getRememberPwdData(AppTestSupport.app(), null));
        // The raw PASSWORD entry is read past the helper. The test only checks that it is
        // non-empty and differs from the plain text.
        String stored = ApplicationPrefUtils.getSharedPreferences(AppTestSupport.app()).getString("PASSWORD", "");
        assertFalse(stored.isEmpty());
        assertNotEquals("secret-9", stored);
    }

    /**
     * Launches after the test has set the device traits. Both views must sit in FrameLayouts, or
     * the casts throw. A zero header means CENTER gravity for the WebView; any other height means
     * BOTTOM.
     */
    private static void assertHeader(int webViewHeight, int headerHeight) throws Exception {
        GameActivity activity = AppTestSupport.launchGame();
        AppTestSupport.idle();
        FrameLayout.LayoutParams web = (FrameLayout.LayoutParams) activity.mWebView.getLayoutParams();
        FrameLayout.LayoutParams header = (FrameLayout.LayoutParams) activity.mImageView.getLayoutParams();
        assertEquals(webViewHeight, web.height);
        assertEquals(headerHeight, header.height);
        assertEquals(headerHeight == 0 ? Gravity.CENTER : Gravity.BOTTOM, web.gravity);
    }

    /**
     * Depth-first list of every TextView's text under view. Buttons are included, since Button
     * extends TextView, and other leaf views add nothing.
     */
    private static List<CharSequence> texts(View view) {
        List<CharSequence> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Returns the first WebView found depth-first, or null when the tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
