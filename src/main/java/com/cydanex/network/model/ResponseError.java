package com.cydanex.network.model;

import com.cydanex.netparse.entity.ResponseEntity;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * The error a callback receives: code is the server code, the HTTP status, CODE_NETWORK for a
 * failed connection or CODE_CONVERT for a local failure; data is the message (never null).
 */
public class ResponseError {

    // 网络错误
    public static final int CODE_NETWORK = -200;
    // 本地解析错误
    public static final int CODE_CONVERT = -1;

    public int code;
    public Object data;
    public Throwable throwable;

    public ResponseError(int code, Object data, Throwable throwable) {
        this.code = code;
        this.data = data;
        this.throwable = throwable;
    }

    /**
     * A ConvertException with an entity gives the server code. For example, code 5 with reason
     * null gives code 5, data "" and no throwable.
     */
    public static ResponseError convert(Throwable e) {
        if (e instanceof ConvertException) {
            ResponseEntity entity = ((ConvertException) e).getEntity();
            if (entity != null) {
                // A server failure carries no throwable. Only local, HTTP and network failures do.
                return new ResponseError(entity.getCode(), textOf(entity.getReason()), null);
            }
            // The cause (for example an IOException while writing a file) is kept as the throwable.
            Throwable cause = e.getCause();
            return new ResponseError(CODE_CONVERT, textOf(e.getMessage()), cause);
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            return new ResponseError(httpException.code(), textOf(httpException.message()), e);
        }
        if (e instanceof IOException) {
            // Any other IOException, such as a timeout or a refused connection, counts as a
            // network failure.
            return new ResponseError(CODE_NETWORK, textOf(e.getMessage()), e);
        }
        // Everything else, including runtime exceptions from converters, falls back to
        // CODE_CONVERT.
        return new ResponseError(CODE_CONVERT, textOf(e.getMessage()), e);
    }

    /**
     * This keeps data non-null on every path.
     */
    private static String textOf(String message) {
        return message == null ? "" : message;
    }

    @Override
    public String toString() {
        return "ResponseError{code=" + code + ", data=" + data
                + (throwable != null ? ", throwable=" + throwable : "") + "}";
    }
}
