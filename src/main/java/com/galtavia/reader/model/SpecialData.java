/*
 * Response type that overrides BaseData's decryption hook so that raw values are decrypted with
 * AESUtil.decryptByPromise.
 */
package com.galtavia.reader.model;

import com.galtavia.reader.framework.util.AESUtil;
import com.galtavia.reader.model.transformation.BaseData;

/**
 * 特殊接口带密文的服务端返回格式
 */
public class SpecialData extends BaseData {

    /**
     * 特殊处理 需要解密
     * @param value 原始值
     */
    @Override
    protected String handleDecrypt(String value) {
        return AESUtil.decryptByPromise(value);
    }
}
