/*
 * Lets the user pan and pinch a bitmap behind a fixed frame, then exports the part under the
 * frame. One matrix maps bitmap pixels to view coordinates; resetLayout rebuilds it whenever the
 * size, bitmap, output size or frame shape changes. Each drag or pinch edits the matrix and then
 * runs keepFrameCovered so the frame never shows a gap. crop inverts the same matrix to find the
 * pixels under the frame and scales them to the output size, which the two export methods encode
 * as JPEG at quality 90.
 */
package com.galtavia.reader.ui.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片: 图片可拖动与缩放, 中间为裁剪框(默认正方形, setIsCropRect 后为输出尺寸的比例),
 * 裁剪结果缩放到 setOutput 给出的尺寸
 */
public class CropImageView extends View {

    private static final float FRAME_PERCENT = 0.8f;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private final RectF mFrame = new RectF();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMaskPaint = new Paint();
    private final Path mMaskPath = new Path();
    private final ScaleGestureDetector mScaleDetector;

    /**
     * Output size in pixels; it also sets the frame's aspect ratio when mIsCropRect is true,
     * otherwise the frame is square.
     */
    private int mOutputWidth = 720;
    private int mOutputHeight = 720;
    private boolean mIsCropRect;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2);
        // Partly transparent black laid over everything outside the frame.
        mMaskPaint.setColor(0x99000000);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focus point; keepFrameCovered then pulls the image
                // back if it shrank below the frame or slid off it.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                invalidate();
                return true;
            }
        });
    }

    public void setOutput(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        resetLayout();
    }

    public void setIsCropRect(boolean isCropRect) {
        mIsCropRect = isCropRect;
        resetLayout();
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetLayout();
    }

    /**
     * Drops the bitmap without resetting the layout or redrawing; touches are ignored from then
     * on.
     */
    public void clear() {
        mBitmap = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetLayout();
    }

    /**
     * 裁剪框居中; 图片缩放到刚好盖住裁剪框
     */
    private void resetLayout() {
        int width = getWidth();
        int height = getHeight();
        // Before the first layout the size is 0; onSizeChanged calls this again once the view has
        // a size.
        if (width == 0 || height == 0) {
            return;
        }
        float ratio = mIsCropRect ? (float) mOutputWidth / mOutputHeight : 1f;
        float frameWidth = width * FRAME_PERCENT;
        float frameHeight = frameWidth / ratio;
        // The frame takes 80% of the width, shrinking to 80% of the height if too tall: a
        // 1000x1000 view with 720x360 output and mIsCropRect gives an 800x400 frame.
        if (frameHeight > height * FRAME_PERCENT) {
            frameHeight = height * FRAME_PERCENT;
            frameWidth = frameHeight * ratio;
        }
        mFrame.set((width - frameWidth) / 2, (height - frameHeight) / 2,
                (width + frameWidth) / 2, (height + frameHeight) / 2);
        mMaskPath.reset();
        mMaskPath.addRect(0, 0, width, height, Path.Direction.CW);
        // The outer rectangle is clockwise and the frame counter-clockwise, so under the default
        // winding fill the frame becomes a hole and only the surroundings are masked.
        mMaskPath.addRect(mFrame, Path.Direction.CCW);

        mMatrix.reset();
        if (mBitmap != null) {
            // The larger ratio makes the bitmap cover the frame on both axes: a 400x400 bitmap
            // under an 800x400 frame scales by 2 to 800x800 and overhangs 200px above and below.
            float scale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2,
                    mFrame.centerY() - mBitmap.getHeight() * scale / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        }
        canvas.drawPath(mMaskPath, mMaskPaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch in progress; the last position is still
                // updated so the next move starts from where the finger is.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepFrameCovered();
                    invalidate();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking continues from the other of the first two pointers
                // so the next move does not jump.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
        }
        return true;
    }

    /**
     * 图片不小于裁剪框, 也不留出空白
     */
    private void keepFrameCovered() {
        RectF image = getImageRect();
        // A pinch can shrink the image below the frame; scale it up about the frame centre just
        // enough to cover it, then measure again.
        if (image.width() < mFrame.width() || image.height() < mFrame.height()) {
            float scale = Math.max(mFrame.width() / image.width(), mFrame.height() / image.height());
            mMatrix.postScale(scale, scale, mFrame.centerX(), mFrame.centerY());
            image = getImageRect();
        }
        float dx = 0;
        float dy = 0;
        // The image is now at least frame-sized, so at most one edge per axis can sit inside the
        // frame; shift it back to that frame edge.
        if (image.left > mFrame.left) {
            dx = mFrame.left - image.left;
        } else if (image.right < mFrame.right) {
            dx = mFrame.right - image.right;
        }
        if (image.top > mFrame.top) {
            dy = mFrame.top - image.top;
        } else if (image.bottom < mFrame.bottom) {
            dy = mFrame.bottom - image.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    private RectF getImageRect() {
        // Needs a bitmap set; gives the bitmap's rectangle in view coordinates.
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    private Bitmap crop() {
        if (mBitmap == null || mFrame.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        RectF src = new RectF(mFrame);
        // The frame mapped back into bitmap pixels, rounded and clamped to the bitmap so no read
        // falls outside it.
        inverse.mapRect(src);
        Rect area = new Rect(Math.max(0, Math.round(src.left)), Math.max(0, Math.round(src.top)),
                Math.min(mBitmap.getWidth(), Math.round(src.right)), Math.min(mBitmap.getHeight(), Math.round(src.bottom)));
        if (area.isEmpty()) {
            return null;
        }
        // The area is stretched to the output size; with mIsCropRect the frame already has the
        // output's aspect, otherwise the square frame is stretched to the output shape.
        Bitmap output = Bitmap.createBitmap(mOutputWidth, mOutputHeight, Bitmap.Config.ARGB_8888);
        new Canvas(output).drawBitmap(mBitmap, area, new Rect(0, 0, mOutputWidth, mOutputHeight), mBitmapPaint);
        return output;
    }

    public byte[] getCroppedImage() {
        Bitmap bitmap = crop();
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The output bitmap is created per call and recycled once encoded.
        bitmap.recycle();
        return out.toByteArray();
    }

    public boolean saveCroppedIamge(String path) {
        Bitmap bitmap = crop();
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        // Missing parent folders are created; if the file still cannot be opened, the IOException
        // is reported as false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            // Recycled whether compress succeeds, fails or throws.
            bitmap.recycle();
        }
    }
}
