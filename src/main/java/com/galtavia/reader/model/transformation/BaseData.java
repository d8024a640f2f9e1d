/*
 * Server response wrapper whose payload arrives as an encrypted string and is decrypted and parsed
 * into JSON lazily, on the first getData call. Success means code 0, and getReason returns the
 * server message. Subclasses can change how the payload is decrypted by overriding handleDecrypt,
 * or widen which codes count as success.
 */
package com.galtavia.reader.model.transformation;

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
    private int code;
    private String msg;
    /**
     * Encrypted payload as it came in; null means the response carried no data.
     */
    private String data;
    @Expose(deserialize = false)
    private JsonElement dataDecrypt;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public JsonElement getData() {
        // A JsonNull cache counts as empty, so decryption is attempted again on the next call.
        if (dataDecrypt == null || JsonNull.INSTANCE.equals(dataDecrypt)) {
            // With no raw payload the method returns the cache unchanged, which may be null.
            if (data != null) {
                String rawData = handleDecrypt(data);
                // An empty decrypt result is treated as a wrong key and fails the conversion with
                // error.key.invalid before any parsing is attempted.
                if (TextUtils.isEmpty(rawData)) {
                    YLog.e("BaseData", "decrypt error key : " +
                            (null != AESUtil.getAESKey() ? "<hidden>" : "") +
                            ",deviceId = " + AndroidUtil.getDeviceID(GaltaviaApplication.getInstance()));
                    throw ConvertException.create("error.key.invalid");
                }
                // Text that does not parse as JSON logs both the encrypted and decrypted forms and
                // fails with error.json.parse.
                try {
                    dataDecrypt = new JsonParser().parse(rawData);
                } catch (Exception e) {
                    YLog.e("decrypt error data:\n" + this.data + " \n\n");
                    YLog.e("decrypt error data_raw:\n" + rawData + " \n\n");
                    throw ConvertException.create("error.json.parse");
                }
            }
        }
        return dataDecrypt;
    }

    /**
     * Hook for subclasses; by default it delegates to AESUtil.decrypt.
     */
    protected String handleDecrypt(String enString) {
        return AESUtil.decrypt(enString);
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
