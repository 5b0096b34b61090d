package org.zenlavia.Bundle;

import android.app.Dialog;

import org.osgi.framework.BundleContext;

/**
 * Prepares a plug-in's dialog to show with the plug-in's resources.
 */
public interface StartDialog {
	Dialog StartDialog(BundleContext context, Dialog dialog);
}
