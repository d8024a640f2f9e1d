/*
 * Stand-in for the native library libSecretKey, which can't be had: it supplies the keys that
 * com.galtavia.reader.framework.util.SecretKeyStore asks for (keys of its own; it decodes nothing).
 * The default key and IV are also known to the content server stand-in (stubs/contentserver).
 */
#include <jni.h>

static const jbyte DEFAULT_KEY[16] = {
    0x3a, 0x71, 0x0c, 0x5e, 0x92, 0x27, 0x4b, 0xd8, 0x16, 0xe3, 0x6f, 0x05, 0xa4, 0x39, 0xc2, 0x8d
};

static const jbyte DEFAULT_IV[16] = {
    0x5c, 0x0e, 0x93, 0x27, 0xb1, 0x48, 0x6a, 0xf2, 0x0d, 0x74, 0xe9, 0x31, 0x8b, 0x56, 0x1f, 0xc0
};

static const jbyte NATIVE_KEY[16] = {
    0x61, 0xd4, 0x2f, 0x98, 0x0b, 0x7e, 0xc5, 0x13, 0xaa, 0x46, 0x3d, 0xe0, 0x57, 0x8c, 0x22, 0xf9
};

static jbyteArray toArray(JNIEnv *env, const jbyte *bytes, jsize len) {
    jbyteArray array = (*env)->NewByteArray(env, len);
    if (array != NULL) {
        (*env)->SetByteArrayRegion(env, array, 0, len, bytes);
    }
    return array;
}

/* One key per type: the native key mixed with the type. */
JNIEXPORT jbyteArray JNICALL
Java_com_galtavia_reader_framework_util_SecretKeyStore_getNativeKey(JNIEnv *env, jclass clazz, jint type) {
    jbyte key[16];
    int i;
    for (i = 0; i < 16; i++) {
        key[i] = (jbyte) (NATIVE_KEY[i] ^ (jbyte) (type * 31 + i));
    }
    return toArray(env, key, 16);
}

JNIEXPORT jbyteArray JNICALL
Java_com_galtavia_reader_framework_util_SecretKeyStore_getAesDefaultKey(JNIEnv *env, jclass clazz) {
    return toArray(env, DEFAULT_KEY, 16);
}

JNIEXPORT jbyteArray JNICALL
Java_com_galtavia_reader_framework_util_SecretKeyStore_getAesDefaultIv(JNIEnv *env, jclass clazz) {
    return toArray(env, DEFAULT_IV, 16);
}
