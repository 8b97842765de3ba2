/*
 * Keeps streams as files on external storage, indexed by their query string through a
 * FileCacheDatabase that maps each query to a file path. init makes the one instance read by
 * getInstance, and its constructor registers a MediaMountReceiver so each mount or removal
 * broadcast calls refresh. refresh recomputes the mounted and writable flags and cacheRoot, then
 * trims the cache. put and download write only while writable and cacheRoot are set, while
 * getPath, isCached and openStream need only mounted. Index rows are dropped once their file
 * proves missing or unreadable.
 */
package com.elvalin.sdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class FileCache {
	/**
	 * Holds the application context, not the caller's, because the receiver registration and the
	 * index outlive any one caller.
	 */
	private final Context context;
	private final FileCacheDatabase index;
	private static FileCache instance = null;
	/**
	 * Null when no external cache directory could be resolved, and every public operation checks
	 * for that.
	 */
	private String cacheRoot;
	boolean mounted = false;
	boolean writable = false;
	/**
	 * Read once at construction; refresh uses this stored answer and does not check again.
	 */
	boolean hasWritePermission = false;
	
	/**
	 * Both directories live under cacheRoot and are named after this class. The temp directory is
	 * emptied on every trim.
	 */
	private static final String cacheDirName = FileCache.class.getName() + ".cache";
	private static final String tempDirName = FileCache.class.getName() + ".temp";
	
	private FileCache(Context context) {
		this.context = context.getApplicationContext();
		hasWritePermission = this.context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		
		index = new FileCacheDatabase(this.context);

		MediaMountReceiver mountReceiver = new MediaMountReceiver(this);
        final IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_MEDIA_MOUNTED);
        f.addAction(Intent.ACTION_MEDIA_REMOVED);
        // media broadcasts carry a file: uri and are only matched with this scheme
        f.addDataScheme("file");
        this.context.registerReceiver(mountReceiver, f);
		
        // Runs last, because refresh needs the context and index already assigned.
        refresh();
	}
	
	
	/**
	 * Null until init has been called.
	 */
	public static FileCache getInstance() {return instance;}
	
	/**
	 * Each call builds a new cache and registers a new receiver.
	 */
	public static void init(Context context) {
		instance = new FileCache(context);
	}
	
	/**
	 * Deletes only direct children, so a subdirectory that is not empty stays.
	 */
	private void clearDirectory(File dir) {
		String[] children = dir.list();
		if (children != null) {
			for (String filename : children) {
				try {
					new File(dir, filename).delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	// based on external storage state calculate permission for cache
	final void refresh() {
		String storageState = Environment.getExternalStorageState();
		
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			mounted = true;
			// A read-write mount counts as writable only if write permission was granted at
			// construction.
			writable = hasWritePermission;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
			mounted = true;
			writable = false;
		} else {
			mounted = false;
			writable = false;
		}
		
		// Resolved again on each refresh, since the external directory can change with the media.
		cacheRoot = resolveCacheRoot();
		
		if (writable && cacheRoot != null) {
			File cacheDir = new File(cacheRoot, cacheDirName);
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			
			File tempDir = new File(cacheRoot, tempDirName);
			if (!tempDir.exists())
				tempDir.mkdirs();
			
			// trim any cache over the limit
			trimCache();
		}
	}
	
	// support older devices that don't have getExternalCacheDir()
	private String resolveCacheRoot() {
		File extDir = null;
		try {
			java.lang.reflect.Method m = Context.class.getMethod("getExternalCacheDir");
			extDir = (File) m.invoke(context);
		} catch (Throwable t) {
			// Fallback path is <external storage>/Android/data/<package>/cache.
			extDir = new File(String.format("%1$s/Android/data/%2$s/cache",
	                Environment.getExternalStorageDirectory(),
	                context.getPackageName()));
		}
		// getExternalCacheDir may return null, and then cacheRoot becomes null.
		return extDir != null ? extDir.getAbsolutePath() : null;
	}
	
	private void trimCache() {
		if (cacheRoot == null)
			return;
		
		// remove all temporary files
		File tempDir = new File(cacheRoot, tempDirName);
		clearDirectory(tempDir);

		// if the cache is above 30MB, remove indexed files until it fits
		final long MB=1024l*1024l;
		// The limit is 30 MB, which is 31,457,280 bytes, compared against the summed lengths of
		// the cache directory's direct children.
		final long MAX_CACHE = 30*MB;
		long cacheSize = 0;
		
		File cacheDir = new File(cacheRoot, cacheDirName);
		String[] children = cacheDir.list();
		if (children != null) {
			for (int i=0; i<children.length; i++) {
				cacheSize += new File(cacheDir, children[i]).length();
			}
		}
		if (cacheSize < MAX_CACHE)
			return;
		
		// Rows are taken in cursor order, with column 0 as the query and column 1 as the path.
		// Removal stops at or under the limit. For example, 32 MB in total with a first file of 3
		// MB leaves 29 MB after one deletion.
		Cursor c = index.getRecentQueries();
		List<String> removed = new ArrayList<String>();
		while (cacheSize > MAX_CACHE && c.moveToNext()) {
			try {
				removed.add(c.getString(0));
				File f = new File(c.getString(1));
				cacheSize -= f.length();
				f.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		// Index rows are deleted only after the cursor is closed, so the table does not change
		// under an open cursor.
		for (String query : removed) {
			index.deleteQuery(query);
		}
	}
	
	public final void remove(String query) {
		String path = getPath(query);
		// getPath returns null while unmounted, and then neither the file nor its row is removed.
		if (path != null) {
			new File(path).delete();
			index.deleteQuery(query);
		}
		
	}
	
	public final boolean put(InputStream src, String query) {
		if (!writable || cacheRoot == null)
			return false;
		
		File cacheDir = new File(cacheRoot, cacheDirName);
			
		File f = null;
		String path = index.getPath(query);
		// A query that is already indexed overwrites its old file in place, so each query keeps
		// one file. A new query gets a unique name from createTempFile.
		if (path != null) {
			f = new File(path);
		} else {
			try {
				f = File.createTempFile("cache", ".cache", cacheDir);
			} catch (IOException e1) {
				e1.printStackTrace();
			}			
		}
		
		if (f == null) {
			Log.e("FILECACHE", "cannot create temp file in: " + cacheDir.getAbsolutePath());
			return false;
		}

		FileOutputStream o = null;
		try {
			o = new FileOutputStream(f);
			byte[] buffer = new byte[4096];
			int length = 0;
			while((length=src.read(buffer)) != -1) {
				o.write(buffer, 0, length);
			}
			o.close();
			// The path is recorded only after the whole stream has been copied and the file
			// closed.
			index.savePath(f.getAbsolutePath(), query);
		} catch (Exception e) {
			e.printStackTrace();
			if (o != null) {
				try {
					o.close();
				} catch (IOException e1) {
				}
			}
			return false;
		}
		
		// Trimming runs only when free space is low, and even then it deletes files only while the
		// cache is over 30 MB.
		if (isLowStorage())
			trimCache();
		
		return true;
		
	}
	
	public final boolean isLowStorage() {
		StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		// Both factors are cast to long before multiplying so that large volumes do not overflow
		// int. The threshold is 100 MB, which is 104,857,600 bytes.
		long availableSpace = ((long) stats.getAvailableBlocks()) * ((long) stats.getBlockSize());
		return availableSpace < 100l*1024l*1024l;
	}
	
	public final boolean download(String query) {		
		if (!writable || TextUtils.isEmpty(query) || cacheRoot == null)
			return false;
		
	  
		// An already cached query returns true without touching the network. A query that is not a
		// URL returns false.
		if (!isCached(query)) {
			// download
			URL u = null;
			try {
				u = new URL(query);
			} catch (MalformedURLException e1) {
				return false;
			}
			HttpURLConnection urlConnection = null;
			InputStream src = null;
			try {
		       urlConnection = (HttpURLConnection) u.openConnection();
		       urlConnection.setDoInput(true);
		       urlConnection.connect();
		       src = urlConnection.getInputStream();

		       // The finally block still runs after put returns, closing the connection and the
		       // stream.
		       return put(src, query);
				
			} catch (IOException e) {
				e.printStackTrace();
				
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (src != null) {
					try {
						src.close();
					} catch (IOException e) {
					}
				}
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns null when the query is not indexed or storage is unmounted. The caller owns the
	 * returned stream and must close it.
	 */
	public final InputStream openStream(String query) {
		InputStream toReturn = null;
		
		String path = getPath(query);
		if (path != null) {
			try {
				toReturn = new FileInputStream(new File(path));
			} catch (IOException e) {
				// An unreadable file loses its index row, so later lookups treat the query as not
				// cached.
				index.deleteQuery(query);
				e.printStackTrace();
			}
		}
		
		return toReturn;
	}
	
	public final String getPath(String query) {		
		if (mounted && cacheRoot != null) {
			return index.getPath(query);	
		}
		
		return null;
	}
	
	public final boolean isCached(String query) {
		if (!mounted || cacheRoot == null)
			return false;
		
		String path = index.getPath(query);
		if (path != null) {
			// verify file exists
			if (!(new File(path).exists())) {
				path = null;
				index.deleteQuery(query);
			}
		}
		
		return path != null;
	}
	
	@Override
	protected final void finalize() {
		// Closes the index database when the instance is collected.
		index.close();
	}
}
