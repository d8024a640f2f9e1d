/*
 * Plain description of the newest client build: platform, version, channel and download links.
 */
package com.galtavia.reader.model.transformation;

public class LatestClientPackage {

    public String clientPlatform;
    public String clientVersion;
    public String channelId;
    public String downloadPageUrl;
    public String packageUrl;
}
