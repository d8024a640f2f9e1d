/*
 * Encodes bytes to Base64 with no line breaks in the output.
 */
package com.galtavia.reader.framework.util;

import android.util.Base64;

public class Base64Util {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
