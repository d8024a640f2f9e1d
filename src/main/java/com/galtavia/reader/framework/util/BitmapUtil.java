/*
 * Decodes image files at a reduced power-of-two sample size for display, and turns decoded bitmaps
 * upright from their EXIF orientation. decodeSampledForDisplay reads only the bounds first, then
 * picks a sample size with calculateSampleSize, then decodes for real. rotateBitmapInNeeded takes
 * any bitmap together with the path it was decoded from.
 */
package com.galtavia.reader.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtil {

    /**
     * 显示用的最大边长
     */
    private static final int DISPLAY_MAX_SIZE = 1280;

    /**
     * 不小于目标宽高的最大 2 的幂采样率
     */
    public static int calculateSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Sampling starts only when a side exceeds the target. For 4000x3000 against 1280x1280 the
        // halves are 2000x1500, which both pass at 1, so the size becomes 2; at 2 the height gives
        // 750, below 1280, so the result is 2.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledForDisplay(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight,
                DISPLAY_MAX_SIZE, DISPLAY_MAX_SIZE);
        // This must be reset, or the second decode would also return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 按照图片 exif 中的方向旋转
     */
    public static Bitmap rotateBitmapInNeeded(String path, Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three plain rotations are handled; mirrored or absent orientations leave
            // degree at 0 and the bitmap unchanged.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable EXIF is reported, and the bitmap is then returned unrotated.
            NTLog.e("BitmapUtil", "rotateBitmapInNeeded: " + e.getMessage());
        }
        if (degree == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 and 270 degrees, width and height swap in the result.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled only when a new bitmap came back, so callers must use the returned
        // bitmap, not the one they passed.
        if (rotated != bitmap)
            bitmap.recycle();
        return rotated;
    }
}
