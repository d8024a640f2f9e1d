/*
 * Animation that rotates a view about one axis while pushing it along Z. For each frame,
 * applyTransformation interpolates the angle, moves and rotates a Camera, and copies the Camera's
 * matrix into the frame's Transformation. That matrix is then shifted so the rotation pivots on
 * the given center rather than on the view's top-left corner.
 */
package com.galtavia.reader.framework.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 X/Y/Z 轴的 3D 旋转动画, 旋转中心为 (centerX, centerY); depthZ 为 Z 向位移的最大值,
 * reverse 为 true 时位移随时间增加, 否则随时间减小
 */
public class Rotate3dAnimation extends Animation {

    public static final int ROTATE_X_AXIS = 0;
    public static final int ROTATE_Y_AXIS = 1;
    public static final int ROTATE_Z_AXIS = 2;

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    /**
     * Expected to be one of the ROTATE_ constants.
     */
    private final int mRotateAxis;
    private final boolean mReverse;
    private Camera mCamera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, int rotateAxis, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mRotateAxis = rotateAxis;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is created here rather than in the constructor, so applyTransformation relies
        // on initialize having run first, as the animation framework does.
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear between the two angles; for example, from 0 to 90 at interpolatedTime 0.5 gives
        // 45 degrees.
        float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
        Camera camera = mCamera;
        Matrix matrix = t.getMatrix();

        camera.save();
        if (mReverse) {
            // With depthZ 400 at time 0.25, the reverse case translates 100 and the other case
            // translates 300.
            camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        }
        switch (mRotateAxis) {
            case ROTATE_X_AXIS:
                camera.rotateX(degrees);
                break;
            case ROTATE_Y_AXIS:
                camera.rotateY(degrees);
                break;
            // Any axis value other than 0 or 1 rotates about Z.
            default:
                camera.rotateZ(degrees);
                break;
        }
        camera.getMatrix(matrix);
        // save and restore bracket the frame's changes, so translations and rotations do not
        // accumulate across frames.
        camera.restore();

        // preTranslate moves the center to the origin before the rotation is applied, and
        // postTranslate moves it back afterwards.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
