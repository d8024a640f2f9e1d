/*
 * Glide transformation that copies a picture into a new ARGB_8888 bitmap of the same size, then
 * paints mColor over the copy within the picture's own pixels. getId gives Glide a key that
 * includes the colour.
 */
package com.galtavia.reader.framework.imageloader.loader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 给图片盖上一层带透明度的颜色
 * The colour's alpha says how much of the picture shows through; transparent pixels stay
 * transparent.
 */
public class AlphaColorMaskTransformation extends BitmapTransformation {

    private int mColor;

    public AlphaColorMaskTransformation(Context context, int color) {
        super(context);
        mColor = color;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The size comes from the source, not from outWidth or outHeight, so the result keeps the
        // input's dimensions; a pooled bitmap is reused when one is available.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(toTransform, 0, 0, null);
        Paint paint = new Paint();
        // SRC_ATOP blends mColor by its alpha: on an opaque pixel, alpha 0 leaves the picture
        // unchanged, and alpha 255 turns it solid mColor.
        paint.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // Glide keys cached results by this string, so each colour gets its own cache entry.
        return "AlphaColorMaskTransformation(color=" + mColor + ")";
    }
}
