/*
 * Static helpers that read and write app settings in SharedPreferences, using two kinds of store.
 * Getters and setters without a file name use the package's default preferences file, which holds
 * device ids, first-start and login flags and remembered credentials. Methods that take a file
 * name go through getSharedPreferences(context, fileName), which sends every name to one shared
 * file when the platform is "63yx". Some getters also write: getActivationTime and getGuid create
 * and store a value on first read, and getFirstLoginFlag stores the current version code through
 * isUpdate. Every write uses apply, so it returns before the data reaches disk.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class ApplicationPrefUtils {
	public static final String TAG = "ApplicationPrefUtils";

	/**
	 * Key for the DES encryption of the remembered username and password; changing it stops values
	 * stored earlier from decrypting back to their original text.
	 */
	private static final String KEY = "juzhan%@";
	/**
	 * setServerCode and setSID both write under this one key, so whichever runs last decides what
	 * getServerCode and getSID return.
	 */
	private static final String PREFIX_SERVERCODE = "SERVER_CODE";
	private static final String PREFIX_USERLEVEL = "USER_LEVEL";
	private static final String PREFIX_PASSWORD = "PASSWORD";
	private static final String PREFIX_USERNAME = "USERNAME";
	private static final String PREFIX_AUTOLOGINFLAG = "AUTOLOGIN";
	private static final String PREFIX_LOCALE = "LOCALE";
	private static final String PREFIX_PUBLISH_PLATFORM = "PUBLISH_PLATFORM";
	public static final String PREFIX_USERTYPE = "USERTYPE";
	private static final String PREFIX_RETENTION_1 = "RATE1DAY_FLAG";
	private static final String PREFIX_IMEI = "IMEI";
	private static final String PREFIX_ANDROIDID = "ANDROIDID";
	private static final String PREFIX_UNENCRYPTION_ANDROIDID = "UEANDROIDID";
	private static final String PREFIX_FIRSTLOGIN = "FIRST_LOGIN";
	private static final String PREFIX_FIRSTSTART_TIME = "FIRST_START_TIME";
	private static final String PREFIX_FIRSTSTART = "FIRST_START";
	private static final String PREFIX_VERSIONCODE = "VERSION_CODE";
	private static final String PREFIX_DEVICE_TYPE = "DEVICE_TYPE";
	private static final String PREFIX_GOOGLE_ID = "ADID";
	private static final String PREFIX_AGREEMENT = "AGREEMENT_STATUS";
	private static final String PREFIX_GUID = "GUID";
	public static final String PREFIX_ACTIVETIME = "ACTIVE_TIME";
	public static final String PREFIX_LASTLAUNCH = "LASTLAUNCH";
	public static final String ACTIVATION_TIME = "ACTIVETIME";
	private static final String PREFIX_REMEMBER_ACCOUNT = "remember_account";
	private static final String UPGRADE_APPBILLING_CACHE = "UpgradeAppBillingCache";

	public static final String TUIA_OID = "TUIA_OID";
	public static final String APP_PST = "token";
	/**
	 * Default file name for the guid, last-launch and active-time values; on the "63yx" platform
	 * it and every other named file are swapped for APP_DATA_63YX.
	 */
	public static final String APP_DATA = "37DATA";
	private static final String APP_DATA_63YX = "63DATA";

	public static final String FIRST_LAUNCH_TIME = "first_launch_time";
	public static final String KEY_ACCOUNTS = "accounts";
	// 保存账号数量上限
	public static final int LIMIT_ACCOUNTS = 10;
	public static final String LOGIN_UID= "uid";
	public static final String LOGIN_ACCOUNT= "account";
	public static final String SQW_UID = "sqw_uid";

	/**
	 * Store used by every getter and setter here that takes no file name; its keys never mix with
	 * those in the named files.
	 */
	public static SharedPreferences getSharedPreferences(Context mContext) {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	public static SharedPreferences getSharedPreferences(Context mContext, String fileName) {
		String sharedFileName = fileName;
		// Every fileName passed in, including UPGRADE_APPBILLING_CACHE and APP_DATA, maps to the
		// same "63DATA" file on this platform, so keys from different named files share one
		// namespace there and can overwrite each other.
		if (UserInformation.getInstance().getPlatform().equals("63yx")) {
			sharedFileName = APP_DATA_63YX;
		}
		return mContext.getSharedPreferences(sharedFileName, Context.MODE_PRIVATE);
	}

	/**
	 * Builds a per-account key by plain concatenation with no separator, e.g. prefix "USERTYPE"
	 * and account "abc" give "USERTYPEabc".
	 */
	private static String makeAccountSpecificPrefKey(String accountName, String prefix) {
		return prefix + accountName;
	}

	public static void setDeviceType(Context context, String type) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		// apply updates the in-memory preferences at once and writes to disk later, without
		// reporting failure; the setters below all work this way.
		sharedPreferences.edit().putString(PREFIX_DEVICE_TYPE, type).apply();
	}

	public static String getDeviceType(Context context) {
		return getSharedPreferences(context).getString(PREFIX_DEVICE_TYPE, null);
	}


	public static void setGoogleAdvertiseId(Context context, String id) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putString(PREFIX_GOOGLE_ID, id).apply();
	}

	public static String getGoogleAdvertiseId(Context context) {
		return getSharedPreferences(context).getString(PREFIX_GOOGLE_ID, null);
	}

	public static void setUEAndroidId(Context context, String ueandroidid) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putString(PREFIX_UNENCRYPTION_ANDROIDID, ueandroidid).apply();
	}

	public static String getUEAndroidId(Context context) {
		return getSharedPreferences(context).getString(PREFIX_UNENCRYPTION_ANDROIDID, null);
	}

	public static void setAndroidId(Context context, String androidid) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putString(PREFIX_ANDROIDID, androidid).apply();
	}

	public static String getAndroidId(Context context) {
		return getSharedPreferences(context).getString(PREFIX_ANDROIDID, null);
	}

	public static void setDeviceIMEI(Context context, String imei) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putString(PREFIX_IMEI, imei).apply();
	}

	public static String getDeviceIMEI(Context context) {
		return getSharedPreferences(context).getString(PREFIX_IMEI, null);
	}

	public static void setFirstStartFlag(Context context, boolean isFirstStart) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putBoolean(PREFIX_FIRSTSTART, isFirstStart).apply();
	}

	public static boolean getFirstStartFlag(Context context) {
		return getSharedPreferences(context).getBoolean(PREFIX_FIRSTSTART, false);
	}

	public static void setFirstLoginFlag(Context context, int isFirstStart) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putInt(PREFIX_FIRSTLOGIN, isFirstStart).apply();
	}

	public static int getFirstLoginFlag(Context context) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		// isUpdate runs first and may write. If the stored version is 5 and the current one is
		// "6", it stores 6 and this returns 1 whatever flag is saved; a second call with "6" then
		// returns the saved flag, which defaults to 1.
		return isUpdate(context)?1:sharedPreferences.getInt(PREFIX_FIRSTLOGIN, 1);
	}

	private static boolean isUpdate(Context context){
		int pre = getVersionCode(context);
		// The current version code comes as a string; a non-numeric value throws
		// NumberFormatException, which this method does not catch.
		int currVersionCode = Integer.parseInt(UserInformation.getInstance().getVersionCode());
		boolean updated = false;
		// Only a strictly higher version counts as an update; an equal or lower one leaves the
		// stored value alone. Because the stored value defaults to 0, the first check with any
		// positive version counts as an update.
		if(currVersionCode > pre){
			setVersionCode(context, currVersionCode);
			updated = true;
		}
		return updated;
	}

	private static void setVersionCode(Context context, int versionCode) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putInt(PREFIX_VERSIONCODE, versionCode).apply();
	}

	private static int getVersionCode(Context context) {
		return getSharedPreferences(context).getInt(PREFIX_VERSIONCODE, 0);
	}

	public static void setFirstStartTime(Context context, String time) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putString(PREFIX_FIRSTSTART_TIME, time).apply();
	}

	public static String getFirstStartTime(Context context) {
		return getSharedPreferences(context).getString(PREFIX_FIRSTSTART_TIME, null);
	}

	public static void setRATE1DAY_FLAG(Context context, boolean flag) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putBoolean(PREFIX_RETENTION_1, flag).apply();
	}

	public static boolean getRATE1DAY_FLAG(Context context) {
		return getSharedPreferences(context).getBoolean(PREFIX_RETENTION_1, false);
	}

	public static void setAgreementStatus(Context context, boolean flag) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putBoolean(PREFIX_AGREEMENT, flag).apply();
	}

	public static boolean getAgreementStatus(Context context) {
		return getSharedPreferences(context).getBoolean(PREFIX_AGREEMENT, false);
	}

	public static void setServerCode(Context context, String serverCode) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putString(PREFIX_SERVERCODE, serverCode).apply();
	}

	public static String getServerCode(Context context) {
		return getSharedPreferences(context).getString(PREFIX_SERVERCODE, null);
	}

	public static void setSID(Context context, String serverCode) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putString(PREFIX_SERVERCODE, serverCode).apply();
	}

	public static String getSID(Context context) {
		return getSharedPreferences(context).getString(PREFIX_SERVERCODE, null);
	}

	public static void setUserLevel(Context context, int userLevel) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putInt(PREFIX_USERLEVEL, userLevel).apply();
	}

	public static int getUserLevel(Context context) {
		return getSharedPreferences(context).getInt(PREFIX_USERLEVEL, 0);
	}

	public static void setRememberPwdData(Context context, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		try {
			// The value is DES-encrypted with KEY before storing; getRememberPwdData reverses
			// this.
			value = EncryptUtils.encryptDES(value, KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sharedPreferences.edit().putString(PREFIX_PASSWORD, value).apply();
	}

	public static String getRememberPwdData(Context context, String value) {
		// A missing entry reads as "" and is passed to decryption anyway; whenever decryption
		// throws, the exception is printed and null is returned.
		String sValue = getSharedPreferences(context).getString(PREFIX_PASSWORD, "");
		String source = null;
		try {
			source = EncryptUtils.decryptDES(sValue, KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return source;
	}

	public static void setRememberUserData(Context context, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		try {
			value = EncryptUtils.encryptDES(value, KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sharedPreferences.edit().putString(PREFIX_USERNAME, value).apply();
	}

	public static String getRememberUserData(Context context, String value) {
		// Reads back the username written by setRememberUserData; on any decryption exception the
		// result is null.
		String sValue = getSharedPreferences(context).getString(PREFIX_USERNAME, "");
		String source = null;
		try {
			source = EncryptUtils.decryptDES(sValue, KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return source;
	}

	public static void setAutoLoginFlag(Context context, boolean value) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putBoolean(PREFIX_AUTOLOGINFLAG, value).apply();
	}

	public static boolean getAutoLoginFlag(Context context, String value) {
		return getSharedPreferences(context).getBoolean(PREFIX_AUTOLOGINFLAG, false);
	}

	public static void setRememberAccount(Context context, Boolean value) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putBoolean(PREFIX_REMEMBER_ACCOUNT, value).apply();
	}

	public static boolean getRememberAccount(Context context) {
		return getSharedPreferences(context).getBoolean(PREFIX_REMEMBER_ACCOUNT, false);
	}
	
	public static String getPublishPlatform(Context context) {
		return getSharedPreferences(context).getString(PREFIX_PUBLISH_PLATFORM, null);
	}

	public static void setPublishPlatform(Context context, String pp) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putString(PREFIX_PUBLISH_PLATFORM, pp).apply();
	}

	public static void setSDKLocale(Context context, int value) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit().putInt(PREFIX_LOCALE, value).apply();
	}

	public static int getSDKLocale(Context context) {
		return getSharedPreferences(context).getInt(PREFIX_LOCALE, 0);
	}
	
	public static void setThirdPaymentStatus(Context context, String key, boolean value) {
		// Payment status is kept per caller-supplied key in its own named file, defaulting to
		// false when never set.
		SharedPreferences sharedPreferences = getSharedPreferences(context, UPGRADE_APPBILLING_CACHE);
		sharedPreferences.edit().putBoolean(key, value).apply();
	}

	public static boolean getThirdPaymentStatus(Context context, String key) {
		return getSharedPreferences(context, UPGRADE_APPBILLING_CACHE).getBoolean(key, false);
	}

	public static void setBoolean(Context context, String fileName, String key, boolean value) {
		SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
		sharedPreferences.edit().putBoolean(key, value).apply();
	}

	public static String getActivationTime(Context context, String fileName) {
		// The first call for a given fileName stores the current time from
		// CommonUtils.getTimeSecond, so every later call returns that same first value.
		String strActiveTime = getString(context, fileName, ACTIVATION_TIME, "");
		if (TextUtils.isEmpty(strActiveTime)) {
			strActiveTime = CommonUtils.getTimeSecond();
			setString(context, fileName, ACTIVATION_TIME, strActiveTime);
		}
		return strActiveTime;
	}

	public static boolean getIsFirstLoginToday(Context context) {
		// Only reads the stored last-launch date and compares it with today's date in yyyy-MM-dd,
		// using the default time zone; an empty stored value always yields true.
		String strLastLaunchDate = getString(context, APP_DATA, PREFIX_LASTLAUNCH, "");
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String strThisLaunchDate = sDateFormat.format(new Date());
		return !strLastLaunchDate.equals(strThisLaunchDate);
	}

	public static String getGuid(Context context) {
		String strGuid = getString(context, APP_DATA, PREFIX_GUID, "");
		// A random UUID is made once and kept in the APP_DATA file; it stays the same until that
		// stored value is removed.
		if (strGuid.isEmpty()) {
			strGuid = UUID.randomUUID().toString();
			setString(context, APP_DATA, PREFIX_GUID, strGuid);
		}
		return strGuid;
	}

	public static void setActiveTime(Context context, String value) {
		setString(context, APP_DATA, PREFIX_ACTIVETIME, value);
	}

	/**
	 * Boolean read from a named file, returning defaultValue when the key is absent.
	 */
	public static boolean getBoolean(Context context, String fileName, String key, boolean defaultValue) {
		SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	public static void setString(Context context, String fileName, String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
		sharedPreferences.edit().putString(key, value).apply();
	}

	public static String getString(Context context, String fileName, String key, String defaultValue) {
		SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
		return sharedPreferences.getString(key, defaultValue);
	}

	/**
	 * This overload is chosen when defaultValue is a String; it returns the key's string value,
	 * not a boolean.
	 */
	public static String getBoolean(Context context, String fileName, String key, String defaultValue) {
		SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
		return sharedPreferences.getString(key, defaultValue);
	}



}
