/*
 * Static helpers that turn share images into the forms a share request needs: bitmaps decoded and
 * downsampled from files, cropped thumbnails, byte arrays under a size limit, and image files on
 * disk registered with the media scanner. getThumbBytes calls getThumb in a shrinking loop and
 * then compresses the result the same way bmpToByteArray does: PNG when the bitmap has alpha, JPEG
 * otherwise. Recycling is opt-in through flags. Callers compare a derived bitmap with its source
 * before recycling, because getThumb can return its input object unchanged.
 */
package com.easy.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.easy.share.base.ShareBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享工具
 */
public class ShareUtil {

    /**
     * Bitmap转字节数组
     * @param bmp 图片
     * @return 字节数组
     */
    public static byte[] bmpToByteArray(Bitmap bmp, final boolean needRecycle) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG keeps transparency and, being lossless, ignores the quality value; JPEG drops alpha
        // and uses quality 75. Compression finishes before the optional recycle, so recycling
        // cannot lose the encoded bytes.
        if (bmp.hasAlpha()) {
            bmp.compress(Bitmap.CompressFormat.PNG, 75, output);
        } else {
            bmp.compress(Bitmap.CompressFormat.JPEG, 75, output);
        }

        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Bitmap转字节数组
     * @param image           原图
     * @param recycleOriImage 源图是否需要回收
     * @return 字节数组
     */
    public static byte[] getThumbBytes(Bitmap image, boolean recycleOriImage, int maxLen, boolean keepRatio) {
        if (image == null) {
            return null;
        }

        // The thumbnail edge starts at 150 and only shrinks. The loop repeats while the
        // uncompressed size of the candidate bitmap is above maxLen; the compressed output is
        // never measured.
        Bitmap result = image;
        boolean resize = false;
        int size = 150;
        do {
            resize = false;
            if (image.getWidth() > size || image.getHeight() > size) { //先裁剪至150
                // With keepRatio a 300x200 image becomes getThumb(image, 150, 100), with the
                // longer side set to size. Without it the target is a square, cropped from the
                // image.
                if (keepRatio) {
                    if (image.getWidth() > image.getHeight()) {
                        result = getThumb(image, size, (size * image.getHeight()) / image.getWidth());
                    } else {
                        result = getThumb(image, (size * image.getWidth()) / image.getHeight(), size);
                    }
                } else {
                    result = getThumb(image, size, size);
                }
            } else {
                // An image already within size is used as is, so the size check below can measure
                // the caller's own bitmap.
                result = image;
            }
            if (result.getByteCount() > maxLen) { //图片太大
                resize = true;
                // Byte count grows with area, so the square root of the overshoot is the per-side
                // shrink factor. For example, 150x150 at 4 bytes per pixel is 90000 bytes; with
                // maxLen 32768, k is about 1.657, size becomes 90, and 90x90x4 = 32400 passes.
                float k = (float) Math.sqrt((result.getByteCount() * 1.0f) / maxLen);
                //比值不大于1时，至少缩小到0.9*size
                if (k <= 1) {
                    // Makes every pass shrink size even when k comes out at or below 1.
                    size = (int) (size * 0.9);
                } else {
                    size = (int) (size / k);
                }
                // Only intermediate thumbnails are recycled here; the source image stays alive
                // because the next pass crops it again.
                if (result != image) {
                    try {
                        result.recycle();
                    } catch (Exception e) {
                    }
                }
            }
        } while (resize);

        // Same format choice as bmpToByteArray, applied to the final thumbnail.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (result.hasAlpha()) {
            result.compress(Bitmap.CompressFormat.PNG, 75, output);
        } else {
            result.compress(Bitmap.CompressFormat.JPEG, 75, output);
        }
        byte[] ret = output.toByteArray();

        try {
            output.close();
            if (result != image) {
                result.recycle();
            }
            if (recycleOriImage) {
                image.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 从本地读取指定路径中的Bitmap
     * @param path 指定路径
     * @return 返回相应的图片
     */
    public static Bitmap getBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 从本地读取指定大小的bitmap
     * @param path    图片文件的路径
     * @param reqWith 压缩的宽
     * @param reqHeight 压缩的高
     * @return 相应大小的图片
     */
    public static Bitmap getBitmap(String path, int reqWith, int reqHeight) {
        // Both decodes read the file: the first only reads the dimensions into options, the second
        // decodes pixels at the computed sample size.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWith, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);

    }

    /**
     * 计算图片缩放的inSampleSize的值
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return 缩放的Size
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // A zero requested side means no downsampling.
        if (0 == reqWidth || 0 == reqHeight) {
            return 1;
        }
        // w holds the height and is compared with reqHeight; h holds the width and is compared
        // with reqWidth, so each side is matched with its own limit.
        int w = options.outHeight;
        int h = options.outWidth;
        int inSampleSize = 1;
        // Halves both sides until either would drop below its limit, doubling the factor each
        // time, so the result is a power of two. For example, a 4000-wide, 3000-high file with a
        // 1000x1000 request gives 2, because the next halving makes the height 750.
        while (true) {
            if ((w >>= 1) < reqHeight) {
                break;
            }
            if ((h >>= 1) < reqWidth) {
                break;
            }
            inSampleSize <<= 1;
        }
        return inSampleSize;
    }

    /**
     * 获取缩放得的指定大小的bitmap
     * @param bitmap       原来的图
     * @param dstWidth     缩放后的宽
     * @param dstHeight    缩放后的高
     * @param autoRecycled 原图是否回收
     * @return
     */
    public static Bitmap getScaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight, boolean autoRecycled) {
        if (isEmptyBitmap(bitmap)) {
            return null;
        }
        Bitmap result = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
        // The source is recycled only if scaling produced a separate bitmap and the source is not
        // already recycled, so the returned bitmap stays usable.
        if (autoRecycled && result != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * 判断bitmap是否可用
     * @param bitmap
     * @return
     */
    public static boolean isEmptyBitmap(Bitmap bitmap) {
        return (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) ? true : false;
    }

    /**
     * 获取缩略图（图片被等比截取部分 + 等比缩放）
     * @param image    缩略图原图
     * @param maxWidth 缩略图宽度
     * @param maxHeigh 缩略图高度
     * @return
     */
    public static Bitmap getThumb(Bitmap image, int maxWidth, int maxHeigh) {
        if (image == null) return null;
        /**
         * 1 计算缩放比例k
         * 2 计算缩放后的宽和高 newW,newH
         * 3 创建Matrix,用k缩小图片
         * 4 确定裁剪区域 [xStart,yStart] [w,h]
         * 5 裁剪
         */
        final Matrix ma = new Matrix();
        float k;
        float dst = 0;
        int w, h;
        // k is the smaller of the two source-to-target ratios. For example, 400x300 into 150x100
        // gives ratios 2.667 and 3, so k is 2.667.
        if (maxWidth > 0 && maxHeigh > 0) {
            //计算缩放最小比例k
            dst = (float) image.getWidth() / (float) maxWidth;
            float temp = (float) image.getHeight() / (float) maxHeigh;
            // 取最小比值
            k = dst < temp ? dst : temp;

        } else if (maxWidth > 0 && maxWidth != image.getWidth()) {
            dst = (float) image.getWidth() / (float) maxWidth;
            k = dst;
        } else if (maxHeigh > 0 && maxHeigh != image.getHeight()) {
            dst = (float) image.getHeight() / (float) maxHeigh;
            k = dst;
        } else {
            // No usable target size, or the one given side already matches: the same object is
            // returned, not a copy.
            return image;
        }

        //计算缩放后宽,高
        w = (int) (maxWidth * k);
        h = (int) (maxHeigh * k);

        //计算裁剪区域
        if (w <= 0 || w > image.getWidth()) {
            w = image.getWidth();
        }
        if (h <= 0 || h > image.getHeight()) {
            h = image.getHeight();
        }

        ma.setScale(1 / k, 1 / k);

        // The crop is centred horizontally. Vertically it is centred on the upper third of the
        // image and clamped at the top edge; in the example ySta is 100 - 133, which is clamped to
        // 0.
        int xSta = (image.getWidth() - w) >> 1;
        int ySta = image.getHeight() / 3 - h / 2;
        if (ySta < 0) {
            ySta = 0;
        }

        Bitmap imageT = null;
        try {
            // If memory runs out, the method returns null after a garbage-collection request.
            imageT = Bitmap.createBitmap(image, xSta, ySta, w, h, ma, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }

        return imageT;
    }

    public static boolean saveBitmapAsTempFile(Bitmap bm, String path, Bitmap.CompressFormat cf, int quality, Context context) {
        FileOutputStream fos = null;
        try {
            // Creates the parent directories first. A path without a separator makes substring
            // throw, and the generic catch then returns false.
            String dirName = path.substring(0, path.lastIndexOf(File.separator));
            File dir = new File(dirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            // The stream is closed in the finally block below.
            final boolean result = bm.compress(cf, quality, fos);
            // The file is handed to the media scanner only when compression succeeded and a
            // context is given; the completion callback does nothing.
            if (result && context != null) {
                //更新媒体数据库
                MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getTempDir(Context context) {
        if (context != null) {
            // The trailing slash lets callers append a file name directly.
            String dir = context.getExternalCacheDir().toString() + "/";
            return dir;
        }
        return null;
    }

    public static void autoRecycle(ShareBody body) {
        // The body's bitmap is recycled only when the body asks for it, and errors from recycling
        // are swallowed.
        if (body != null && body.isAutoRecycleImage()) {
            try {
                Bitmap bmp = body.getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            } catch (Exception e) {
            }
        }
    }

}
