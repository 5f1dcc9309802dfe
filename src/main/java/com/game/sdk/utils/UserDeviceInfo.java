/*
 * Collects a fixed set of device, package and referral fields under short keys and packs them into
 * one Base64 string. The constructor reads each value from the UserInformation singleton. Because
 * the map is a LinkedHashMap, getDeviceInfo emits the keys in the order the constructor put them.
 */
package com.game.sdk.utils;

import android.util.Base64;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserDeviceInfo extends LinkedHashMap<String, Object> implements Serializable {
	public static final long serialVersionUID = 1L;
	/**
	 * These short keys appear verbatim in the encoded string, so changing one changes what the
	 * receiver of that string sees.
	 */
	public static final String KEY_IS_CLIENT = "IC";
	public static final String KEY_DEVICEFORM = "DF";
	public static final String KEY_OS_VERSION = "OS";
	public static final String KEY_ACTIVATION_TIME = "AT";
	public static final String KEY_DEVICE_CODE = "DC";
	public static final String KEY_DEVICE_CODE2 = "DC2";
	public static final String KEY_PHONE_MODEL = "PM";
	public static final String KEY_BROWSER = "BW";
	public static final String KEY_ACTIVATION_CODE = "AC";

	public static final String KEY_RESOLUTION = "RL";
	public static final String KEY_PACKAGE_NAME = "PN";
	public static final String KEY_PACKAGE_VERSION = "PV";
	public static final String KEY_SDK_VERSION = "SDKV";
	public static final String KEY_IDFA = "IDFA";
	public static final String KEY_ANDROIDID = "ADID";
	public static final String KEY_UEANDROIDID = "UEADID";
	public static final String KEY_IMEI = "IMEI";
	public static final String KEY_OAID = "OAID";

	public static final String KEY_SDK_RF = "SDK_RF";
	public static final String KEY_SDK_RFP = "SDK_RFP";
	public static final String KEY_SDK_ADP = "SDK_ADP";

	public UserDeviceInfo() {
		put(KEY_IS_CLIENT, "1");
		put(KEY_DEVICEFORM, "android");
		put(KEY_OS_VERSION, UserInformation.getInstance().getOSVersion());
		put(KEY_ACTIVATION_TIME, UserInformation.getInstance().getActivationTime());
		put(KEY_DEVICE_CODE, UserInformation.getInstance().getDeviceCode());
		put(KEY_PHONE_MODEL, UserInformation.getInstance().getPhoneModel());
		put(KEY_BROWSER, "");
		put(KEY_ACTIVATION_CODE, UserInformation.getInstance().getGuid());
		put(KEY_RESOLUTION, UserInformation.getInstance().getScreenResolut());
		put(KEY_PACKAGE_NAME, UserInformation.getInstance().getPackageName());
		put(KEY_PACKAGE_VERSION, UserInformation.getInstance().getVersionCode());
		// The SDKV key carries the app's version name from PackagesInfo, not the OS API level.
		put(KEY_SDK_VERSION, UserInformation.getInstance().getVersionName());
		put(KEY_IDFA, "");
		put(KEY_ANDROIDID, UserInformation.getInstance().getAndroidID());
		put(KEY_UEANDROIDID, UserInformation.getInstance().getUeAndroidID());
		put(KEY_IMEI, UserInformation.getInstance().getImei());
		put(KEY_OAID, UserInformation.getInstance().getOAID());
		
		put(KEY_SDK_RF, UserInformation.getInstance().getReferer());
		put(KEY_SDK_RFP, UserInformation.getInstance().getRefererParam());
		put(KEY_SDK_ADP, UserInformation.getInstance().getAdparam());
	}

	/**
	 * Joins entries as key=value separated by "|", writes null values as empty text, drops the
	 * final "|", then Base64-encodes the bytes with NO_WRAP so no line breaks appear. Example:
	 * entries IC=1 and DF=android become "IC=1|DF=android" before encoding.
	 */
	public String getDeviceInfo() {
		StringBuilder deviceInfoBuffer = new StringBuilder();
		for (Map.Entry<String, Object> entry : entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value == null) {
				value = "";
			}
			deviceInfoBuffer.append(key).append("=").append(value).append("|");
		}
		String deviceInfoStr = deviceInfoBuffer.toString();
		// Removes the trailing separator left by the loop; the entries put by the constructor keep
		// the string from being empty here.
		deviceInfoStr = deviceInfoStr.substring(0, deviceInfoStr.length() - 1);
		String deviceInfoByBase64 = Base64.encodeToString(deviceInfoStr.getBytes(), Base64.NO_WRAP);
		return deviceInfoByBase64;
	}
}
