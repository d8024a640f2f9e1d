package com.cydanex.network.model;

import com.cydanex.netparse.entity.ResponseEntity;

/**
 * Thrown while a reply is checked or converted; ResponseError.convert turns it into the error
 * that onFailure receives.
 */
public class ConvertException extends RuntimeException {

    // 服务端返回的失败结果
    private final ResponseEntity mEntity;

    /**
     * Instances come only from the create methods, and entity is set only for a server reply.
     */
    private ConvertException(String message, Throwable cause, ResponseEntity entity) {
        super(message, cause);
        mEntity = entity;
    }

    /**
     * A reply whose code is not a success: its code and reason reach the callback.
     */
    public static ConvertException create(ResponseEntity entity) {
        return new ConvertException(entity.getReason(), null, entity);
    }

    /**
     * With no entity and no cause, this is reported as CODE_CONVERT with this message.
     */
    public static ConvertException create(String message) {
        return new ConvertException(message, null, null);
    }

    /**
     * The cause's message becomes the error data. A cause without a message gives empty data.
     */
    public static ConvertException create(Throwable cause) {
        return new ConvertException(cause.getMessage(), cause, null);
    }

    public ResponseEntity getEntity() {
        return mEntity;
    }
}
