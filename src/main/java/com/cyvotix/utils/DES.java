package com.cyvotix.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * IPTV 账号的 DES 加解密。账号以加密后的形式缓存、保存并发送给服务端，只在显示时解密。
 * 算法 DES/ECB/PKCS5Padding，密钥取 key 的前 8 个字节(UTF-8)，key 为空时用默认密钥;
 * 密文为 Base64 (不换行)。
 */
public class DES {

    private static final String DEFAULT_KEY = "cyvotix8";

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * 加密，返回 Base64 密文; 失败返回 ""
     */
    public static String encoderByDES(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
            byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解密 Base64 密文，返回明文; 密文为空或无法解密时返回 ""
     */
    public static String decoderByDES(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(key));
            byte[] decrypted = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKey getKey(String key) throws Exception {
        String k = (key == null || key.length() == 0) ? DEFAULT_KEY : key;
        DESKeySpec spec = new DESKeySpec(k.getBytes("UTF-8"));
        return SecretKeyFactory.getInstance("DES").generateSecret(spec);
    }
}
