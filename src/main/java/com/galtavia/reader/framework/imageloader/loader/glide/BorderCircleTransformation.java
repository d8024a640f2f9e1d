/*
 * Crops the centered square of the source bitmap into a circle and can stroke a colored ring over
 * its edge, for use as a Glide transformation. transform paints the source through a shader
 * instead of copying pixels. getId puts the border width and color into the key, so results with
 * different borders are kept apart.
 */
package com.galtavia.reader.framework.imageloader.loader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆形图片，可带边框
 * The middle square of the picture is cut to a circle; a border of borderWidth pixels in
 * borderColor is drawn inside its edge (none when the width is 0).
 */
public class BorderCircleTransformation extends BitmapTransformation {

    private float mBorderWidth;
    private int mBorderColor;

    public BorderCircleTransformation(Context context, float borderWidth, int borderColor) {
        super(context);
        mBorderWidth = borderWidth;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The shorter source side sets the output size, so a 300x200 source gives a 200x200
        // result.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // A free pooled bitmap of this size and config is reused; a new one is allocated only when
        // the pool has none.
        Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting the shader by half of each excess side centers the crop. For 300x200 the shift
        // is (-50, 0), so source columns 50 to 249 fill the square.
        matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Canvas canvas = new Canvas(bitmap);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (mBorderWidth > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(mBorderColor);
            borderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centered on its path, so the radius is reduced by half the width to keep
            // the ring inside the bitmap. Width 4 on a 200 square strokes radius 98, covering 96
            // to 100.
            canvas.drawCircle(radius, radius, radius - mBorderWidth / 2f, borderPaint);
        }
        return bitmap;
    }

    @Override
    public String getId() {
        return "BorderCircleTransformation(borderWidth=" + mBorderWidth + ", borderColor=" + mBorderColor + ")";
    }
}
