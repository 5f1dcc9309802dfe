/*
 * Checks and requests the runtime permissions listed in PERMISSIONS, and can send the user to the
 * app's system settings page. One shared instance is kept, and each getInstance call points it at
 * the Activity passed in, so checks and requests run against the most recently supplied Activity.
 * requestPermissions asks only for the entries not yet granted, under PERMISSION_REQUEST_CODE.
 * hasAllPermissionsGranted is meant for the grant results that come back for such a request.
 */
package com.game.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionManager {
	private static final String TAG = PermissionManager.class.getSimpleName();
	public static final int PERMISSION_REQUEST_CODE = 1000;
	public static final int PERMISSION_REQUEST_CODE_SETTING = 1100;
	public static final int PERMISSION_REQUEST_CODE_PICTURE = 1101;
	public static final int PERMISSION_REQUEST_PICTURE_SETTING = 1102;

	public static String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE };
	private static PermissionManager instance = null;
	private Activity activity;

	private PermissionManager(Activity pActivity) {
		this.activity = pActivity;
	}

	/**
	 * Reuses the existing instance but swaps in the new Activity, and earlier callers holding the
	 * instance see that swap too.
	 */
	public static PermissionManager getInstance(Activity pActivity) {
		if (instance == null) {
			instance = new PermissionManager(pActivity);
		} else {
			instance.activity = pActivity;
		}
		return instance;

	}

	/**
	 * 请求真正的权限
	 */
	public void requestRealPermissions(Activity context, String[] params, int requestCode) {
		ActivityCompat.requestPermissions(context, params, requestCode);
	}

	/**
	 * 请求权限
	 */
	public boolean requestPermissions() {
		// Returns true only when a system request was actually started; false means every listed
		// permission is already granted and no result callback will follow.
		ArrayList<String> lackedPermissions = new ArrayList<String>();
		for (int i = 0; i < PERMISSIONS.length; i++) {
			if (this.lacksPermission(PERMISSIONS[i])) {
				lackedPermissions.add(PERMISSIONS[i]);
			}
		}
		if (lackedPermissions.size() > 0) {
			this.requestRealPermissions(activity, lackedPermissions.toArray(new String[lackedPermissions.size()]),
					PERMISSION_REQUEST_CODE);
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 权限判断
	 */
	public boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
		// An empty results array yields true, because no entry is PERMISSION_DENIED.
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 权限判断
	 */
	public boolean lacksPermissions(String... permissions) {
		// True as soon as one permission is missing; calling with no arguments gives false.
		for (String permission : permissions) {
			if (this.lacksPermission(permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 权限判断
	 */
	public boolean lacksPermission(String permission) {
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED;
	}

	/**
	 * 初始化权限
	 */
	public void initPermissions() {
		requestPermissions();
	}

	/**
	 * 显示提示对话框
	 */
	public void showPermissionDialog(final Context context, String msg, final int code) {
		// The fixed assurance sentence is appended to the caller's message. The dialog cannot be
		// cancelled, so only the confirm button closes it. That button opens this package's
		// details page in system settings through startActivityForResult with the given code,
		// which requires context to be an Activity.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("权限申请").setMessage(msg + " 我们保证权限获取仅用于必要功能")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 跳转到系统设置权限页面
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.parse("package:" + context.getPackageName()));
						((Activity) context).startActivityForResult(intent, code);
						dialog.dismiss();
					}
				}).create();
		dialog.setCancelable(false);
		dialog.show();
	}
}
