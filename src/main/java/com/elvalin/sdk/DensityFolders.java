package com.elvalin.sdk;

import android.util.DisplayMetrics;

import java.lang.reflect.Field;

class DensityFolders {
	/**
	 * Stays null when DENSITY_XHIGH cannot be found. The xhdpi folder is then never chosen.
	 */
	static Field xhighDensityField = null;
	static {
		try {
			// DENSITY_XHIGH may be missing at runtime, so resolve it by reflection
			xhighDensityField = DisplayMetrics.class.getField("DENSITY_XHIGH");
		} catch (Exception e) {}
	}
	
	// maps a screen density to the name of its drawable folder
	public static String getDensityFolder(int densityDpi) {
		// Every folder name ends with a slash because callers append the resource name directly.
		final String folder;
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_MEDIUM:
				folder="drawable-mdpi/";
				break;
			case DisplayMetrics.DENSITY_LOW:
				folder="drawable-ldpi/";
				break;
			case DisplayMetrics.DENSITY_HIGH:
				folder="drawable-hdpi/";
				break;
			// Only an exact match with DENSITY_XHIGH selects xhdpi. Every other unlisted density
			// uses the generic "drawable/" folder.
			default:
				String xhighFolder = "drawable/";
				try {
					if (xhighDensityField != null) {
						int xhighDensity = xhighDensityField.getInt(null);		
						if (densityDpi == xhighDensity) {
							xhighFolder = "drawable-xhdpi/";
						}
					}
				} catch (Exception e) {}
				
				folder = xhighFolder;
				break;
		}
		
		return folder;
	}
}
