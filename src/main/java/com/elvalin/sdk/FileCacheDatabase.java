/*
 * Keeps a SQLite table that maps URLs to local file paths, with each row carrying the time it was
 * last accessed. savePath inserts a row, and getPath looks a URL up and refreshes its access time.
 * deleteQuery removes every row for a URL. getRecentQueries lists url and path ordered by
 * lastAccess, oldest first.
 */
package com.elvalin.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class FileCacheDatabase extends SQLiteOpenHelper
{
	/**
	 * getPath reads back only the path column.
	 */
	private static final String[] projection = new String[] { "path" };

	public FileCacheDatabase(Context context)
	{
		super(context, "FILE_CACHE", null, 1);
	}

	public final Cursor getRecentQueries()
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		// A query error is printed and gives a null return, so callers must check for null; a
		// returned cursor is left open for the caller to close.
		try {
			c = db.query(
					"recent_queries",
					new String[] { "url", "path" },
					null, null, null, null,
					"lastAccess");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	public final String getPath(String url)
	{
		Cursor c = null;
		SQLiteDatabase db = getWritableDatabase();
		try {
			c = db.query(
					"recent_queries",
					projection,
					"url = ?",
					new String[] { url },
					null, null, null);
			// savePath does not replace existing rows, so one URL can match several rows; the
			// first row's path is returned, and every matching row gets the new access time.
			if (c.moveToFirst()) {
				String path = c.getString(0);

				ContentValues val = new ContentValues();
				val.put("lastAccess", System.currentTimeMillis());
				db.update(
						"recent_queries",
						val,
						"url = ?",
						new String[] { url });
				return path;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		// Null means either no row for the URL or a failed query.
		return null;
	}

	public final void savePath(String path, String url)
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("path", path);
		values.put("url", url);
		values.put("lastAccess", System.currentTimeMillis());
		db.insert("recent_queries", "_id", values);
	}

	public final void deleteQuery(String url)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete("recent_queries", "url = ?", new String[] { url });
	}

	@Override
	public final void close()
	{
		getWritableDatabase().close();
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		// onUpgrade is empty, so raising the version passed to the constructor would leave this
		// table as it is.
		db.execSQL("create table recent_queries (_id integer primary key autoincrement, url text not null, path text not null, lastAccess integer)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
