package com.zenlavia.trust.common.data;

import org.zenlavia.Bundle.InstallInfo;

/**
 * How a downloaded plug-in is installed: as an APK or not, with or without the version check,
 * which signatures are checked, and for an install from assets the APK's base name there (raw).
 */
public class InstallProperties {
    public boolean isInstallAPK = false;
    public boolean isCheckVersion = true;
    public boolean Check_Main_Signature = false;
    public boolean Check_Bundle_Signature = false;
    public String raw = null;

    public InstallInfo toInstallInfo() {
        InstallInfo info = new InstallInfo();
        info.isInstallAPK = isInstallAPK;
        info.isCheckVersion = isCheckVersion;
        info.Check_Main_Signature = Check_Main_Signature;
        info.Check_Bundle_Signature = Check_Bundle_Signature;
        return info;
    }
}
