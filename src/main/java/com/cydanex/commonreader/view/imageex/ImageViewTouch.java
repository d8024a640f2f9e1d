/*
 * Shows a bitmap that can be pinch-zoomed and dragged, using two matrices: a base matrix that fits
 * and centers the bitmap in the view, and a supplementary matrix holding the user's zoom and pan.
 * After each change their product is rebuilt and set as the image matrix. zoomTo and postTranslate
 * run center before applying it. Touch input is handled only after allowTouch(true) and once a
 * bitmap is set.
 */
package com.cydanex.commonreader.view.imageex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cydanex.commonreader.view.imageex.mpcontroller.MotionEventMultiTouchWrapper;
import com.cydanex.commonreader.view.imageex.mpcontroller.MotionEventWrapper;

/**
 * 可缩放、拖动的图片: 图片先按view大小居中适配(缩放1), 再以双指缩放、单指拖动
 */
public class ImageViewTouch extends ImageView {
    /**
     * Factor for one zoomIn or zoomOut step; from scale 1, zoomIn gives 1.25 and zoomOut then
     * returns to 1.
     */
    private static final float ZOOM_STEP = 1.25f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    private Bitmap mBitmap;
    private boolean mAllowTouch;
    private float mLastX, mLastY;
    private float mLastDistance;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void allowTouch(boolean allow) {
        mAllowTouch = allow;
    }

    /**
     * 设置图片并按view大小重新适配
     */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp, boolean center) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
        mBaseMatrix.reset();
        // Before the first layout the view size is 0, so the base matrix stays identity and
        // onLayout refits later. Example: bitmap 500x500 in a 1000x800 view gives scale min(2,
        // 1.6) = 1.6, an 800x800 image, and offsets of 100 and 0.
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                    (getHeight() - bitmap.getHeight() * scale) / 2);
        }
        if (resetSupp) {
            mSuppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && mBitmap != null) {
            // Refits to the new size but passes resetSupp false, so the user's zoom and pan
            // survive the resize.
            setImageBitmapResetBase(mBitmap, false, true);
        }
    }

    /**
     * Base is applied first, then supplementary, so zoom and pan work in view coordinates on the
     * already fitted image. The same matrix object is refilled on every call.
     */
    private Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /**
     * Reads only the supplementary matrix, so 1 means the fitted size, not the bitmap's pixel
     * size.
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * 最大缩放: 原图大小的两倍, 至少为适配大小的4倍
     */
    public float maxZoom() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 4f;
        }
        // Example: a 2000x1000 bitmap in a 500x500 view gives fw 4 and fh 2, so the limit is 8
        // times the fitted size.
        float fw = (float) mBitmap.getWidth() / getWidth();
        float fh = (float) mBitmap.getHeight() / getHeight();
        return Math.max(Math.max(fw, fh) * 2, 4f);
    }

    /**
     * 图片当前显示的区域
     */
    public RectF getBitmapRect() {
        if (mBitmap == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    public void zoomTo(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    private void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(1f, Math.min(scale, maxZoom()));
        // Turns the absolute target into a factor on the current scale; going from 2 to 3 posts a
        // 1.5 scale around the given point.
        float deltaScale = scale / getScale();
        mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        // Must run before setImageMatrix, or scaling around an off-center point could leave a gap
        // at an edge.
        center();
        setImageMatrix(getImageViewMatrix());
    }

    public void zoomIn() {
        zoomTo(getScale() * ZOOM_STEP);
    }

    public void zoomOut() {
        zoomTo(getScale() / ZOOM_STEP);
    }

    private void postTranslate(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        center();
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * 图片比view小时居中, 比view大时不留出空白
     */
    private void center() {
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        float dx = 0, dy = 0;
        if (rect.width() < getWidth()) {
            // Example: a 600 wide image at left 50 in a 1000 wide view moves by 200 - 50 = 150, so
            // it sits at left 200.
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() < getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mSuppMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mAllowTouch || mBitmap == null) {
            return super.onTouchEvent(ev);
        }
        MotionEventWrapper event = new MotionEventMultiTouchWrapper(ev);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX(0);
                mLastY = event.getY(0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // With two or more fingers the scale follows the ratio of finger spacing, around
                // their midpoint; the 0 check skips the first move after a pointer lifts, which
                // only sets a new baseline.
                if (ev.getPointerCount() > 1) {
                    float distance = distance(event);
                    if (mLastDistance > 0) {
                        zoomTo(getScale() * distance / mLastDistance,
                                (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    mLastDistance = distance;
                } else if (getScale() > 1f) {
                    postTranslate(event.getX(0) - mLastX, event.getY(0) - mLastY);
                }
                // Saved on every move so the next drag delta is incremental.
                mLastX = event.getX(0);
                mLastY = event.getY(0);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mLastDistance = 0;
                // 剩下的手指继续拖动
                int index = ev.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
            default:
                break;
        }
        // Consumes every event while touch is enabled.
        return true;
    }

    /**
     * Spacing of the first two pointers; offsets 3 and 4 give 5.
     */
    private static float distance(MotionEventWrapper event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
