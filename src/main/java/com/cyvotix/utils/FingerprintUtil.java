package com.cyvotix.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备指纹: 首次启动时作为临时的用户标识(USER_ID)，注册成功后由服务端返回的 userId 代替。
 */
public class FingerprintUtil {

    /**
     * 由设备信息生成的 32 位 MD5 指纹，同一台设备每次得到相同的值
     *
     * @param hasPhonePermission 已获得 READ_PHONE_STATE 权限时把设备号(IMEI)也计入指纹
     */
    public static String createFingerprint(Context context, boolean hasPhonePermission) {
        StringBuilder sb = new StringBuilder();
        if (hasPhonePermission) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                sb.append(tm.getDeviceId());
            } catch (Exception e) {
                // 新系统上普通应用取不到设备号
                e.printStackTrace();
            }
        }
        sb.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        sb.append(Build.BRAND).append(Build.MODEL).append(Build.FINGERPRINT);
        return Md5Utils.MD5(sb.toString());
    }
}
