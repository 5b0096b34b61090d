package org.zenlavia.Bundle;

import java.io.File;

/**
 * What to install and how: the plug-in file, whether it is an APK, whether its version is checked
 * against the installed one, and which signatures are checked.
 */
public class InstallInfo {
	public boolean isInstallAPK = false;
	public boolean isCheckVersion = true;
	public boolean Check_Main_Signature = false;
	public boolean Check_Bundle_Signature = false;

	private String apkFilePath = null;

	public String getApkFilePath() {
		return apkFilePath;
	}

	public void setApkFilePath(String apkFilePath) {
		this.apkFilePath = apkFilePath;
	}

	public File getApkFile() {
		return apkFilePath == null ? null : new File(apkFilePath);
	}
}
