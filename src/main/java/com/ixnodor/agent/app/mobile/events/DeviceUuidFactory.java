package com.ixnodor.agent.app.mobile.events;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 获取设备ID，优先使用IMEI；IMEI无效时使用Android_ID加当前时间；两者都无效时随机生成。
 * 结果保存在SharedPreferences中。
 */
public class DeviceUuidFactory {

	protected static final String PREFS_FILE = "device_id_1.4.0.xml";
	protected static final String PREFS_DEVICE_ID = "device_id_1.4.0";
	protected static volatile UUID uuid;

	public DeviceUuidFactory(Context context) {

		if (uuid == null) {
			synchronized (DeviceUuidFactory.class) {
				if (uuid == null) {

					final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
					final String id = prefs.getString(PREFS_DEVICE_ID, null);

					if (id != null) {
						// Use the ids previously computed and stored in the
						// prefs file
						uuid = UUID.fromString(id);

					} else {
						boolean permission = false;
						String deviceId = null;
						try {

							PackageManager pm = context.getPackageManager();
							int checkResult = pm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName());
							if (checkResult == PackageManager.PERMISSION_GRANTED) {
								permission = true;
							}

							if (permission) {
								final TelephonyManager telephonyManager = (TelephonyManager) context
										.getSystemService(Context.TELEPHONY_SERVICE);
								deviceId = telephonyManager.getDeviceId();

							}

						} catch (Exception e) {
						}

						if (deviceId == null || deviceId.equals("")) {
							String androidid = Settings.Secure.getString(context.getContentResolver(),
									Settings.Secure.ANDROID_ID);
							if (androidid == null) {
								deviceId="";
							} else {
								deviceId=androidid + (System.currentTimeMillis() + System.nanoTime());
							}
						}

						// Fall back on a random UUID when no device id is available
						try {
							uuid = deviceId != null && !deviceId.equals("") ? UUID.nameUUIDFromBytes(deviceId
									.getBytes("utf8")) : UUID.randomUUID();
						} catch (UnsupportedEncodingException e) {
							uuid = UUID.randomUUID();
						}
						prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
					}
				}
			}
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
