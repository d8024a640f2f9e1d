/*
 * Serves an epub book whose content is read through NEFile paths. openBook records the path and
 * id, and iniBook strips a trailing slash and loads the BookEntity by book id. getImage and
 * getOriginalImage then decode images from file paths. Image sizes found while decoding are cached
 * per path, so a later bounds query or scaled decode can skip a decoding pass. closeBook clears
 * that cache and the NEFile cached flag for the book path.
 */
package com.galtavia.reader.framework.book.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import com.galtavia.reader.framework.book.core.filesystem.NEFile;
import com.galtavia.reader.framework.book.module.BookEntity;
import com.galtavia.reader.framework.book.module.NavPoint;
import com.galtavia.reader.framework.book.util.ReaderUtil;
import com.galtavia.reader.framework.util.NTLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description:解析epub书籍的解析类
 */
public class SrPerfectEpubParser extends ParserBase {

    /**
     * Maps an image path to its decoded width (x) and height (y); only entries with both values
     * positive are used.
     */
    private Map<String, Point> mImgSizeMap;

    private String mTemplatePath;

    public SrPerfectEpubParser() {
        mImgSizeMap = new HashMap<String, Point>();
    }

    public void setTemplatePath(String templatePath) {
        mTemplatePath = templatePath;
    }

    /**
     * Once mPath is null, a later call only clears the size cache.
     */
    public void closeBook() {
        if (mPath != null) {
            if (NEFile.isCached(mPath)) {
                NEFile nFile = NEFile.createFileByPath(mPath);
                nFile.setCached(false);
            }
            mPath = null;
        }

        if (mImgSizeMap != null) {
            mImgSizeMap.clear();
        }
    }

    /**
     * Copies cached sizes into options.outWidth and outHeight. It returns true only for a known
     * path with both sizes positive; with null options it still returns true, so the caller skips
     * decoding.
     */
    private boolean getCachedSize(String src, BitmapFactory.Options options) {
        if (mImgSizeMap != null && mImgSizeMap.containsKey(src)) {
            Point point = mImgSizeMap.get(src);
            if (point != null && point.x > 0 && point.y > 0) {
                if (options != null) {
                    options.outWidth = point.x;
                    options.outHeight = point.y;
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public Bitmap getImage(String src, float w, float h, BitmapFactory.Options options) {
        Bitmap bmp = null;
        // Up to three attempts are made, but only an OutOfMemoryError leads to another one;
        // success or any other exception ends the loop.
        for (int i = 0; i < 3; ++i) {
            try {
                NEFile inputs = NEFile.createFileByPath(src);
                // In bounds-only mode bmp stays null, and the result is the outWidth and outHeight
                // written into options.
                if (options.inJustDecodeBounds) {
                    if (!getCachedSize(src, options)) {
                        getBmpFromStream(inputs, options);
                    }
                } else {
                    if (!getCachedSize(src, options)) {
                        // options is the caller's object and is changed in place; the bounds flag,
                        // sample size and out sizes stay set after return.
                        options.inJustDecodeBounds = true;
                        getBmpFromStream(inputs, options);
                    }
                    // The sample size is the larger image-to-target ratio, rounded. E.g. a
                    // 1600x1200 image with a 400x400 target gives 4 and 3, so 4; a 160x120 image
                    // gives 0.4, which rounds to 0 and is raised to 1.
                    float sclaeW = options.outWidth / w;
                    float sclaeH = options.outHeight / h;
                    float scale = sclaeW > sclaeH ? sclaeW : sclaeH;
                    options.inSampleSize = Math.round(scale);
                    if (options.inSampleSize < 1) {
                        options.inSampleSize = 1;
                    }
                    options.inJustDecodeBounds = false;
                    bmp = getBmpFromStream(inputs, options);
                }
                return bmp;
            } catch (OutOfMemoryError e) {
                NTLog.e("SrPercectEpubParser", "加载图片内存溢出");
                // Cancels the decode for these options, then requests garbage collection and waits
                // 100 ms before the next attempt.
                options.requestCancelDecode();
                System.gc();
                try {
                    Thread.sleep(100);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                continue;
            } catch (Exception e) {
                NTLog.e("SrPercectEpubParser", "加载图片失败: " + e.getMessage());
            }
            break;
        }


        return bmp;
    }

    public BookEntity getBookInfo() {
        return mBookEntity;
    }

    public List<NavPoint> getToc() {
        return mBookEntity.getToc();
    }

    @Override
    protected boolean iniBook(Context context) {
        String bookPath = mPath;
        File file = new File(bookPath);
        if (!file.exists()) {
            bookPath = mPath;
        } else {
            mUnfoldBookPath = bookPath;
        }

        // Removes one trailing slash; e.g. "/books/abc/" becomes "/books/abc", and "/books/abc" is
        // unchanged.
        if (!TextUtils.isEmpty(bookPath)) {
            int index = bookPath.lastIndexOf("/");
            if (index != -1) {
                if (index == bookPath.length() - 1) {
                    bookPath = bookPath.substring(0, index);
                }
            }
        }

        mPath = bookPath;
        // getBookInfo and getToc read the entity loaded here, so openBook must have run before
        // they are called.
        mBookEntity = ReaderUtil.loadEntity(context, mBookId);

        return true;
    }

    @Override
    public Bitmap getOriginalImage(String chFile) {
        Bitmap bmp = null;
        // Uses the same three-attempt OutOfMemoryError retry as getImage, but decodes at full size
        // with no options, so no size is cached.
        for (int i = 0; i < 3; ++i) {
            try {
                NEFile file = NEFile.createFileByPath(chFile);
                bmp = getBmpFromStream(file, null);
                return bmp;
            } catch (OutOfMemoryError e) {
                NTLog.e("SrPercectEpubParser", "获取原图内存溢出");
                System.gc();
                try {
                    Thread.sleep(100);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                continue;
            } catch (Exception e) {
                NTLog.e("SrPercectEpubParser", "获取原图失败" + e.getMessage());
            }
            break;
        }
        return bmp;
    }

    private Bitmap getBmpFromStream(NEFile inputs, BitmapFactory.Options options) {
        InputStream inputStream = null;
        Bitmap bmp;
        try {
            inputStream = inputs.getInputStream();
            byte[] data = stream2Bytes(inputStream);
            if (data != null) {
                bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // Sizes are cached only when options is given and decoding reported positive
                // dimensions. They are keyed by inputs.getPath(), while getCachedSize looks up the
                // src string, so a hit needs the two strings to match.
                if (options != null && options.outWidth > 0 && options.outHeight > 0 && mImgSizeMap != null) {
                    mImgSizeMap.put(inputs.getPath(), new Point(options.outWidth, options.outHeight));
                }
                return bmp;
            }
        } catch (Exception e) {
            NTLog.e("SrPercectEpubParser", "读取图片异常: " + "书籍id=" + mBookId + "  异常信息:" + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Also reached when stream2Bytes returns null after a read error.
        return null;
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks and returns null on a read error. It does
     * not close the input stream; getBmpFromStream does.
     */
    private static byte[] stream2Bytes(InputStream is) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int ch;
        try {
            while ((ch = is.read(buffer, 0, buffer.length)) >= 0) {
                os.write(buffer, 0, ch);
            }

            return os.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The path is ignored; the book id is exactly the one passed to openBook.
     */
    @Override
    public String createId(String path, String bookid) {
        return bookid;
    }
}
