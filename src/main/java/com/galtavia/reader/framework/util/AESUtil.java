/*
 * All public methods pass through the private encrypt/decrypt pair, which differ only in the key
 * bytes they are given. The key is the session key held by setAESKey, the UTF-8 bytes of a
 * caller's text, a key from SecretKeyStore, or the MD5 of a passphrase. AES accepts only 16-, 24-
 * or 32-byte keys; any other length fails in cipher.init and, like all errors, is logged and
 * becomes an empty string.
 */
package com.galtavia.reader.framework.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's AES (CBC, PKCS5 padding, Base64 text, the IV of SecretKeyStore) with three key
 * sources: the session key from /extra/key.json (decrypt / encrypt), the built-in default key
 * (ByPromise: /extra/key.json, /extra/init.json, the device id), and the native key (ByNative:
 * what the app stores). Failures give "", never an exception.
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    // 本地存储所用的密钥类型
    private static final int NATIVE_KEY_TYPE = 1;

    // 服务端下发的会话密钥
    private static volatile byte[] sAESKey;

    public static void setAESKey(byte[] key) {
        sAESKey = key;
    }

    public static byte[] getAESKey() {
        return sAESKey;
    }

    /**
     * 使用会话密钥解密接口数据
     */
    public static String decrypt(String content) {
        // Until setAESKey has run, the key is null and this returns an empty string.
        return decrypt(content, sAESKey, SecretKeyStore.getAesDefaultIv());
    }

    /**
     * 使用指定密钥加密, 如X-Authorization
     */
    public static String encrypt(String content, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // The key text's UTF-8 bytes are used directly, so only texts of 16, 24 or 32 bytes can
        // succeed.
        return encrypt(content, key.getBytes(UTF_8), SecretKeyStore.getAesDefaultIv());
    }

    public static String decryptByPromise(String content) {
        return decrypt(content, SecretKeyStore.getAesDefaultKey(), SecretKeyStore.getAesDefaultIv());
    }

    public static String encryptByPromise(String content) {
        return encrypt(content, SecretKeyStore.getAesDefaultKey(), SecretKeyStore.getAesDefaultIv());
    }

    public static String decryptByNative(String content) {
        return decrypt(content, SecretKeyStore.getNativeKey(NATIVE_KEY_TYPE), SecretKeyStore.getAesDefaultIv());
    }

    public static String encryptByNative(String content) {
        return encrypt(content, SecretKeyStore.getNativeKey(NATIVE_KEY_TYPE), SecretKeyStore.getAesDefaultIv());
    }

    /**
     * Decrypts content with a key made from a text of any length (its MD5).
     */
    public static String aesDecrypt(String content, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            // MD5 always gives 16 bytes, so any non-empty text becomes an AES-128 key.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
            return decrypt(content, keyBytes, SecretKeyStore.getAesDefaultIv());
        } catch (Exception e) {
            return "";
        }
    }

    private static String encrypt(String content, byte[] key, byte[] iv) {
        // Null content gives an empty string, but empty content is encrypted. Padding turns it
        // into one 16-byte block, which is 24 Base64 characters.
        if (content == null || key == null || iv == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // NO_WRAP keeps the Base64 output on one line, with no inserted line breaks.
            return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            YLog.e("AESUtil", "encrypt error: " + e.getMessage());
            return "";
        }
    }

    private static String decrypt(String content, byte[] key, byte[] iv) {
        // Empty input gives an empty string without trying to decrypt. Malformed Base64, a wrong
        // key and bad padding all throw inside the try block and also give an empty string.
        if (TextUtils.isEmpty(content) || key == null || iv == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            YLog.e("AESUtil", "decrypt error: " + e.getMessage());
            return "";
        }
    }
}
