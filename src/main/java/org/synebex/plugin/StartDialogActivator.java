package org.synebex.plugin;

import android.app.Dialog;

import org.zenlavia.Bundle.StartDialog;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Installs the bundle's view factory on a dialog's inflater, so bundle views resolve when the
 * dialog inflates them.
 */
public class StartDialogActivator implements StartDialog,BundleActivator  {
	
	private ServiceRegistration registration = null;
	@Override
	public void start(BundleContext arg0) throws Exception {
		registration =arg0.registerService(StartDialog.class.getName() ,this,null);
	}

	@Override
	public void stop(BundleContext arg0) throws Exception {
		registration.unregister();
	}
/**
 * 扩展Dialog
 */
	@Override
	public Dialog StartDialog(BundleContext context, Dialog dialog) {
		BundleImpl bundle = (BundleImpl)context.getBundle();

		// The factory is created lazily once per bundle content and then reused by later dialogs.
		CustomViewFactory CustomViewFactory = bundle.getPluginBundle().getCache();

		if(CustomViewFactory == null)
		{
			CustomViewFactory = new CustomViewFactory(bundle.getPluginBundle().getResourceHook());

			bundle.getPluginBundle().setCache(CustomViewFactory);
		}
		// LayoutInflater accepts a factory only once, so this must run before the dialog's
		// inflater is given any other factory.
		dialog.getLayoutInflater().setFactory(CustomViewFactory);

		return dialog;
	}

}
