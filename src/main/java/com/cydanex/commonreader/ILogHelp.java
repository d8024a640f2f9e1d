/*
 * App-supplied logging sink with debug, error and warning levels, each tagged.
 */
package com.cydanex.commonreader;

/**
 * 日志输出的帮助类, 由应用提供
 */
public interface ILogHelp {
    void d(String tag, String message);

    void e(String tag, String message);

    void w(String tag, String message);
}
