package peldatro.trickcam;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Stand-in for the device's media store, which Robolectric lacks. Registered under
 * MediaStore.AUTHORITY, it answers MediaScannerConnection's "scan_file" call with a content Uri
 * of its own for the file: the next number under content://media/external/images/media/.
 */
public class StubMediaStore extends ContentProvider {

	private long lastId = 0;

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle reply = new Bundle();
		if ("scan_file".equals(method)) {
			reply.putParcelable(Intent.EXTRA_STREAM,
					ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ++lastId));
		}
		return reply;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * In this stub insert adds nothing and returns null, unlike the device's media store, which
	 * adds a row and returns that row's content Uri.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
