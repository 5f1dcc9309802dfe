/*
 * Holds the behavior that both web view engines share. Prompt calls are dispatched by reflection
 * to one-parameter JavascriptInterface methods on two bridge objects. Links with listed schemes
 * are sent to other apps, and page completion closes the loading dialog. File chooser requests
 * become camera or gallery activities. Their results come back through ActivityResultManager and
 * answer the pending callback once. Each delegate registers itself on construction, replacing any
 * listener registered before it.
 */
package com.game.h5;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.game.h5.manager.ActivityResultManager;
import com.game.sdk.utils.CommonUtils;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PermissionManager;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What GameSystemWebView and GameX5WebView share: the page's native API through prompt, app
 * schemes, the end of loading and the photo upload.
 */
class GameWebViewDelegate implements ActivityResultManager.ActivityResultListener {
    /**
     * These codes let onActivityResult tell camera results from gallery results. They must stay
     * distinct from PermissionManager.PERMISSION_REQUEST_PICTURE_SETTING, which the same method
     * checks.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 2001;
    private static final int REQUEST_CODE_SELECT_IMAGE = 2002;
    /**
     * A url goes to another app when it starts with any of these. The first match returns at once.
     */
    private static final String[] SCHEMES_OPENED_BY_APP = {IWebUrl.SCHEME_WEIXIN, IWebUrl.SCHEME_ALIPAY,
            IWebUrl.SCHEME_ALIPAYS, IWebUrl.SCHEME_TEL, IWebUrl.SCHEME_MAILTO, IWebUrl.SCHEME_QQ,
            IWebUrl.SCHEME_QQ_GROUP};
    private static final String[] PICTURE_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Activity activity;
    private final Object[] jsApis;
    /**
     * The page's pending chooser callback. showFileChooser sets it and onReceiveValue clears it
     * once answered.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Where the camera writes its picture. This uri is passed to the page only when the capture
     * returns RESULT_OK.
     */
    private Uri pictureUri;

    GameWebViewDelegate(Activity activity) {
        this.activity = activity;
        // JavaScriptBridge first: its sdkGetOnlineTime computes the online time.
        this.jsApis = new Object[]{new JavaScriptBridge(activity), new GameJsApi(activity)};
        // The manager holds a single listener, so the delegate built most recently receives all
        // results.
        ActivityResultManager.getInstance().register(this);
    }

    /**
     * Runs the page's prompt(name, argument) as the native method of that name.
     *
     * @return the answer for the prompt, or null when no native method has that name
     */
    String callNative(String name, String argument) {
        // The first match wins. Objects are searched in array order, so a method on the first
        // object hides one of the same name on the second.
        for (Object api : jsApis) {
            // getMethods lists public methods only, inherited ones included. Overloads with
            // another parameter count are skipped.
            for (Method method : api.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == 1
                        && method.isAnnotationPresent(JavascriptInterface.class)) {
                    return invoke(api, method, argument);
                }
            }
        }
        return null;
    }

    private String invoke(Object api, Method method, String argument) {
        try {
            Object parameter;
            // A boolean parameter gets Boolean.parseBoolean of the argument, so anything but
            // "true" (ignoring case) is false. Every other method receives a JSONObject, and an
            // empty or null argument is read as {}.
            if (method.getParameterTypes()[0] == boolean.class) {
                parameter = Boolean.parseBoolean(argument);
            } else {
                parameter = new JSONObject(TextUtils.isEmpty(argument) ? "{}" : argument);
            }
            Object answer = method.invoke(api, parameter);
            // A void method or a null result answers "". Other results become text, e.g. an
            // Integer 42 becomes "42".
            return answer == null ? "" : String.valueOf(answer);
        } catch (JSONException e) {
            Logger.e("js call " + method.getName() + ": argument is no JSON: " + argument);
        } catch (Exception e) {
            Logger.e("js call " + method.getName() + " failed: " + e);
        }
        // A failure also answers "" rather than null, so the prompt is consumed instead of being
        // shown to the player.
        return "";
    }

    /**
     * @return true when the url is opened by another app rather than in the web view
     */
    boolean openByApp(String url) {
        if (url == null) {
            return false;
        }
        for (String scheme : SCHEMES_OPENED_BY_APP) {
            // The url is claimed even when no app can open it, so the web view never tries to load
            // such a scheme itself.
            if (url.startsWith(scheme)) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Logger.e("no app opens " + url + ": " + e);
                    CommonUtils.showToast(activity, "请先安装相关应用");
                }
                return true;
            }
        }
        return false;
    }

    void onPageFinished(String url) {
        Logger.i("page finished: " + url);
        GameWebViewManager.getInstance().dismissDlg();
    }

    void showFileChooser(ValueCallback<Uri[]> callback, boolean capture) {
        fileCallback = callback;
        // Without capture the gallery opens directly and needs no permissions.
        if (!capture) {
            selectImage();
            return;
        }
        PermissionManager permissionManager = PermissionManager.getInstance(activity);
        if (permissionManager.lacksPermissions(PICTURE_PERMISSIONS)) {
            // When permissions are missing the camera is not started here. The callback stays
            // pending until takePicture or onReceiveValue is called later.
            permissionManager.requestRealPermissions(activity, PICTURE_PERMISSIONS,
                    PermissionManager.PERMISSION_REQUEST_CODE_PICTURE);
        } else {
            takePicture();
        }
    }

    void takePicture() {
        // An empty MediaStore row is created first so that the camera has a content uri to write
        // into.
        pictureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
    }

    void selectImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * Answers the page's pending file chooser once; null tells the page that nothing was chosen.
     */
    void onReceiveValue(Object value) {
        // A second answer, or an answer with no chooser pending, is dropped, because the callback
        // may be answered only once.
        if (fileCallback == null) {
            return;
        }
        ValueCallback<Uri[]> callback = fileCallback;
        fileCallback = null;
        // The value must be a Uri. null tells the page that nothing was chosen.
        callback.onReceiveValue(value == null ? null : new Uri[]{(Uri) value});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean ok = resultCode == Activity.RESULT_OK;
        if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            // On cancel, the uri of the inserted row is not passed on and the page gets null.
            onReceiveValue(ok ? pictureUri : null);
        } else if (requestCode == REQUEST_CODE_SELECT_IMAGE) {
            onReceiveValue(ok && data != null ? data.getData() : null);
        } else if (requestCode == PermissionManager.PERMISSION_REQUEST_PICTURE_SETTING) {
            // Back from the permission settings screen. The camera starts only if every picture
            // permission is now granted; otherwise the chooser is answered with null.
            if (PermissionManager.getInstance(activity).lacksPermissions(PICTURE_PERMISSIONS)) {
                onReceiveValue(null);
            } else {
                takePicture();
            }
        }
    }
}
