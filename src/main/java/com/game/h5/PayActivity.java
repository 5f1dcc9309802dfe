/*
 * Shows a payment page in a WebView and hands links with payment-app, mail, phone or QQ schemes to
 * whichever installed app handles them. onCreate reads the start URL and a hidden flag from the
 * launching Intent, picks the Referer value, installs the WebViewClient and loads the URL with
 * that Referer. Each later navigation goes through processUrlLoading, which either fires an
 * ACTION_VIEW intent or loads the URL back into the same WebView, re-adding the Referer for
 * wx.tenpay.com pages. A load error on the main page closes the activity.
 */
package com.game.h5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.utils.CommonUtils;
import com.game.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class PayActivity extends Activity {
    WebView myWebView;
    private boolean isHidden = false;
    /**
     * Static, so the value chosen in the latest onCreate is the one processUrlLoading attaches to
     * later wx.tenpay.com loads.
     */
    public static String requestReferer = "";
    public static final String SDK_WXPAY_URL_HOST = "wx.tenpay.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resourceId = getResources().getIdentifier("activity_pay", "layout", getPackageName());
        setContentView(resourceId);
        // The launching Intent must carry extras, with the URL under data. A missing isHidden key
        // reads as false.
        Bundle localBundle = getIntent().getExtras();
        String strUrl = localBundle.getString("data");
        this.isHidden = localBundle.getBoolean("isHidden");
        Logger.i("strUrl:" + strUrl);
        this.myWebView = findViewById(getResources().getIdentifier("webview", "id", getPackageName()));
        WebSettings webSettings = this.myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        this.myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The default referer domain is used unless GameConfig.NEW_REQUEST_REFERER holds a
        // non-empty override.
        requestReferer = GameConfig.getNameDefaultRefererDomain();
        if (!GameConfig.NEW_REQUEST_REFERER.isEmpty()) {
            requestReferer = GameConfig.NEW_REQUEST_REFERER;
        }
        // The client is installed before the first load so that redirects from the initial page
        // already pass through processUrlLoading.
        initWebViewClientSetting();
        loadUrlWithRefer(this.myWebView, strUrl, requestReferer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With isHidden set, the activity closes on every resume, including the resume that
        // directly follows onCreate.
        if (this.isHidden) {
            finish();
        }
    }

    public void initWebViewClientSetting() {
        if (this.myWebView != null) {
            this.myWebView.setWebViewClient(new WebViewClient() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
                    Logger.i("shouldOverrideUrlLoading2 be call!");
                    // Returning true keeps the WebView from loading the URL itself. Because this
                    // defaults to true, below Lollipop this overload blocks the navigation without
                    // loading anything.
                    boolean ret = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String url = req.getUrl().toString();
                        Logger.i("shouldOverrideUrlLoading2 url=" + url);
                        ret = PayActivity.this.processUrlLoading(view, url);
                    }
                    return ret;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.i("shouldOverrideUrlLoading url=" + url);
                    return PayActivity.this.processUrlLoading(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Logger.e("onReceivedError:" + errorCode);
                    // From M onward, the request-based overload below decides whether to close, so
                    // this one only finishes on older releases.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        PayActivity.this.finish();
                    }
                }

                @Override
                @TargetApi(Build.VERSION_CODES.M)
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    int errorCode = error.getErrorCode();
                    Logger.e("onReceivedError:" + errorCode + " :" + request.getUrl().toString());
                    // Errors from sub-resources such as images or scripts are only logged; the
                    // activity closes only when the page itself fails.
                    if (request.isForMainFrame()) {
                        PayActivity.this.finish();
                    }
                }
            });
        }
    }

    private void loadUrlWithRefer(WebView wView, String url, String urlReferer) {
        if (wView != null && !TextUtils.isEmpty(url)) {
            Map<String, String> extraHeaders = new HashMap<>();
            // Android 4.4.3 / 4.4.4 get the header key with a trailing space
            if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                extraHeaders.put("Referer ", urlReferer);
            } else {
                extraHeaders.put("Referer", urlReferer);
            }
            wView.loadUrl(url, extraHeaders);
        }
    }

    /**
     * Returns false only for an empty URL, which is left to the WebView. Every other URL is either
     * handed to another app or loaded here explicitly, and true is returned.
     */
    private boolean processUrlLoading(WebView view, String url) {
        boolean ret = true;
        if (TextUtils.isEmpty(url)) {
            ret = false;
        } else {
            try {
                // These schemes go to the system as ACTION_VIEW. If no installed app accepts the
                // intent, startActivity throws, and the catch below asks the user to install the
                // needed app and closes the page.
                if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay:") || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("mqqopensdkapi:")) {
                    Logger.i("alipay pay");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return ret;
                }
            } catch (Exception e) {
                System.out.println("--------Exception:" + e.getMessage());
                CommonUtils.showToast(getApplicationContext(), "请先安装相关应用");
                finish();
                return ret;
            }
            // Pages on wx.tenpay.com are reloaded with the Referer header; any other URL is loaded
            // without extra headers.
            if (!TextUtils.isEmpty(url) && url.contains("wx.tenpay.com")) {
                loadUrlWithRefer(view, url, requestReferer);
            } else {
                view.loadUrl(url);
            }
        }
        return ret;
    }
}
