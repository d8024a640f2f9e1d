/*
 * Response envelope with an encrypted data string, a numeric code and a message; only code 0
 * counts as success. getData decrypts the string through handleDecrypt on its first call, parses
 * the plaintext as JSON and caches the tree in dataDecrypt, so later calls skip both steps. An
 * empty decryption result or unparsable plaintext is logged and raised as a ConvertException.
 */
package com.galtavia.reader.module.transformation;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ConvertException;
import com.galtavia.reader.framework.util.AESUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.ui.GaltaviaApplication;

public class BaseData extends ResponseEntity {
    
    private String data;
    private int code;
    private String msg;

    @Expose(deserialize = false)
    private JsonElement dataDecrypt;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public JsonElement getData() {
        // A cached JSON null counts as no cache, so such a payload is decrypted again on every
        // call; when data is null the method returns dataDecrypt as it stands, which may be null.
        if ((dataDecrypt == null || JsonNull.INSTANCE.equals(dataDecrypt))
                && data != null) {
            String data_raw = handleDecrypt(data);
            if (TextUtils.isEmpty(data_raw)) {
                YLog.e("BaseData", "decrypt error,deviceId = " + AndroidUtil.getDeviceID(GaltaviaApplication.getInstance()));
                throw ConvertException.create("error.key.invalid");
            }
            try {
                dataDecrypt = new JsonParser().parse(data_raw);
            } catch (Exception e) {
                YLog.e("decrypt error data:\n" + data + " \n\n");
                YLog.e("decrypt error data_raw:\n" + data_raw + " \n\n");

                throw ConvertException.create("error.json.parse");
            }
        }

        return dataDecrypt;
    }

    /**
     * Overridable hook, so a subclass can change how the raw data string is decrypted.
     */
    protected String handleDecrypt(String orinal) {
        String result = AESUtil.decrypt(orinal);
        return result;
    }

    @Override
    public String getReason() {
        return msg;
    }
    
    @Override
    public boolean isSuccess() {
        return code == 0;
    }
}
