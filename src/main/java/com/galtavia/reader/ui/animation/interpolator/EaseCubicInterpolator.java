/*
 * Maps an animation's time fraction to progress along a cubic Bezier curve fixed at (0,0) and
 * (1,1). getInterpolation steps the curve parameter t in 4096 increments until the curve's x
 * reaches the input, then returns y at that t. The step where the last search stopped is kept
 * between calls, so rising inputs resume from there instead of from 0.
 */
package com.galtavia.reader.ui.animation.interpolator;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * 三次贝塞尔缓动曲线, 起点 (0,0), 终点 (1,1), 两个控制点决定曲线
 */
public class EaseCubicInterpolator implements Interpolator {

    /**
     * Number of steps t is searched over, so t is found to within 1/4096.
     */
    private static final int ACCURACY = 4096;

    private final PointF mControlPoint1 = new PointF();
    private final PointF mControlPoint2 = new PointF();
    /**
     * Search position carried from one call to the next; it is reset to 0 when the input goes
     * backwards or the curve reaches its end.
     */
    private int mLastI = 0;

    public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
        mControlPoint1.x = x1;
        mControlPoint1.y = y1;
        mControlPoint2.x = x2;
        mControlPoint2.y = y2;
    }

    public static EaseCubicInterpolator newOutExpo() {
        return new EaseCubicInterpolator(0.19f, 1f, 0.22f, 1f);
    }

    public static EaseCubicInterpolator newEaseInOuart() {
        return new EaseCubicInterpolator(0.77f, 0f, 0.175f, 1f);
    }

    @Override
    public float getInterpolation(float input) {
        float t = input;
        // 输入变小时从头找起
        if (mLastI > 0 && cubicCurves(1.0f * mLastI / ACCURACY, 0, mControlPoint1.x, mControlPoint2.x, 1) > input) {
            mLastI = 0;
        }
        // 由 x 求曲线参数 t, 再求 y
        for (int i = mLastI; i < ACCURACY; i++) {
            t = 1.0f * i / ACCURACY;
            double x = cubicCurves(t, 0, mControlPoint1.x, mControlPoint2.x, 1);
            // The first step whose x reaches the input wins; if none does, t is left at 4095/4096.
            if (x >= input) {
                mLastI = i;
                break;
            }
        }
        double value = cubicCurves(t, 0, mControlPoint1.y, mControlPoint2.y, 1);
        // Values within 0.001 of the end snap to exactly 1 and reset the search, so the animation
        // ends on 1 and a restarted run searches from step 0.
        if (value > 0.999d) {
            value = 1;
            mLastI = 0;
        }
        return (float) value;
    }

    /**
     * Evaluates one coordinate from the four Bernstein terms; with t = 0.5 and coordinates 0, a,
     * b, 1 it gives (3a + 3b + 1) / 8.
     */
    private static double cubicCurves(double t, double value0, double value1, double value2, double value3) {
        double u = 1 - t;
        return value0 * u * u * u
                + 3 * value1 * t * u * u
                + 3 * value2 * t * t * u
                + value3 * t * t * t;
    }
}
