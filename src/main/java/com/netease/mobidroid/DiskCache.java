package com.netease.mobidroid;

import java.io.File;

/**
 * File that keeps the A/B test experiments between runs. This app never turns A/B tests on
 * (DAConfig's abTestFlag stays false), so nothing is read from or written to it.
 */
class DiskCache {

    private final File file;

    /**
     * Only a File object is made here; nothing is created on disk.
     */
    DiskCache(String filePath) {
        file = new File(filePath);
    }
}
