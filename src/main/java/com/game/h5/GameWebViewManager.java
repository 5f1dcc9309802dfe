/*
 * Holds one process-wide game web view and forwards page operations to it through IWebViewImpl.
 * getWebView picks the X5 or the system implementation and also keeps one reusable loading dialog.
 * getWebView must run before loadUrl, reload, clearCache and the other forwarding calls, because
 * webViewImpl stays null until then. Only evaluateJS, takePicture and selectImage check for null.
 */
package com.game.h5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.game.sdk.utils.Logger;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

public class GameWebViewManager {
    /**
     * Records the flag passed to the last getWebView call; this class does not initialise X5
     * itself.
     */
    private boolean isX5Init = false;
    private ViewGroup mWebView;
    private static GameWebViewManager instance;
    private ProgressDialog mLoadingDLg;
    private Activity mActivity;
    private IWebViewImpl webViewImpl;


    private GameWebViewManager() {
    }

    public static GameWebViewManager getInstance() {
        // The single instance is created lazily on the first call.
        if (instance == null) {
            instance = new GameWebViewManager();
        }
        return instance;
    }

    public boolean isX5Init() {
        return isX5Init;
    }

    public IWebViewImpl getWebViewImpl(){
        return webViewImpl;
    }

    public ViewGroup getWebView(Activity activity, boolean isX5Init) {
        // Each call replaces the stored view, activity and impl, so later calls act on the newest
        // view.
        this.isX5Init = isX5Init;
        this.mActivity = activity;
        Logger.i("start getWebView, isX5Init:" + isX5Init);
        //X5内核已初始化则加载X5视图，否则加载系统视图
        if (isX5Init) {
            mWebView = new GameX5WebView(activity, null);
            Logger.i("getWebView => GameX5WebView");
            // Third-party cookies are enabled for the X5 view only on API 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies((WebView) mWebView, true);
            }
        } else {
            mWebView = new GameSystemWebView(activity, null);
            Logger.i("getWebView => GameSystemWebView");
        }

        // This cast requires both GameX5WebView and GameSystemWebView to implement IWebViewImpl,
        // or it throws ClassCastException.
        webViewImpl = (IWebViewImpl)mWebView;

        return mWebView;
    }

    public void createDialog(final Activity activity) {
        if (activity != null) {
            Logger.i("start show progress ");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new dialog is built only when none exists or its owner is another
                    // activity; the isShowing check keeps repeated calls from showing it twice.
                    if (mLoadingDLg == null || mLoadingDLg.getOwnerActivity() != activity) {

                        mLoadingDLg = new ProgressDialog(activity,
                                ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
                        mLoadingDLg.setOwnerActivity(activity);
                        mLoadingDLg
                                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        Window window = mLoadingDLg.getWindow();
                        WindowManager.LayoutParams p = null;
                        if (window != null) {
                            p = window.getAttributes();
                        }
                        if (p != null) {
                            // The dialog window is set to 0.9 alpha.
                            p.alpha = 0.9f;
                        }
                        if (window != null) {
                            window.setAttributes(p);
                        }

                        mLoadingDLg.setMessage("加载中，请等待...");
                        // The back key can cancel the dialog, but a touch outside it cannot.
                        mLoadingDLg.setCancelable(true);
                        mLoadingDLg.setCanceledOnTouchOutside(false);

                    }
                    if (!mLoadingDLg.isShowing()) {
                        mLoadingDLg.show();
                    }
                }
            });

        }
    }

    public void dismissDlg() {
        if (mLoadingDLg != null) {
            // The field is kept after dismissal, so a later createDialog from the same activity
            // reuses this dialog.
            mLoadingDLg.dismiss();
        }
    }

    public void loadUrl(String gameInURL) {
        Logger.i("gameView will load url: " + gameInURL);
        getWebViewImpl().loadUrl(gameInURL);
    }

    /**
     * 以指定的baseURL加载数据
     *
     * @param baseURL     基础url
     * @param data        数据
     * @param mimeType    mime类型
     * @param encoding    编码
     * @param historyUrl  历史url
     */
    public void loadDataWithBaseURL(String baseURL, String data,String mimeType, String encoding, String historyUrl){
        getWebViewImpl().loadDataWithBaseURL(baseURL,data,mimeType,encoding,historyUrl);
    }

    public void clearHistory() {
        getWebViewImpl().clearHistory();
    }

    public void destroy() {
        getWebViewImpl().destroy();
    }

    public void clearCache(boolean b) {
        getWebViewImpl().clearCache(b);
    }

    public void stopLoading() {
       getWebViewImpl().stopLoading();
    }

    public void reload() {
        getWebViewImpl().reload();
    }

    public void evaluateJS(String javascript) {
        // Before getWebView runs, this call does nothing instead of throwing.
        if(getWebViewImpl()!=null){
            getWebViewImpl().evaluateJavascript(javascript);
        }
    }

    public void onReceiveValue(Object object) {
        getWebViewImpl().onReceiveValue(object);
    }

    public void takePicture(){
        if(getWebViewImpl()!=null){
            // takePicture is declared to throw, so its failure is caught and printed here.
            try {
                getWebViewImpl().takePicture();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void selectImage(){
        if(getWebViewImpl()!=null){
            getWebViewImpl().selectImage();
        }
    }
}
