/*
 * Prepares images for upload: it decodes a file sampled toward 640 px and turned upright, then
 * scales it so neither side exceeds the limit and writes a JPEG to the cache directory. It can
 * also draw a laid-out view into a new bitmap.
 */
package com.galtavia.reader.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * 上传图片的最大边长
     */
    private static final int UPLOAD_MAX_SIZE = 640;

    /**
     * 把 view 当前的内容画到一张新图上
     */
    public static Bitmap getCacheBitmapFromView(View view) {
        // A view that has not been laid out has zero size, which createBitmap rejects, so null is
        // returned instead.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getUploadSampledBmp(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Sampling keeps a side at or above 640 when it was larger, so the exact limit is applied
        // later by resizeUploadImageFile.
        options.inSampleSize = BitmapUtil.calculateSampleSize(options.outWidth, options.outHeight,
                UPLOAD_MAX_SIZE, UPLOAD_MAX_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return BitmapUtil.rotateBitmapInNeeded(path, bitmap);
    }

    public static String resizeUploadImageFile(Context context, Bitmap bitmap, String fileName, boolean recycle) {
        return resizeUploadImageFile(context, bitmap, UPLOAD_MAX_SIZE, UPLOAD_MAX_SIZE, fileName, recycle);
    }

    /**
     * 缩放到不超过 maxWidth x maxHeight, 以 jpg 存到缓存目录, 返回文件路径; 失败返回 null
     */
    public static String resizeUploadImageFile(Context context, Bitmap bitmap, int maxWidth, int maxHeight,
                                               String fileName, boolean recycle) {
        if (bitmap == null)
            return null;
        // The scale is capped at 1, so small images are never enlarged; 1280x960 at a 640 limit
        // gives min(0.5, 0.667) = 0.5, which makes 640x480.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
                (float) maxHeight / bitmap.getHeight()));
        Bitmap scaled = bitmap;
        if (scale < 1f) {
            // Math.max(1, ...) stops a very thin image from scaling a side down to 0.
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        // Reusing a fileName overwrites the earlier file in the cache directory.
        File file = new File(context.getCacheDir(), fileName + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            NTLog.e("ImageUtil", "resizeUploadImageFile: " + e.getMessage());
            return null;
        } finally {
            // A scaled copy is recycled here, and the input too when recycle is true, whether the
            // write succeeded or failed.
            if (scaled != bitmap)
                scaled.recycle();
            if (recycle)
                bitmap.recycle();
        }
        return file.getAbsolutePath();
    }
}
