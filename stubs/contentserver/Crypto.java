/*
 * Part of the stand-in for the app's content server (which can't be had): the protocol's AES as
 * the app's AESUtil does it (AES/CBC/PKCS5Padding, Base64), with the default key and IV that the
 * native stand-in stubs/native/SecretKey.c supplies to the app, and the chapter archive password.
 */
package contentserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {

    // The same bytes as DEFAULT_KEY and DEFAULT_IV in stubs/native/SecretKey.c.
    static final byte[] DEFAULT_KEY = bytes(0x3a, 0x71, 0x0c, 0x5e, 0x92, 0x27, 0x4b, 0xd8,
            0x16, 0xe3, 0x6f, 0x05, 0xa4, 0x39, 0xc2, 0x8d);
    static final byte[] DEFAULT_IV = bytes(0x5c, 0x0e, 0x93, 0x27, 0xb1, 0x48, 0x6a, 0xf2,
            0x0d, 0x74, 0xe9, 0x31, 0x8b, 0x56, 0x1f, 0xc0);

    // The salt of the chapter nonce (BookCatalog.SALT): nonce = chapter id + SALT.
    static final String SALT = "SALT_PLACEHOLDER";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String KEY_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    private Crypto() {
    }

    static String encrypt(String plain, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(DEFAULT_IV));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or null when it does not decrypt with this key. */
    static String decrypt(String text, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(DEFAULT_IV));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A new session key: 16 characters, used by the app as the UTF-8 bytes of an AES-128 key. */
    static String newSessionKey() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            builder.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return builder.toString();
    }

    static String newToken() {
        return newSessionKey() + newSessionKey();
    }

    static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(String text) {
        StringBuilder builder = new StringBuilder();
        for (byte b : md5(text)) {
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }

    /**
     * The archive password the app derives (BookCatalog.generatePassword): each byte of the cipher
     * XOR the MD5 of the nonce, as one hex digit of its low nibble.
     */
    static String archivePassword(String cipher, String chapterId) {
        byte[] src = cipher.getBytes(StandardCharsets.UTF_8);
        byte[] key = md5(chapterId + SALT);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            builder.append(Character.forDigit((src[i] ^ key[i % key.length]) & 0xF, 16));
        }
        return builder.toString();
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }
}
