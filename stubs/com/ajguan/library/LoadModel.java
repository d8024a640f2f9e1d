/*
 * Stand-in for EasyRefreshLayout's LoadModel (com.github.anzaizai, not served from Maven Central):
 * how the layout loads more at the end of its content. The code only ever turns loading more off.
 */
package com.ajguan.library;

public enum LoadModel {
    /**
     * Only NONE exists here; the library also has COMMON_MODEL and ADVANCE_MODEL.
     */
    NONE
}
