/*
 * Reads the SDK level and device model from the build constants, returning an empty string when
 * the model check finds it empty.
 */
package com.velvatra.android.pop;

import android.os.Build;

import com.velvatra.android.util.StringUtils;

public class DeviceInfo {
	public static int getSdkVersion() {
	    return android.os.Build.VERSION.SDK_INT;
    }
	
	public static String getDeviceModel() {
		if(StringUtils.isEmpty(Build.MODEL)) {
			return "";
		} else {
		    return Build.MODEL;
		}
    }
}
