/*
 * Mutable update check result: update flags, release notes and the latest package details.
 */
package com.galtavia.reader.model.transformation;

public class AppClientPackageInfo {

    public boolean needUpdate;
    public boolean forceUpdate;
    public String updateInfo;
    public LatestClientPackage latestClientPackage;

}
