package org.synebex.plugin;

public interface PermissionCallback {
	void onPermissionGranted(String permission);

	void onPermissionDenied(String permission);
}
