/*
 * Central source of device, system, network, package and configuration values for the SDK. One
 * lazily created instance holds the game Context given to initUserInfo. Most getters forward to
 * the ConfigInfo, PackagesInfo, DeviceInfo, SystemInfo and NetworksInfo helpers that initUserInfo
 * sets up, while others read or write app preferences through that Context, so initUserInfo must
 * run before them. The derived device identifiers combine these values through MD5, and
 * setActiveTime accumulates play time from the login timestamp.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.utils.info.ConfigInfo;
import com.game.sdk.utils.info.DeviceInfo;
import com.game.sdk.utils.info.NetworksInfo;
import com.game.sdk.utils.info.PackagesInfo;
import com.game.sdk.utils.info.SystemInfo;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInformation {
    
    private static UserInformation instance = null;
    private String guidForOnline;
    /**
     * Static, so a value set through any instance call is shared; getOAID turns an unset value
     * into an empty string.
     */
    private static String OAID;
    private final String devicePlate = "android";
    private String data_device_token;
    /** 记录首次启动时间 */
    private long tcStartupTime;
    /** 记录自主登录时间 */
    private long tcLoginTime;

    private String GUID;
    private String appid;

    /**
     * A zero-length array used only as the monitor for creating the instance.
     */
    private static byte[] lock = new byte[0];
    
    private Context gameContext;

    private UserInformation() {
    }

    /**
     * Checks twice: the outer check skips locking once the instance exists, and the inner check
     * stops two threads that both saw null from each creating an instance.
     */
    public static UserInformation getInstance() {
        if(instance == null) {
            synchronized(lock) {
                if(instance == null) {
                    instance = new UserInformation();
                }
            }
        }
        return instance;
    }

    public static String reflectValueSDKConfigValue(String name) {
        String value = "";
        return value;
    }


    /**
     * Stores the Context later used for preferences, the UUID fallback and the push agent, then
     * initialises the five helper singletons. A fresh online GUID is generated on each call, and
     * the startup time is recorded in seconds since the epoch.
     */
    public void initUserInfo(Context context) {
        this.gameContext = context;

        guidForOnline = CommonUtils.getGUID();

        ConfigInfo.getInstance().initConfigInfo(context);
        PackagesInfo.getInstance().initPackagesInfo(context);
        DeviceInfo.getInstance().initDeviceInfo(context);
        SystemInfo.getInstance().initSystemInfo(context);
        NetworksInfo.getInstance().initNetworksInfo(context);

        tcStartupTime = System.currentTimeMillis() / 1000;
        // Zero means no login yet; setActiveTime adds nothing while it stays zero.
        tcLoginTime = 0;
    }

    public String getPublishPlatform() {
        return ConfigInfo.getInstance().getData_publish_platform();
    }

    public String getRefererType() {
        return ConfigInfo.getInstance().getData_referer_type();
    }

    public String getReferer() {
        return ConfigInfo.getInstance().getData_referer();
    }

    public String getRefererParam() {
        return ConfigInfo.getInstance().getData_referer_param();
    }

    public String getAdparam() {
        return ConfigInfo.getInstance().getData_adparam();
    }

    public String getAdtype() {
        return ConfigInfo.getInstance().getData_adtype();
    }

    public String getAdbid() {
        return ConfigInfo.getInstance().getData_adbid();
    }

    public String getAdlid() {
        return ConfigInfo.getInstance().getData_adlid();
    }

    public String getPlatform() {
        return ConfigInfo.getInstance().getData_platform();
    }

    public String getPTCode() {
        return ConfigInfo.getInstance().getData_ptcode();
    }

    public String getGameUrl() {
        return ConfigInfo.getInstance().getData_game_url();
    }

    public String getGameKey() {
        return ConfigInfo.getInstance().getData_game_key();
    }

    public String getGameId() {
        return ConfigInfo.getInstance().getData_game_id();
    }

    public String getCgameId() {
        return ConfigInfo.getInstance().getData_cgame_id();
    }

    public String getGameName() {
        return ConfigInfo.getInstance().getData_game_name();
    }

    public String getTransparent() {
        return ConfigInfo.getInstance().getData_transparent();
    }
    
    public String getVersionAlias() {
    	return ConfigInfo.getInstance().getData_version_alias();
    }

    public String getIsJrtt() {
        return ConfigInfo.getInstance().getData_is_jrtt();
    }

    public String getJrttAppId() {
        return ConfigInfo.getInstance().getData_jrtt_appid();
    }

    public String getJrttAppName() {
        return ConfigInfo.getInstance().getData_jrtt_appname();
    }

    public String getGdtActionId() {
        return ConfigInfo.getInstance().getData_gdt_actionid();
    }

    public String getGdtSecretKey() {
        return ConfigInfo.getInstance().getData_gdt_secretkey();
    }

    public String getGdtInit() {
        return ConfigInfo.getInstance().getData_gdt_init();
    }


    public String getPushAppKey() {
        return ConfigInfo.getInstance().getData_push_appkey();
    }

    public String getPushSecret() {
        return ConfigInfo.getInstance().getData_push_secret();
    }

    public String getPushMiAppId() {
        return ConfigInfo.getInstance().getData_push_mi_appid();
    }

    public String getPushMiAppKey() {
        return ConfigInfo.getInstance().getData_push_mi_appkey();
    }

    // 应用包名
    public String getPackageName() {
        return PackagesInfo.getPackageName();
    }

    // 应用名称
    public String getAppName() {
        return PackagesInfo.getAppName();
    }

    // 应用版本名称
    public String getVersionName() {
        return PackagesInfo.getVersionName();
    }

    // 应用版本号
    public String getVersionCode() {
        return PackagesInfo.getVersionCode();
    }

    // 手机型号
    public String getPhoneModel() {
        return DeviceInfo.getPhoneModel();
    }

    // 手机品牌
    public String getPhoneBrand() {
        return DeviceInfo.getPhoneBrand();
    }

    // 手机厂商
    public String getPhoneManufacturer() {
        return DeviceInfo.getPhoneManufacturer();
    }

    // sim卡序列号
    public String getSimSerialNumber() {
        return DeviceInfo.getSimSerialNumber();
    }

    // 获取手机分辨率
    public String getScreenResolut() {
        return DeviceInfo.getScreenResolution();
    }

    // 获取手机imei
    public String getImei() {
        return DeviceInfo.getIMEI();
    }

    /**
     * Returns the MD5 of the raw Android ID, whereas getUeAndroidID returns the raw value itself.
     */
    public String getAndroidID() {
        String androidId = SystemInfo.getInstance().getAndroidID();
        androidId = MD5Util.getMd5(androidId);
        return androidId;
    }

    public String getUeAndroidID() {
        String androidId = SystemInfo.getInstance().getAndroidID();
        return androidId;
    }

    public String getOSVersion() {
        return SystemInfo.getOSVersion();
    }

    public String getOSApiLevel() {
        return SystemInfo.getOSApiLevel();
    }

    public String getSystemLanguage() {
        return SystemInfo.getSystemLanguage();
    }

    public String getTimeZone() {
        return SystemInfo.getTimeZone();
    }

    public String getNetWorkType() {
        return NetworksInfo.getNetWorkType();
    }

    public String getMacAddress() {
        return NetworksInfo.getMacAddress();
    }

    public String getIPAddress() {
        return NetworksInfo.getIPAddress();
    }

    public boolean hasNetwork() {
        return NetworksInfo.hasNetwork();
    }

    public String getOAID() {
        return OAID == null ? "" : OAID;
    }

    public void setOAID(String oAID) {
        this.OAID = oAID;
    }

    /**
     * 设备码：imei + androidId + sim卡序列号 的 MD5，结果为空时改用设备 UUID
     */
    public String getDeviceCode() {
        // The three values are concatenated before hashing, so a null among them enters as the
        // text "null". When MD5Util returns an empty result, the UUID from DeviceUUIDFactory is
        // used instead.
        String androidId = getUeAndroidID();
        String imei = getImei();
        String serialNum = getSimSerialNumber();
        
        String deviceCode = MD5Util.getMd5(imei + androidId + serialNum);
        if (TextUtils.isEmpty(deviceCode)) {
            deviceCode = String.valueOf(DeviceUUIDFactory.getInstance(gameContext).getDeviceUUID());
        }
        return deviceCode;
    }
    
    /**
     * Empty when no OAID has been set. Otherwise it returns the MD5 of OAID, raw Android ID and
     * the "&GUEST&" suffix, with the same UUID fallback as getDeviceCode. The inputs and the
     * result are written to the debug log.
     */
    public String getDeviceCode2() {
    	if(TextUtils.isEmpty(getOAID())) {
    		return "";
    	}
    	
    	final String unEncryptStr = getOAID() + getUeAndroidID() + "&GUEST&";
    	String unionDeviceId2 = MD5Util.getMd5(unEncryptStr);
    	if(TextUtils.isEmpty(unionDeviceId2)) {
    		unionDeviceId2 = String.valueOf(DeviceUUIDFactory.getInstance(gameContext).getDeviceUUID());
    	}
        String deviceLoginfo = "\n unEncryptStr:" + unEncryptStr + "," +
   			 "\n oaid:" + getOAID() + "," +
			 "\n androidId:" + getUeAndroidID() + "\n" +
			 "final getUnionDeviceId2:" + unionDeviceId2;
    	 Logger.d(deviceLoginfo);
    	return unionDeviceId2;
    }

    public String getActivationTime() {
        // Read from stored preferences, so it depends on the Context set by initUserInfo.
        return ApplicationPrefUtils.getActivationTime(gameContext, "37DATA");
    }

    // 每天第一次登陆
    public String getIsFirstLaunch() {
        // Not read-only: when the preferences report the first launch of today, today's date is
        // written under LASTLAUNCH before "1" is returned. Every HttpEntity constructed calls into
        // this write path.
        String isFirstLaunch = "0";
        if (ApplicationPrefUtils.getIsFirstLoginToday(gameContext)) {

            // 记录当天首次启动时间
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Date only, in yyyy-MM-dd form, so the stored value marks the day rather than the
            // moment.
            String strThisLaunchDate = sDateFormat.format(new Date());
            ApplicationPrefUtils.setString(gameContext, "37DATA", "LASTLAUNCH", strThisLaunchDate);
            isFirstLaunch = "1";
        }
        return isFirstLaunch;
    }

    /**
     * Created lazily once and kept for the life of this instance, unlike getGuid, which reads the
     * stored value from preferences on each call.
     */
    public String getActivityGUID() {
        if (TextUtils.isEmpty(GUID)) {
            GUID = CommonUtils.getGUID();
        }
        return GUID;
    }

    public String getGuid() {
        return ApplicationPrefUtils.getGuid(gameContext);
    }

    public String getGuidForOnline() {
        return guidForOnline;
    }

    public String getThirdPlatform() {
        return "";
    }

    public String getDevicePlate() {
        return devicePlate;
    }

    public void setActiveTime(Context context) {
        // Adds the seconds since login to the stored total. For example, login at 1000, now 1600
        // and a stored "300" give "900". With no login time (0), the stored total is written back
        // unchanged.
        long tcUnloginTime = System.currentTimeMillis() / 1000;
        long tcLoginTime = UserInformation.getInstance().getTcLoginTime();
        String strTotalTime = ApplicationPrefUtils.getString(context, "37DATA", "ACTIVE_TIME", "0");
        if (tcLoginTime != 0) {
            strTotalTime = String.valueOf(tcUnloginTime - tcLoginTime + Integer.parseInt(strTotalTime));
        }
        // 保存当前使用总时长
        ApplicationPrefUtils.setActiveTime(context, strTotalTime);
    }

    public long getTcStartupTime() {
        return tcStartupTime;
    }

    public void setTcStartupTime(long tcStartupTime) {
        this.tcStartupTime = tcStartupTime;
    }

    public long getTcLoginTime() {
        return tcLoginTime;
    }

    public void setTcLoginTime(long tcLoginTime) {
        this.tcLoginTime = tcLoginTime;
    }

    /**
     * Caches the push registration id after the first non-null read. A thrown exception or a null
     * result leaves the field null, so the next call asks again; setUmengDeviceToken can also set
     * the value directly.
     */
    public String getUmengDeviceToken() {
        if (data_device_token == null){
            try {
                data_device_token = PushAgent.getInstance(gameContext).getRegistrationId();
            } catch (Exception e) {

            }
        }

        return data_device_token;
    }

    public void setUmengDeviceToken(String deviceToken) {
        this.data_device_token = deviceToken;
    }

}
