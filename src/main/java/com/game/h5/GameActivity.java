/*
 * Hosts an H5 game in a full-screen activity. onCreate reports a launch event, starts the runtime
 * permission flow, records three screen heights, and sets up the push, pay and data-report
 * managers. It then checks the network and either shows a blocking retry dialog or builds a
 * FrameLayout with a zero-height header image and the game web view, and loads the game URL. A
 * static instance lets callbacks and other classes reach the activity. Permission results and the
 * settings-screen result decide when activation data is sent. Lifecycle callbacks pass
 * sdkLifeCycle events to the page, and a Timer posts to a main-thread Handler to report online
 * time.
 */
package com.game.h5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.h5.manager.ActivityResultManager;
import com.game.h5.manager.DataReportManager;
import com.game.h5.manager.GDTReportManager;
import com.game.h5.manager.NotchScreenManager;
import com.game.h5.manager.PayManager;
import com.game.h5.manager.ThirdDataReportManager;
import com.game.h5.model.TrackEventEnum;
import com.game.sdk.utils.AndroidBug5497Workaround;
import com.game.sdk.utils.ApplicationPrefUtils;
import com.game.sdk.utils.CommonUtils;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PermissionManager;
import com.game.sdk.utils.Rom;
import com.game.sdk.utils.SDKUtil;
import com.game.sdk.utils.UserInformation;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.PushAgent;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity publishes itself in the static instance field on create and stays there after
 * destroy, since nothing in this class clears it.
 */
public class GameActivity extends Activity {

    /**
     * Read only in the phone-state denial branch of onRequestPermissionsResult; it starts false,
     * and while false a denial is reported but the game still reloads and sends activation data.
     */
    private static boolean isForceRequestPermissions = false;
    /**
     * Assigned in onCreate before any manager call, because several calls below pass
     * GameActivity.instance rather than this; getInstance returns null until then.
     */
    private static GameActivity instance;
    public ViewGroup mWebView;
    public ImageView mImageView;
    /**
     * One Timer per activity; its background thread only posts messages, and onDestroy cancels it.
     */
    private final Timer timer = new Timer();
    /**
     * Built in initTimer. A TimerTask can be scheduled only once, so startReportOnline may be
     * called once per activity, and not before initTimer has run.
     */
    private TimerTask taskTimeOnline;
    /**
     * Created on the main thread in initTimer, so its messages are handled on the main thread even
     * though the TimerTask runs on the Timer's own thread.
     */
    private Handler handler;

    /**
     * Non-null exactly while the no-network dialog exists; checkNet uses it to avoid building a
     * second dialog and to dismiss the first once the network is back.
     */
    private AlertDialog normalDialog;

    public static GameActivity getInstance(){
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameActivity.instance = this;
        // requestFeature must run before setContentView or Android throws, so window setup comes
        // first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A failure to build or send the launch event is only printed and does not stop startup.
        try {
            JSONObject extInfoObj = new JSONObject();
            extInfoObj.put("guid", UserInformation.getInstance().getActivityGUID());
            DataReportManager.getInstance(GameActivity.instance).reportEvent(TrackEventEnum.LAUNCH_GAME, extInfoObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        initRequestPermissions();


        // Three heights are kept for the notch check in initWebView: resHeight from resources,
        // realHeight from real metrics that include system bars, and wmDefHeight from the default
        // display metrics; the widths are only logged.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int resWidth = dm.widthPixels;
        resHeight = dm.heightPixels;

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dmReal = new DisplayMetrics();
        // getRealMetrics exists from API 17; below that the fallback uses getMetrics, so
        // realHeight then equals wmDefHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            assert windowManager != null;
            windowManager.getDefaultDisplay().getRealMetrics(dmReal);
        } else {
            assert windowManager != null;
            windowManager.getDefaultDisplay().getMetrics(dmReal);
        }
        int realWidth = dmReal.widthPixels;
        realHeight = dmReal.heightPixels;

        DisplayMetrics dm1 = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm1);
        wmDefHeight = dm1.heightPixels;
        int wmDefWidth = dm1.widthPixels;
        Logger.i("NotchScreen  ResourcesMetrics:"+resWidth+"x"+resHeight+"  RealMetrics:"+realWidth+"x"+realHeight+"  Metrics:"+wmDefWidth+"x"+wmDefHeight);

        // The layout is found by name at run time; addWebView later replaces it with its own
        // FrameLayout.
        int resId = getResources().getIdentifier("activity_game", "layout", getPackageName());
        setContentView(resId);
        // Errors from AndroidBug5497Workaround.assistActivity are swallowed so they cannot abort
        // onCreate.
        try {
            AndroidBug5497Workaround.assistActivity(this);
        }catch (Exception e){

        }
        NotchScreenManager.getInstance(GameActivity.instance);
        // The result of hasNotchScreen is discarded here; the layout listener in initWebView asks
        // again once the web view has a size.
        NotchScreenManager.hasNotchScreen(GameActivity.instance);
        PushAgent.getInstance(this).onAppStart();
        String deviceToken = PushAgent.getInstance(this).getRegistrationId();
        Logger.i("umeng device_token:"+deviceToken);
        // An empty registration id leaves the stored device token as it was.
        if(!deviceToken.isEmpty()) UserInformation.getInstance().setUmengDeviceToken(deviceToken);

        // If game.cfg cannot be read or lacks WX_PAY_APPID, PayManager is initialised with an
        // empty app id.
        Properties properties = SDKUtil.readProperties(this, "game.cfg");
        String weixinPayAppId="";
        if (properties!=null){
            weixinPayAppId=properties.getProperty("WX_PAY_APPID", "");
        }
        PayManager.getInstance().init(this, weixinPayAppId);
        // The referer passed here is the same value initWebView checks for the delayed start.
        ThirdDataReportManager.getInstance(this).init(UserInformation.getInstance().getReferer());



        // initGame may already build the web view through checkNet, while the online-time task
        // exists only after initTimer, so startReportOnline needs onCreate to have finished.
        initGame();
        initTimer();
        GDTReportManager.getInstance().initGdtInOncreate(this);
    }

    /**
     * Below Android 6.0, activation data is sent at once. From 6.0 the request is reported first,
     * and a false from requestPermissions is reported as every permission granted. Activation is
     * sent here only if READ_PHONE_STATE is already held; otherwise the permission callback or the
     * settings result sends it. The retry dialog in onRequestPermissionsResult calls this method
     * again.
     */
    public void initRequestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.i("< 6.0 直接发送激活数据");
            initReportData();
        } else {
            reportRequestPermissionEvent(PermissionManager.PERMISSIONS);
            if (!PermissionManager.getInstance(GameActivity.instance).requestPermissions()) {
                try {
                    JSONObject extInfoObj = new JSONObject();
                    extInfoObj.put("pms_phone", true);
                    extInfoObj.put("pms_storage", true);
                    DataReportManager.getInstance(GameActivity.instance).reportEvent(TrackEventEnum.SDK_PERMISSION_RESULT,
                            extInfoObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.i(">= 6.0 先申请权限后，发送激活数据");
            if (!PermissionManager.getInstance(GameActivity.instance).lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
                Logger.i(">= 6.0 已有权限，发送激活数据");
                initReportData();
            }
        }
    }

    /**
     * Called from initRequestPermissions, onActivityResult and onRequestPermissionsResult whenever
     * phone state is found to be resolved.
     */
    public void initReportData() {
        DataReportManager.getInstance(this).reportActiveData();
    }

    /**
     * Only prepares the handler and task; nothing is scheduled until startReportOnline. Message
     * code 1 is the only one acted on, and any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private void initTimer() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        DataReportManager.getInstance(GameActivity.this).reportTimeOnline();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        taskTimeOnline = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs off the main thread, so it only posts message 1 and leaves
                // reportTimeOnline to the handler.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }

    private void initGame() {
        // A first-launch flag of "1" resets the stored ACTIVE_TIME to "0" before the network check
        // starts the game.
        if (UserInformation.getInstance().getIsFirstLaunch().equals("1")) {
            Logger.i("activeTime:true");
            ApplicationPrefUtils.setString(this, "37DATA", "ACTIVE_TIME", "0");
        }
        checkNet();
    }

    /**
     * Runs the same three steps as the immediate branch of initWebView, but on the UI thread after
     * the delay.
     */
    private void runOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameWebViewManager.getInstance().createDialog(GameActivity.instance);
                addWebView();
                loadUrl();
            }
        });
    }
    /**
     * When both referer and refererParam are "banshu", the web view is built 5000 ms later;
     * otherwise it is built now. The notch listener below is attached only if mWebView exists at
     * this point, which in the delayed branch holds only when a web view was made earlier.
     */
    void initWebView(){
        if(UserInformation.getInstance().getReferer().equals("banshu") && UserInformation.getInstance().getRefererParam().equals("banshu")){
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    runOnUi();
                }
            }, 5000);
        }else{
            GameWebViewManager.getInstance().createDialog(this);
            addWebView();
            loadUrl();
        }

        if(mWebView != null) {
            ViewTreeObserver mWebviewTreeObserver =  mWebView.getViewTreeObserver();
            mWebviewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first layout pass, so the resize below is
                    // applied at most once.
                    mWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    Logger.i("NotchScreen  onGlobalLayout width="+mWebView.getWidth()+" height="+mWebView.getHeight());
                    NotchScreenManager.getInstance(GameActivity.instance);
                    // The resize applies only on a notch screen whose laid-out height matches a
                    // ROM-specific measure: when Rom.isOppo() holds, at least 2201 px and equal to
                    // wmDefHeight; with isVivo or isEmui, equal to resHeight; with isMiui, equal
                    // to realHeight. For example, with resHeight 2340 the web view becomes 2340 -
                    // 85 = 2255 px tall at the bottom, and the header image fills the top 85 px.
                    if(NotchScreenManager.hasNotchScreen(GameActivity.instance)&&((Rom.isOppo()&& mWebView.getHeight()>=2201 && mWebView.getHeight() == wmDefHeight)||
                            ((Rom.isVivo()||Rom.isEmui())&& mWebView.getHeight() == resHeight)||
                            (Rom.isMiui() && mWebView.getHeight() == realHeight))){
                        // Both casts rely on addWebView having placed the web view and image in a
                        // FrameLayout.
                        FrameLayout.LayoutParams para1 = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
                        para1.height=resHeight-85;
                        para1.gravity = Gravity.BOTTOM;
                        mWebView.setLayoutParams(para1);
                        FrameLayout.LayoutParams para2 = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
                        para2.height=85;
                        para2.gravity=Gravity.TOP;
                        mImageView.setLayoutParams(para2);
                    }
                }
            });
        }
    }
    /**
     * Written once in onCreate and only read in the layout listener; being static, they keep the
     * values of the last activity created.
     */
    private static int realHeight=0;
    private static int resHeight=0;
    private static int wmDefHeight=0;
    /**
     * Builds a fresh FrameLayout holding the header image at height 0, hidden until the notch
     * resize, with the full-size web view added above it, then makes it the content view. The
     * image and web view are reused if already created, and ViewGroup.addView rejects a child that
     * still has a parent, so this is meant to run once per activity.
     */
    private void addWebView() {
        FrameLayout layout = new FrameLayout(getApplicationContext());
        if(mImageView==null) {
            mImageView=new ImageView(this);
            Resources res = getResources();
            // The drawable is looked up by name, like the layout in onCreate.
            mImageView.setImageResource(res.getIdentifier("image_head", "drawable", getPackageName()));
        }

        FrameLayout.LayoutParams para2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        para2.gravity = Gravity.TOP;
        para2.height=0;
        mImageView.setLayoutParams(para2);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(mImageView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        long time1=System.currentTimeMillis();
        Logger.i("===1");
        if(mWebView == null) {
            // Whether the QbSdk core is initialised is passed to the manager, which creates the
            // view; the time this takes is logged below.
            mWebView=GameWebViewManager.getInstance().getWebView(this, QbSdk.isTbsCoreInited());
        }
        long time2=System.currentTimeMillis();
        long elapsed=time2-time1;
        Logger.w("初始化webview时间：" + elapsed + " ms");
        mWebView.setLayoutParams(params);
        layout.addView(mWebView);
        Logger.i("mWebView added");
        setContentView(layout);
    }

    private void loadUrl() {
        // The URL is read from GameConfig on each call, so reLoadUrl picks up any change made
        // since.
        GameWebViewManager.getInstance().loadUrl(GameConfig.getGameInURL(getApplicationContext()));
    }

    /**
     * The first report runs 50 ms after the call, then every frequency seconds; for example, 30
     * gives a 30000 ms period. Timer rejects a period of zero or less, and frequency * 1000 is int
     * arithmetic, so frequency must be from 1 to 2147483.
     */
    public void startReportOnline(int frequency) {
        timer.schedule(taskTimeOnline, 50, frequency * 1000);
    }

    /**
     * Same load as loadUrl but public; onRequestPermissionsResult calls it once phone state is
     * resolved.
     */
    public void reLoadUrl() {
        GameWebViewManager.getInstance().loadUrl(GameConfig.getGameInURL(getApplicationContext()));
    }

    /**
     * Without network, the retry dialog is built once and stays up because it is not cancelable;
     * each retry reruns this method. The first call that finds a network dismisses the dialog,
     * clears the field and builds the web view.
     */
    private void checkNet() {
        if (!UserInformation.getInstance().hasNetwork()) {
            if (normalDialog == null) {
                TextView title = new TextView(this);
                title.setText("温馨提示");
                title.setPadding(10, 35, 10, 10);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(Color.DKGRAY);
                title.setTextSize(18);
                TextView msg = new TextView(this);
                msg.setText("网络异常，请确认网络正常后重试");
                msg.setPadding(10, 35, 10, 10);
                msg.setGravity(Gravity.CENTER);
                msg.setTextColor(Color.DKGRAY);
                msg.setTextSize(16);
                // The positive button gets a null listener here and its real one after show,
                // because a builder listener would dismiss the dialog on every press.
                normalDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setView(msg).setCustomTitle(title)
                        .setPositiveButton("重试", null).setCancelable(false).create();
                normalDialog.show();
                try {
                    // The divider is looked up by name after show, since it exists only once the
                    // dialog is shown; if it is missing, only its styling is skipped.
                    int dividerID = normalDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    Log.i("DEMOReload", String.valueOf(dividerID));
                    View divider = normalDialog.findViewById(dividerID);
                    if (divider != null) {
                        divider.setBackgroundColor(Color.TRANSPARENT);
                        divider.setVisibility(View.VISIBLE);
                    }
                    // getButton returns the button only once the dialog is shown, which is why the
                    // styling waits until here.
                    Button mPositiveButton = normalDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    mPositiveButton.setTextColor(Color.rgb(40, 141, 254));
                    mPositiveButton.setTextSize(16);
                    mPositiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog stays open while this runs; if the network is still down,
                            // normalDialog is non-null and nothing new is built.
                            checkNet();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (normalDialog != null) {
                normalDialog.dismiss();
                normalDialog = null;
            }
            initWebView();
        }
    }

    /**
     * Schedules the app's launch intent 50 ms ahead through an RTC alarm, then kills the current
     * process so the alarm starts a fresh one. If AlarmManager is unavailable, nothing happens and
     * the process keeps running.
     */
    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (mgr != null) {
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 50, restartIntent);
            Process.killProcess(Process.myPid());
        }

    }

    /**
     * The alpha is 1.0 or 0.7 depending on the flag, while the background is set to 0x70000000,
     * black at alpha 0x70, in both cases.
     */
    public void updateAlpha(boolean bTransparent) {
        if (mWebView != null) {
            if (!bTransparent)
                mWebView.setAlpha(1.0f);
            else
                mWebView.setAlpha(0.7f);
            mWebView.setBackgroundColor(0x70000000);
        }
    }

    /**
     * Opens PayActivity from the static instance, with the payment data and the isHidden flag as
     * extras; any failure is only printed.
     */
    public void startPayActivity(String data, boolean isHidden) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            bundle.putBoolean("isHidden", isHidden);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getInstance(),PayActivity.class);
            getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The lifecycle methods use this to call sdkLifeCycle in the page through the web view
     * manager.
     */
    private void evaluateJS(String javascript) {
        GameWebViewManager.getInstance().evaluateJS(javascript);
    }

    /**
     * A first press of back or home opens ExitDialog and returns false without calling super;
     * repeats of a held key and all other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
            ExitDialog exitDialog = new ExitDialog(this);
            exitDialog.show();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The page is told first; then the web view is blanked, its history cleared and the view
     * destroyed, the timer stopped and the active time saved. System.exit does not return, so any
     * teardown step must come before it.
     */
    @Override
    protected void onDestroy() {
        Logger.i("onDestroy");
        evaluateJS("javascript:sdkLifeCycle(\"destroy\")");
        if (mWebView != null) {
            GameWebViewManager.getInstance().loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            GameWebViewManager.getInstance().clearHistory();
            GameWebViewManager.getInstance().destroy();
            mWebView = null;
        }
        timer.cancel();
        UserInformation.getInstance().setActiveTime(this);
        System.exit(0);
        Process.killProcess(Process.myPid());
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is handed to ActivityResultManager before the permission-settings case
        // below is checked.
        ActivityResultManager.getInstance().process(requestCode, resultCode, data);
        Logger.i("[Platform] onActivityResult(),requestCode:" + requestCode + ",resultCode:" + resultCode);
        // The phone-permission settings dialog below returns with PERMISSION_REQUEST_CODE_SETTING;
        // then a false from requestPermissions means all are held, so activation data is sent.
        if (requestCode == PermissionManager.PERMISSION_REQUEST_CODE_SETTING) {
            if (!PermissionManager.getInstance(GameActivity.instance).requestPermissions()) {
                Logger.i("onActivityResult 已有权限，发送激活数据");
                initReportData();
            }
        }
    }

    /**
     * Does nothing for a null activity or an empty url. The bundle's extras are added after url
     * and title, so a bundle holding either key replaces those values.
     */
    public void sqLoadUrl(Activity activity, String url, String title,Bundle bundle) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            if(bundle!=null){
                intent.putExtras(bundle);
            }
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {

        // Resume events go to the page, the third-party reporter and the app-start report, and
        // PayManager checks for a pay result; onPause pauses that check.
        super.onResume();
        Logger.i("LifeCycle: onResume");
        evaluateJS("javascript:sdkLifeCycle(\"resume\")");
        ThirdDataReportManager.getInstance(this).onResume();
        GDTReportManager.getInstance().reportAppStart(this);
        PayManager.getInstance().getPayResult();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i("LifeCycle: onPause");
        evaluateJS("javascript:sdkLifeCycle(\"pause\")");
        ThirdDataReportManager.getInstance(this).onPause();
        PayManager.getInstance().pausePayResult();
    }

    @Override
    protected void onRestart() {
        // Only the page is told of a restart; the report managers are handled in onResume and
        // onPause.
        super.onRestart();
        Logger.i("LifeCycle: onRestart");
        evaluateJS("javascript:sdkLifeCycle(\"restart\")");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        Logger.i("Platform onRequestPermissionResult()，requestCode："+requestCode+",\n" +
                " permissions:"+Arrays.toString(permissions)+",\n" +
                " grantResults:"+Arrays.toString(grantResults));
        List<String> permissionsList = Arrays.asList(permissions);
        // Each grant is found by looking up the permission's index in the permissions array and
        // reading grantResults at that index.
        if (requestCode == PermissionManager.PERMISSION_REQUEST_CODE_PICTURE) {
            // The photo upload: the picture is taken only when both camera and storage are granted;
            // a denial either shows the settings dialog or returns null to the file chooser so it
            // is not left waiting.
            int indexOfCameraState = permissionsList.indexOf(Manifest.permission.CAMERA);
            int indexOfExternalStorageState = permissionsList.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (indexOfCameraState >= 0) {
                // A camera grant still needs storage: with storage held the picture is taken,
                // otherwise the chooser gets null.
                if ((grantResults.length > 0 && grantResults[indexOfCameraState] == PackageManager.PERMISSION_GRANTED)) {
                    int checkSelfPermission = ContextCompat.checkSelfPermission(instance, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                        GameWebViewManager.getInstance().takePicture();
                    } else {
                        GameWebViewManager.getInstance().onReceiveValue(null);
                    }
                } else {
                    // A false rationale after a denial means the system will not ask again, so the
                    // settings dialog is shown; a true one is an ordinary denial, and the chooser
                    // gets null.
                    boolean bShouldShow = ActivityCompat.shouldShowRequestPermissionRationale(instance, Manifest.permission.CAMERA);

                    if (!bShouldShow) {

                        PermissionManager.getInstance(instance).showPermissionDialog(instance, "相机权限是用于拍照上传图片到客服的必要权限", PermissionManager.PERMISSION_REQUEST_PICTURE_SETTING);
                    } else {
                        GameWebViewManager.getInstance().onReceiveValue(null);
                    }
                }
            } else if (indexOfExternalStorageState >= 0) {

                if ((grantResults.length > 0 && grantResults[indexOfExternalStorageState] == PackageManager.PERMISSION_GRANTED)) {

                    int checkSelfPermission = ContextCompat.checkSelfPermission(instance, Manifest.permission.CAMERA);
                    if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                        CommonUtils.showToast(instance, "拍照/存储权限已开启！");
                        GameWebViewManager.getInstance().takePicture();
                    }
                } else {
                    boolean bShouldShow = ActivityCompat.shouldShowRequestPermissionRationale(instance, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (!bShouldShow) {

                        PermissionManager.getInstance(instance).showPermissionDialog(instance, "存储权限是用于保存拍照的图片", PermissionManager.PERMISSION_REQUEST_PICTURE_SETTING);
                    } else {
                        GameWebViewManager.getInstance().onReceiveValue(null);
                    }
                }
            }
        }


        // The startup request: storage is always reported as granted, and only the
        // phone-state result is looked at.
        if (requestCode == PermissionManager.PERMISSION_REQUEST_CODE) {
            boolean phonePermissionGranted = true;
            boolean storagePermissionGranted = true;
            int indexOfPhoneState = permissionsList.indexOf(Manifest.permission.READ_PHONE_STATE);
            boolean permissionGranted=true;
            // An empty permissions array, as from an interrupted request, leaves both flags true,
            // and only the result event is sent.
            if (permissions.length > 0) {
                if (permissions.length > 0) {
                    if(indexOfPhoneState>=0){
                        if (grantResults.length > 0 && grantResults[indexOfPhoneState] == PackageManager.PERMISSION_GRANTED) {
                            phonePermissionGranted = true;
                            Logger.i("读取IMEI权限已授权！IMEI:" + UserInformation.getInstance().getImei());

                        } else {
                            phonePermissionGranted = false;
                            Logger.i("读取IMEI权限被拒绝！");
                            // permissionGranted is cleared only when forcing is on. A
                            // no-longer-asking state then leads to the settings dialog, whose
                            // result returns in onActivityResult; otherwise a dialog reruns
                            // initRequestPermissions.
                            if(isForceRequestPermissions){
                                permissionGranted=false;
                                boolean bShouldShow = ActivityCompat.shouldShowRequestPermissionRationale(instance, Manifest.permission.READ_PHONE_STATE);
                                if (!bShouldShow) {
                                    PermissionManager.getInstance(instance).showPermissionDialog(instance, "读取设备识别码是必要的权限，如不授予该权限将无法正常游戏哦。", PermissionManager.PERMISSION_REQUEST_CODE_SETTING);
                                }else{
                                    final AlertDialog.Builder permissionDialog = new AlertDialog.Builder(instance, AlertDialog.THEME_HOLO_LIGHT);
                                    permissionDialog.setTitle("权限提示");
                                    permissionDialog.setMessage("读取设备识别码是必要的权限，如不授予该权限将无法正常游戏哦！");
                                    permissionDialog.setCancelable(false);
                                    permissionDialog.setPositiveButton("继续允许权限", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            initRequestPermissions();
                                        }
                                    });
                                    permissionDialog.show();
                                }
                            }
                        }
                    }else{
                        Logger.i("未申请读取IMEI权限，默认已授权！IMEI:");
                        permissionGranted=true;
                        phonePermissionGranted = true;
                    }
                }

                // With isForceRequestPermissions false, permissionGranted stays true even on a
                // phone-state denial, so the page still reloads and activation and app-start data
                // are sent.
                if (instance != null && permissionGranted) {
                    Logger.i("api>= 6.0 ,targetSDK >= 6.0 ，发送激活数据");
                    reLoadUrl();
                    initReportData();
                    GDTReportManager.getInstance().reportAppStart(this);
                }

            } else {
                phonePermissionGranted = true;
                storagePermissionGranted = true;
                if (instance != null) {
                    Logger.i("api>= 6.0 ,targetSDK < 6.0 ，permissions.length = 0,发送激活数据");

                }
            }
             // Sent for every startup result; for example, a denied phone state gives pms_phone
             // false and pms_storage true.
             try {
            JSONObject extInfoObj = new JSONObject();
            extInfoObj.put("pms_phone", phonePermissionGranted);
            extInfoObj.put("pms_storage", storagePermissionGranted);
            DataReportManager.getInstance(instance).reportEvent(TrackEventEnum.SDK_PERMISSION_RESULT, extInfoObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
                }
        }
    }
    /**
     * Reports SDK_INVOKE_PERMISSION with an empty extra string before the request is made;
     * failures are only printed.
     */
    protected void reportRequestPermissionEvent(String[] permission) {
        Logger.i("[Platform] => reportRequestPermissionEvent");

        try {
            DataReportManager.getInstance(instance).reportEvent(TrackEventEnum.SDK_INVOKE_PERMISSION, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
