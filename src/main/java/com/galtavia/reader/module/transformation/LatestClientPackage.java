/*
 * Describes a client package: version, channel, platform, package URL and download page URL.
 */
package com.galtavia.reader.module.transformation;

public class LatestClientPackage {
    public String clientVersion;
    public String channelId;
    public String clientPlatform;
    public String packageUrl;
    public String downloadPageUrl;

}
