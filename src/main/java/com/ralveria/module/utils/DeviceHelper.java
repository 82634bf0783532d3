package com.ralveria.module.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about this device that the service wants to know.
 */
public class DeviceHelper {
	private static DeviceHelper mInstance;
	private Context mContext;

	private DeviceHelper(Context context) {
		// Holds the application context, so the singleton keeps no activity alive.
		mContext = context.getApplicationContext();
	}

	public static synchronized DeviceHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DeviceHelper(context);
		}
		return mInstance;
	}

	// 设备型号
	public String getProductdevice() {
		return Build.MODEL;
	}

	public String getOSVersionName() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 1 when the device can host USB devices such as gamepads, else 0.
	 */
	public int getUSBType() {
		// Answers from the system's feature list, not from what is plugged in.
		return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST) ? 1 : 0;
	}

	public String getAppVersionName() {
		return UtilHelper.getVersionName(mContext);
	}
}
