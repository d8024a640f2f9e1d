/*
 * Exposes three native byte-array getters, and loads their native library in the static
 * initializer before any can be called.
 */
package com.galtavia.reader.framework.util;

import com.galtavia.reader.framework.manager.LibraryManager;

public class SecretKeyStore {

    static {
        LibraryManager.INSTANCE.loadLibrary("SecretKey");
    }

    static native byte[] getNativeKey(int type);

    static native byte[] getAesDefaultKey();

    static native byte[] getAesDefaultIv();

}
