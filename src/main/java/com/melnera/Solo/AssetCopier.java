/*
 * Copies each named asset into the app's files directory in 1 KB chunks. It skips any file already
 * present, so an existing copy is never overwritten.
 */
package com.melnera.Solo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

final class AssetCopier implements Runnable {
	final StrumActivity activity;
	
	private final String[] assetNames;
	
	AssetCopier(StrumActivity owner, String[] assetNames) {
		this.activity = owner;
		this.assetNames = assetNames;
	}
	
	@Override
	public void run() {
		try {
			// Make sure the files directory exists
			File filesDir = this.activity.getFilesDir();
			if(!filesDir.exists())
				filesDir.mkdirs();

			for(int i = 0; i < this.assetNames.length; i++) {
				String assetName = this.assetNames[i];
				File filePath = new File(filesDir, assetName);
				File file = filePath;
				if(!file.exists()) {
					InputStream istr = null;
					OutputStream ostr = null;
					try {
						istr = this.activity.getAssets().open(assetNames[i]);
						ostr = new FileOutputStream(filePath);
						byte[] buffer = new byte[1024];
						int length;
						// read returns -1 at the end of the asset, which ends the loop; only the
						// bytes actually read are written.
						while((length = istr.read(buffer)) > 0) {
							ostr.write(buffer, 0, length);
						}
						ostr.flush();
						ostr.close();
						istr.close();
					} catch(Exception e) {
						// A failed copy is removed, so a later run copies it again, and the other
						// assets are still copied.
						e.printStackTrace();
						StorageHelper.close(istr);
						StorageHelper.close(ostr);
						file.delete();
					}
				}
			}
		} catch(Exception e) {
			// A failure outside a single copy, such as reading the files directory, ends the whole
			// run after printing the trace.
			e.printStackTrace();
		}
	}

}
