/*
 * A WebView on the X5 classes with JavaScript and DOM storage enabled. It sends link handling,
 * page completion, prompt() calls and file chooser requests to its own GameWebViewDelegate. Its
 * IWebViewImpl methods forward picture results and camera or gallery starts to that delegate. This
 * keeps its behavior in step with the system engine, since both share the delegate's code.
 */
package com.game.h5;

import android.app.Activity;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The game's web view on Tencent's X5 core, used once QbSdk reports the core ready.
 */
public class GameX5WebView extends WebView implements IWebViewImpl {
    private final GameWebViewDelegate delegate;

    public GameX5WebView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        delegate = new GameWebViewDelegate(activity);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the X5 view from loading a url that an external app was
                // asked to open.
                return delegate.openByApp(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                delegate.onPageFinished(url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                String answer = delegate.callNative(message, defaultValue);
                // null means no native method has this name, so the X5 default handles the prompt.
                if (answer == null) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
                // The native answer becomes the return value of prompt() in the page. An empty
                // string comes back on failure or a null result.
                result.confirm(answer);
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Returning true means the delegate now owns the callback and must answer it once,
                // with a Uri or with null.
                delegate.showFileChooser(callback, params.isCaptureEnabled());
                return true;
            }
        });
    }

    @Override
    public void evaluateJavascript(String javascript) {
        // The script's result is discarded, because no callback is given.
        evaluateJavascript(javascript, null);
    }

    @Override
    public void onReceiveValue(Object value) {
        delegate.onReceiveValue(value);
    }

    @Override
    public void takePicture() {
        delegate.takePicture();
    }

    @Override
    public void selectImage() {
        delegate.selectImage();
    }
}
