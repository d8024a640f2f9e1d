/*
 * Holds update flags, update text and the latest package's details as public fields.
 */
package com.galtavia.reader.module.transformation;

public class AppClientPackageInfo {
    public boolean needUpdate;
    public boolean forceUpdate;
    public String updateInfo;
    public LatestClientPackage latestClientPackage;
}
