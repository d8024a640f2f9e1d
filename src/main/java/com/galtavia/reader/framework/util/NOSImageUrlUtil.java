package com.galtavia.reader.framework.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * NOS图片地址工具
 * NOS serves a picture resized when its URL asks for it: "imageView&thumbnail=WxH" in the query
 * scales it to fit inside W x H, a 0 leaves that side free.
 */
public class NOSImageUrlUtil {

    /**
     * A NOS picture is served from a host one of whose names starts with "nos".
     */
    public static boolean isNOSImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Any dot-separated label counts, not just the first one, matched case-insensitively.
        for (String label : host.toLowerCase().split("\\.")) {
            if (label.startsWith("nos")) {
                return true;
            }
        }
        return false;
    }

    public static Builder newBuilder(String url) {
        return new Builder(url);
    }

    public static class Builder {

        private String mUrl;
        private String mThumbnail;

        private Builder(String url) {
            mUrl = url;
        }

        public Builder insideThumbnail(int width, int height) {
            // Each call replaces the earlier size. A 0 side stays free.
            mThumbnail = width + "x" + height;
            return this;
        }

        public Builder insideThumbnailByWidth(int width) {
            return insideThumbnail(width, 0);
        }

        public Builder insideThumbnailByHeight(int height) {
            return insideThumbnail(0, height);
        }

        public String build() {
            // Without a thumbnail size, the URL is returned untouched.
            if (mThumbnail == null) {
                return mUrl;
            }
            // Appends to an existing query: "a.jpg?v=1" becomes
            // "a.jpg?v=1&imageView&thumbnail=300x0".
            String separator = mUrl.indexOf('?') < 0 ? "?" : "&";
            return mUrl + separator + "imageView&thumbnail=" + mThumbnail;
        }
    }
}
