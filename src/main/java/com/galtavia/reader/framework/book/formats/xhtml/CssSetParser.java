/*
 * Loads the app's chapter stylesheet once and keeps the parsed selector map in memory. parserCss
 * copies the bundled asset to cssPath if no file exists there, then reads it as UTF-8 text and
 * hands it to HTMLCssSet. mParsed is set only after a successful parse, so a failed attempt is
 * retried on the next call. getCssMap exposes whatever the set holds at that moment.
 */
package com.galtavia.reader.framework.book.formats.xhtml;

import android.content.Context;

import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.cydanex.commonreader.book.formats.html.HTMLCssSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 应用的章节样式表(style.css): 不存在时从assets中的style.css复制, 然后解析。
 * 解析只需一次, 之后每个章节共用。
 */
public class CssSetParser {
    private static final String ASSET_NAME = "style.css";

    private final Context mContext;
    private final String mCssPath;
    private final HTMLCssSet mCssSet = new HTMLCssSet();
    private volatile boolean mParsed;

    public CssSetParser(Context context, String cssPath) {
        // Keeps the application context when there is one, falling back to the given context when
        // it is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mCssPath = cssPath;
    }

    public synchronized void parserCss() {
        // The lock together with the volatile flag makes the parse run at most once, even when
        // called from several threads.
        if (mParsed) {
            return;
        }
        try {
            File file = new File(mCssPath);
            // The asset is copied only when the file is missing; an existing file at cssPath is
            // used as it is.
            if (!file.exists()) {
                copyAsset(file);
            }
            mCssSet.parse(readText(new FileInputStream(file)));
            mParsed = true;
        } catch (IOException e) {
            // After an IOException mParsed stays false, so a later call tries the copy and the
            // parse again.
            e.printStackTrace();
        }
    }

    public boolean isParsed() {
        return mParsed;
    }

    /**
     * 选择器到样式; 未解析时为null
     */
    public Map<String, CssStyle> getCssMap() {
        return mCssSet.getCssMap();
    }

    private void copyAsset(File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked; if the directory is still missing, the
            // FileOutputStream below throws FileNotFoundException, which parserCss catches.
            dir.mkdirs();
        }
        InputStream is = mContext.getAssets().open(ASSET_NAME);
        OutputStream os = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = is.read(buffer)) != -1; ) {
                os.write(buffer, 0, n);
            }
        } finally {
            is.close();
            os.close();
        }
    }

    private static String readText(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = is.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }
        // The whole file is decoded as UTF-8 in one step after it has been fully read.
        return out.toString("UTF-8");
    }
}
