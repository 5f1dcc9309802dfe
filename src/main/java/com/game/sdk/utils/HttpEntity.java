/*
 * Builds request parameter maps and JSON text for SDK requests. The constructor first fills the
 * map with device, package and channel fields read from the UserInformation singleton. It then
 * copies every entry of the caller's Bundle on top, so a Bundle key that matches a built-in name
 * replaces that value. toString turns the finished map into a JSON object string, and createJson
 * builds JSON from alternating key and value arguments. UserInformation must be initialised with a
 * context before construction, since several of these fields read preferences through it.
 */
package com.game.sdk.utils;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpEntity extends HashMap<String, String> implements Serializable {

	private static final long serialVersionUID = 1L;

	public HttpEntity(Bundle paramsOri) {
		put("PACKAGE_NAME", UserInformation.getInstance().getPackageName());
		put("MAC", UserInformation.getInstance().getMacAddress());
		put("PACKAGE_VERSION", UserInformation.getInstance().getVersionCode());
		put("PUBLISH_PLATFORM", UserInformation.getInstance().getPublishPlatform());
		put("PHONE_MODEL", UserInformation.getInstance().getPhoneModel());
		put("PHONEBRAND", UserInformation.getInstance().getPhoneBrand());
		put("PHONEMF", UserInformation.getInstance().getPhoneManufacturer());
		put("ANDROIDID", UserInformation.getInstance().getAndroidID());
		put("UEANDROIDID", UserInformation.getInstance().getUeAndroidID());
		put("IMEI", UserInformation.getInstance().getImei());
		put("IDFA", "");
		put("OAID", UserInformation.getInstance().getOAID());
		put("NET_TYPE", UserInformation.getInstance().getNetWorkType());
		put("THIRD_PLATFORM", UserInformation.getInstance().getThirdPlatform());
		put("LANGUAGE", UserInformation.getInstance().getSystemLanguage());
		put("OS_VERSION", UserInformation.getInstance().getOSVersion());
		put("SDK_VERSION", UserInformation.getInstance().getOSApiLevel());
		put("DEVICEFORM", UserInformation.getInstance().getDevicePlate());
		put("BROWSER", "");
		put("GAME_ID", UserInformation.getInstance().getGameId());
		put("PLAT_FORM", UserInformation.getInstance().getPlatform());
		put("PT_CODE", UserInformation.getInstance().getPTCode());
		put("REFERER_TYPE", UserInformation.getInstance().getRefererType());
		put("REFERER", UserInformation.getInstance().getReferer());
		put("REFERER_PARAM", UserInformation.getInstance().getRefererParam());
		put("AD_PARAM", UserInformation.getInstance().getAdparam());
		put("AD_TYPE", UserInformation.getInstance().getAdtype());
		put("BID", UserInformation.getInstance().getAdbid());
		put("LID", UserInformation.getInstance().getAdlid());
		put("ACTIVATION_CODE", UserInformation.getInstance().getGuid());
		
		put("DEVICE_CODE", UserInformation.getInstance().getDeviceCode());
		put("DEVICE_CODE2", UserInformation.getInstance().getDeviceCode2());
		
		put("ACTIVATION_TIME", UserInformation.getInstance().getActivationTime());
		put("LAUNCH_TIME", CommonUtils.getTimeSecond());
		put("RESOLUTION", UserInformation.getInstance().getScreenResolut());
		put("IS_FIRSTLAUNCH", UserInformation.getInstance().getIsFirstLaunch());
		put("SERIAL_NUMBER", UserInformation.getInstance().getSimSerialNumber());
		put("SUB_GAME_ID", UserInformation.getInstance().getCgameId());
		put("DEVICE_TOKEN", UserInformation.getInstance().getUmengDeviceToken());
		// Bundle.getString yields null for a non-String value, so such entries, like empty ones,
		// are stored as an empty string rather than left out.
		Set<String> keys = paramsOri.keySet();
		for(String key : keys) {
			String value = paramsOri.getString(key);
			if(value == null || value.isEmpty()) {
				put(key, "");
			}else {
				put(key, value);
			}
		}
	}


	/**
	 * Reads the arguments as key, value pairs: createJson("a", 1, "b", 2) gives {"a":1,"b":2}. An
	 * odd count returns "{}" with no pairs at all. putOpt skips a pair whose value is null, and
	 * each key is turned into text with String.valueOf. Because the try wraps the whole loop, a
	 * JSONException stops at that pair and the JSON built so far is returned.
	 */
	protected static String createJson(Object... values) {
		int len = values.length;

		JSONObject obj = new JSONObject();

		if (len % 2 != 0) {
			return obj.toString();
		}

		try {
			for (int i = 0; i < len / 2; i++) {
				obj.putOpt(String.valueOf(values[i * 2]), values[i * 2 + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Renders the map as a JSON object, and an empty map short-circuits to "{}". An entry that
	 * throws is logged and skipped so the remaining entries still appear.
	 */
	public String toString() {
		String result = "{}";
		if(this.isEmpty()) {
			return result;
		}
		JSONObject object = new JSONObject();
		Set<Map.Entry<String, String>> sets = this.entrySet();
		for(Map.Entry<String, String> entry : sets) {
			String key = entry.getKey();
			String val = entry.getValue();
			try {
				object.put(key, val);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		result = object.toString();
		
		return result;
	}
}
