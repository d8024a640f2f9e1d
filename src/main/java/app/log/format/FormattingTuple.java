/*
 * Immutable holder for a formatted log message, its arguments and a throwable; the one-argument
 * constructor leaves the arguments and throwable null.
 */
package app.log.format;

/**
 * MessageFormatter的结果: 格式化后的消息, 参数和其中的异常
 */
final class FormattingTuple {
    private final String message;
    private final Object[] argArray;
    private final Throwable throwable;

    FormattingTuple(String message) {
        this(message, null, null);
    }

    FormattingTuple(String message, Object[] argArray, Throwable throwable) {
        this.message = message;
        this.argArray = argArray;
        this.throwable = throwable;
    }
}
