package org.zenlavia.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The host ContentProvider's calls, handed on to the plug-ins' providers.
 */
public interface ProxyProvider {
	boolean onCreate(ContentProvider provider);

	int delete(Uri uri, String selection, String[] selectionArgs);

	String getType(Uri uri);

	Uri insert(Uri uri, ContentValues values);

	Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

	int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);
}
