package testplugin.hello;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * The plug-in's content provider, for the tests: it greets the last segment of the URI.
 */
public class HelloProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = new MatrixCursor(new String[] { "greeting" });
		c.addRow(new Object[] { "hello " + uri.getLastPathSegment() });
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.item/hello";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, values.getAsString("name"));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 1;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return values.size();
	}
}
