package com.netease.mobidroid.editor;

/**
 * Connection to the visual A/B test editor.
 */
public interface ViewCrawlerController {

    /**
     * Call before start(); ViewCrawler does not connect without a URL.
     */
    void setServerUrl(String url);

    void start();

    boolean isConnected();

    void onScreenCaptureGranted();

    void sendScreenshot(String path);

    void disconnect();
}
