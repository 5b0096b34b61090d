package testplugin.hello;

import java.util.concurrent.Callable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * A plug-in for the tests: it offers a greeting service, and counts its starts and stops in
 * system properties the tests read.
 */
public class Activator implements BundleActivator {

	@Override
	public void start(final BundleContext context) {
		count("starts", context);
		context.registerService("hello.Greeting", new Callable<String>() {
			@Override
			public String call() {
				return "hello from " + context.getBundle().getSymbolicName() + " "
						+ context.getBundle().getVersion();
			}
		}, null);
	}

	@Override
	public void stop(BundleContext context) {
		count("stops", context);
	}

	private static void count(String what, BundleContext context) {
		String key = "testplugin." + context.getBundle().getSymbolicName() + "." + what;
		System.setProperty(key, String.valueOf(Integer.getInteger(key, 0) + 1));
	}
}
