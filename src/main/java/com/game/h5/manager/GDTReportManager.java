/*
 * Reports app start, registration, purchase and cart events to the GDT action SDK, doing nothing
 * when the SDK was not configured. init reads the action id and secret key from UserInformation,
 * copies them into GameConfig and sets the static isGDTInit flag. Each public report method checks
 * that flag first, so init must run before any report has effect. initGdtInOncreate repeats the
 * SDK setup with another Context using the stored GameConfig values. reportAppStart also keeps a
 * PermissionManager for the phone-state permission check.
 */
package com.game.h5.manager;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.game.h5.GameConfig;
import com.game.sdk.utils.ApplicationPrefUtils;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PermissionManager;
import com.game.sdk.utils.UserInformation;
import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GDTReportManager {
    private static GDTReportManager instance;
    private PermissionManager permissionManager;
    /**
     * Static and set only by init. It is true only when both the action id and the secret key were
     * non-empty.
     */
    public static boolean isGDTInit = false;

    private GDTReportManager() {
    }

    /**
     * Creates the instance lazily on the first call, without locking.
     */
    public static GDTReportManager getInstance() {
        if (instance == null) {
            instance = new GDTReportManager();
        }
        return instance;
    }

    public void writeLog(String log) {
        Logger.i("[GDTData] " + log);
    }

    public void init(Application context) {
        writeLog(" GDT init");
        try {
            String gdtActionId = UserInformation.getInstance().getGdtActionId();
            String gdtSecretKey = UserInformation.getInstance().getGdtSecretKey();
            writeLog(gdtActionId + ":***" + "initGDT:" + isGDTInit);
            // Both values are required. If either is missing, the SDK is not initialised and every
            // report becomes a no-op.
            if (!TextUtils.isEmpty(gdtActionId) && !TextUtils.isEmpty(gdtSecretKey)) {
                isGDTInit = true;
                GameConfig.GDT_ACTION_ID = gdtActionId;
                GameConfig.GDT_SECRET_KEY = gdtSecretKey;
                GDTAction.init(context, GameConfig.GDT_ACTION_ID, GameConfig.GDT_SECRET_KEY);
            } else {
                Logger.e("GDT not config, GDT be ignore ! ");
                isGDTInit = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only has effect after a successful init, because it reuses the id and key that init copied
     * into GameConfig.
     */
    public void initGdtInOncreate(Context context) {
        writeLog("initInOncreate：" + isGDTInit);
        if (isGDTInit) {
            GDTAction.init(context, GameConfig.GDT_ACTION_ID, GameConfig.GDT_SECRET_KEY);
        }
    }

    public void reportAppStart(Context context) {
        writeLog("reportAppStart：" + isGDTInit);
        // The context is cast to Activity, so callers must pass an Activity. The manager is stored
        // even when GDT is off.
        this.permissionManager = PermissionManager.getInstance((Activity) context);
        if (isGDTInit) {
            try {
                GDTAction.logAction("START_APP");
                writeLog("reportAppStart2：" + isGDTInit);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reportGDTPayData(String money) {
        int finalMoney = 0;
        writeLog("reportGDTPayData:" + isGDTInit);
        if (isGDTInit) {
            if (!TextUtils.isEmpty(money)) {
                // The amount is divided by four, multiplied by a hundred and truncated: money 12
                // gives 300, and money 10.5 gives 262. An empty money string reports 0. A
                // non-numeric one throws NumberFormatException out of this method, because the
                // parse sits outside the try.
                finalMoney = (int) ((Float.parseFloat(money) / 4.0f) * 100.0f);
            }
            try {
                JSONObject actionParam = new JSONObject();
                actionParam.put("value", finalMoney);
                GDTAction.logAction("PURCHASE", actionParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reportGDTPayNumData() {
        writeLog("reportGDTPayData:" + isGDTInit);
        if (isGDTInit) {
            try {
                JSONObject actionParam = new JSONObject();
                // The device code, not an order id, is sent as the outer action id.
                actionParam.put("outer_action_id", UserInformation.getInstance().getDeviceCode());
                GDTAction.logAction("ADD_TO_CART", actionParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reportGDTRegisterData(Context context, String uID) {
        writeLog("reportGDTRegisterData:" + isGDTInit + "-" + uID);
        if (isGDTInit) {
            try {
                String KEY_37DATA = "37DATA";
                String TAG_37DATA = "sqw_uid";
                // Already reported uids are kept as a comma-separated list, each after its comma
                String uIDs = ApplicationPrefUtils.getString(context, KEY_37DATA, TAG_37DATA, "");
                // Wrapping both sides in commas makes the match exact. With stored ,12,34, uid 34
                // is found in ,12,34, and skipped, while uid 3 finds no match and is reported.
                if (!(uIDs + ",").contains("," + uID + ",")) {
                    // The uid is saved before the event is logged, so if logAction throws, the uid
                    // still counts as reported and is not sent again.
                    ApplicationPrefUtils.setString(context, KEY_37DATA, TAG_37DATA, uIDs + "," + uID);
                    JSONObject actionParam = new JSONObject();
                    actionParam.put("outer_action_id", uID);
                    GDTAction.logAction("REGISTER", actionParam);
                    writeLog("reportGDTRegisterData:发送完成");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setUserUniqueId(String uID) {
        writeLog("reportGDTRegisterData:" + isGDTInit + "-" + uID);
        if (isGDTInit) {
            GDTAction.setUserUniqueId(uID);
        }
    }

    /**
     * Does nothing until reportAppStart has stored a PermissionManager. With READ_PHONE_STATE
     * already granted it logs START_APP straight away; otherwise it asks the manager to request
     * permissions and logs nothing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        if (this.permissionManager != null) {
            if (this.permissionManager.lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
                lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (lackedPermission.size() == 0) {
                GDTAction.logAction("START_APP");
                writeLog("reportAppStart1：" + isGDTInit);
                return;
            }
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            this.permissionManager.requestPermissions();
        }
    }

    /**
     * Returns false if any entry is PERMISSION_DENIED; an empty array yields true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        boolean allAllow = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                allAllow = false;
            }
        }
        return allAllow;
    }
}
