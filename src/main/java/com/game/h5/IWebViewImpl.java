/*
 * Common contract for the X5 and system game web views; GameWebViewManager casts its current view
 * to this type and forwards every page call through it.
 */
package com.game.h5;

/**
 * GameX5 TX浏览器或game sys浏览器都实现该接口
 */
public interface IWebViewImpl {

    void loadUrl(String url);

    void loadDataWithBaseURL(String baseURL, String data,String mimeType, String encoding, String historyUrl);

    void clearHistory();

    void destroy();

    void clearCache(boolean b);

    void stopLoading();

    void reload();

    void evaluateJavascript(String javascript);

    void onReceiveValue(Object value);
    void takePicture() throws Exception;
    void selectImage();
}
