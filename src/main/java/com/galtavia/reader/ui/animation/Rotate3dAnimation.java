/*
 * Exposes the framework 3D rotation animation under the ui package, passing every constructor
 * argument unchanged to the framework class.
 */
package com.galtavia.reader.ui.animation;

/**
 * ui 层使用的 3D 旋转动画, 实现见 framework.animation.Rotate3dAnimation
 */
public class Rotate3dAnimation extends com.galtavia.reader.framework.animation.Rotate3dAnimation {

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, int rotateAxis, boolean reverse) {
        super(fromDegrees, toDegrees, centerX, centerY, depthZ, rotateAxis, reverse);
    }
}
