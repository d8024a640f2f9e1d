/*
 * Callback that receives a page's scroll state as an int code.
 */
package com.cydanex.commonreader.view;

public interface PageScrollStateListener {

    void onScrollStateChanged(int scrollState);

}
