/*
 * Sends four kinds of reports to the data platform: events, activation, online time and ad
 * attribution. Each builds a Bundle of fields and hands it to post. post wraps the fields in
 * HttpEntity and sends them through SDKNetworkApi on a background thread. Only the activation
 * passes an Answer, which runs on the main looper and can start the online heartbeat in
 * GameActivity at most once for the singleton.
 */
package com.game.h5.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.game.h5.GameActivity;
import com.game.h5.GameConfig;
import com.game.h5.model.TrackEventEnum;
import com.game.sdk.net.SDKNetworkApi;
import com.game.sdk.utils.ApplicationPrefUtils;
import com.game.sdk.utils.HttpEntity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.UserInformation;

import org.json.JSONObject;

/**
 * Client of the vendor's data platform. Each report carries the app and device info of HttpEntity
 * and its own fields; a failed report is logged, never thrown.
 */
public class DataReportManager {
    private static DataReportManager instance;
    private final Context context;
    /** The online heartbeat's TimerTask can be scheduled only once. */
    private boolean onlineStarted = false;

    private interface Answer {
        void onAnswer(JSONObject result);
    }

    private DataReportManager(Context context) {
        // Keeping the application context lets the singleton outlive any activity passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is kept, and later contexts are ignored.
     */
    public static synchronized DataReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataReportManager(context);
        }
        return instance;
    }

    public void reportEvent(TrackEventEnum event, String extInfo) {
        Bundle fields = new Bundle();
        // Ids are sent as text, e.g. an event id of 5 becomes "5".
        fields.putString("EVENT_ID", String.valueOf(event.getEventId()));
        fields.putString("EVENT_NAME", event.getEventName());
        fields.putString("EXT_INFO", extInfo);
        post(GameConfig.URL_REPORT_EVENT, fields, null);
    }

    /**
     * The activation; the platform's answer starts the online heartbeat at the interval it gives.
     */
    public void reportActiveData() {
        post(GameConfig.URL_REPORT_ACTIVE, new Bundle(), new Answer() {
            @Override
            public void onAnswer(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // A missing data object or frequency reads as 0, and 0 never starts the heartbeat.
                int frequency = data == null ? 0 : data.optInt("frequency");
                GameActivity activity = GameActivity.getInstance();
                // All four conditions must hold. For example, code 1 with frequency 60 starts the
                // heartbeat with 60 while GameActivity exists. A later answer then finds
                // onlineStarted set and does nothing.
                if (result.optInt("code") == 1 && frequency > 0 && activity != null && !onlineStarted) {
                    // The flag is set before starting, and it is set on the main thread, so a
                    // repeated answer cannot schedule the task again.
                    onlineStarted = true;
                    activity.startReportOnline(frequency);
                }
            }
        });
    }

    public void reportTimeOnline() {
        Bundle fields = new Bundle();
        fields.putString("ONLINE_GUID", UserInformation.getInstance().getGuidForOnline());
        // Both sides are in seconds: milliseconds divided by 1000, minus the stored startup time.
        // For example, 1000060 minus 1000000 gives "60".
        long onlineTime = System.currentTimeMillis() / 1000 - UserInformation.getInstance().getTcStartupTime();
        fields.putString("ONLINE_TIME", String.valueOf(onlineTime));
        post(GameConfig.URL_REPORT_ONLINE, fields, null);
    }

    /**
     * The registration's ad attribution.
     */
    public void reportTuiaInfo(String type) {
        Bundle fields = new Bundle();
        fields.putString("TUIA_TYPE", type);
        // If no id is stored, an empty string is sent.
        fields.putString("TUIA_OID", ApplicationPrefUtils.getString(context, "37DATA", ApplicationPrefUtils.TUIA_OID, ""));
        post(GameConfig.URL_REPORT_TUIA, fields, null);
    }

    private void post(final String url, Bundle fields, final Answer answer) {
        try {
            new SDKNetworkApi(new SDKNetworkApi.SDKNetworkCallback() {
                @Override
                public void onSDKSuccess(final JSONObject result) {
                    Logger.i("[DataReport] " + url + " => " + result);
                    // Reports without an Answer stop after logging.
                    if (answer == null) {
                        return;
                    }
                    // The answer is handled on the main thread, after the activity's start.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Exceptions from the answer are caught so that a bad reply cannot
                                // crash the main thread.
                                answer.onAnswer(result);
                            } catch (Exception e) {
                                Logger.e("[DataReport] " + url + " answer not handled: " + e);
                            }
                        }
                    });
                }

                @Override
                public void onNetworkError() {
                    Logger.e("[DataReport] " + url + " failed: network error");
                }

                @Override
                public void onServerError(String msg) {
                    Logger.e("[DataReport] " + url + " failed: " + msg);
                }
            }).postRequest(url, new HttpEntity(fields));
        } catch (Exception e) {
            Logger.e("[DataReport] " + url + " not sent: " + e);
        }
    }
}
