package com.norrodor.uitl;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

/**
 * 设备管理工具类
 *          
 */
public class DeviceUtil {

	/**
	 * 获取设备唯一性UUID，由 IMEI、SIM 序列号和 ANDROID_ID 计算得出
	 * 
	 * @param context
	 * @return UUID 字符串
	 */
	public static String getDeviceUUID(Context context) {
		TelephonyManager TelephonyMgr = (TelephonyManager) context
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		// Prefixing with an empty string turns a null result into the text "null", so hashCode
		// never throws.
		String szImei = "" + TelephonyMgr.getDeviceId();
		String m_szSerialNum = "" + TelephonyMgr.getSimSerialNumber();
		// The ANDROID_ID hash becomes the high half of the UUID, limited to int range.
		long code = ("" + Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID)).hashCode();
		// The IMEI hash fills the high 32 bits and the serial hash, masked to its own 32 bits,
		// the low 32.
		long imeiBits = (long) szImei.hashCode() << 32;
		long serialBits = (m_szSerialNum.hashCode() & 0xffffffffL) | imeiBits;
		UUID uuid = new UUID(code, serialBits);
		String uniqueDeviceId = uuid.toString();
		Log.d("debug", "uuid=" + uniqueDeviceId);
		return uniqueDeviceId;
	}
}
