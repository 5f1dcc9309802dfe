package com.game.h5;

import android.app.Application;

import com.game.h5.manager.GDTReportManager;
import com.game.sdk.utils.UserInformation;
import com.tencent.smtt.sdk.QbSdk;

/**
 * The app's start: config and device info, GDT and the X5 core, before any activity runs.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity is created.
        UserInformation.getInstance().initUserInfo(this);
        GDTReportManager.getInstance().init(this);
        // The X5 core starts here without a callback. GameX5WebView is used only after QbSdk
        // reports the core ready.
        QbSdk.initX5Environment(this, null);
    }
}
