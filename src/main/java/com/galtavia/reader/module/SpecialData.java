/*
 * BaseData variant whose handleDecrypt decrypts the raw string through AESUtil.decryptByPromise.
 */
package com.galtavia.reader.module;

import com.galtavia.reader.framework.util.AESUtil;
import com.galtavia.reader.module.transformation.BaseData;

public class SpecialData extends BaseData {

    @Override
    protected String handleDecrypt(String orignal) {
        return AESUtil.decryptByPromise(orignal);
    }
}
