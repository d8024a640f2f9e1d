/*
 * Stand-in for the NOS uploader's NosConfig (com.netease.nosuploader.data): what to upload and how.
 */
package com.netease.nosuploader.data;

import com.netease.kit.http.WMHttpClient;

public class NosConfig {

    /** Receives the uploader's log lines. */
    public interface LogHunter {
        void log(String tag, String msg);
    }

    public final String contentType;
    public final String appId;
    public final String rsaKey;
    public final String filePath;
    public final LogHunter logHunter;
    public final WMHttpClient.Factory httpFactory;

    private NosConfig(Builder b) {
        contentType = b.contentType;
        appId = b.appId;
        rsaKey = b.rsaKey;
        filePath = b.filePath;
        logHunter = b.logHunter;
        httpFactory = b.httpFactory;
    }

    public static class Builder {
        private String contentType;
        private String appId;
        private String rsaKey;
        private String filePath;
        private LogHunter logHunter;
        private WMHttpClient.Factory httpFactory;

        public Builder contentTypeZip() {
            contentType = "application/zip";
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setRSAKey(String rsaKey) {
            this.rsaKey = rsaKey;
            return this;
        }

        public Builder setLogHunter(LogHunter logHunter) {
            this.logHunter = logHunter;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setHttpFactory(WMHttpClient.Factory httpFactory) {
            this.httpFactory = httpFactory;
            return this;
        }

        public NosConfig build() {
            return new NosConfig(this);
        }
    }
}
