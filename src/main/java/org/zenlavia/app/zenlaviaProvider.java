package org.zenlavia.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.zenlavia.Bundle.OSGIServiceAgent;

/**
 * The host ContentProvider that plug-in providers answer behind: each call goes to the
 * framework's ProxyProvider, which hands it to the plug-in provider of the URI's authority. The
 * platform creates providers before the application starts the framework, so the provider is
 * handed to the ProxyProvider on its first call.
 */
public class zenlaviaProvider extends ContentProvider {
	private OSGIServiceAgent<ProxyProvider> agent = null;

	private synchronized ProxyProvider proxy() {
		if (agent == null) {
			agent = new OSGIServiceAgent<ProxyProvider>(
					FrameworkFactory.getInstance().getFrame().getSystemBundleContext(), ProxyProvider.class);
			agent.getService().onCreate(this);
		}
		return agent.getService();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return proxy().query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return proxy().getType(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return proxy().insert(uri, values);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return proxy().delete(uri, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return proxy().update(uri, values, selection, selectionArgs);
	}
}
