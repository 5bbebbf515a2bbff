package com.misalin.androidplaybulbcolor.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.fakes.FakeMediaProvider;

/**
 * Stand-in for the phone's media store (a host part, not rebuilt): Robolectric's FakeMediaProvider, with
 * each query's rows handed over as a copy, the way results from the media process reach an app. Such a
 * cursor finds a column whatever the case of its name ("TITLE" finds "title"), as on a device.
 * Register it with Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY).
 */
public class DeviceMediaStore extends ContentProvider {

	private FakeMediaProvider store;

	@Override
	public boolean onCreate() {
		store = Robolectric.buildContentProvider(FakeMediaProvider.class).create().get();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor rows = store.query(uri, projection, selection, selectionArgs, sortOrder);
		MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
		while (rows.moveToNext()) {
			Object[] row = new Object[rows.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				int type = rows.getType(i);
				row[i] = type == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i)
						: type == Cursor.FIELD_TYPE_FLOAT ? (Object) rows.getDouble(i)
						: type == Cursor.FIELD_TYPE_BLOB ? (Object) rows.getBlob(i) : rows.getString(i);
			}
			copy.addRow(row);
		}
		rows.close();
		return copy;
	}

	@Override
	public String getType(Uri uri) {
		return store.getType(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return store.insert(uri, values);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return store.delete(uri, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return store.update(uri, values, selection, selectionArgs);
	}
}
