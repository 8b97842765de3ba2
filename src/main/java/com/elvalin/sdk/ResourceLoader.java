/*
 * Loads drawables, text and JSON settings bundled as classpath resources. getDrawable picks a
 * density folder through DensityFolders, and loadBitmapDrawable then tries name.png, name.9.png
 * and name.json in that order. A JSON file becomes a StateListDrawable whose entries are loaded by
 * calls back into getDrawable. readText turns a stream into a UTF-8 string and closes it, and
 * loadConfig and getPostalCodeCountries parse its output with org.json.
 */
package com.elvalin.sdk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResourceLoader {
	/**
	 * A key that is absent gives an empty string from optString, which getDrawable maps to null,
	 * so that state is not added. The result is null when no state was added or parsing failed.
	 */
	private static StateListDrawable createStateDrawable(InputStream src, Resources r) {
		StateListDrawable toReturn = null;
		boolean states = false;
		try {
			String txt = readText(src);
			JSONObject obj = new JSONObject(txt);
			
			toReturn = new StateListDrawable();
			
			Drawable tmpD = null;
			String name = null;
			name = obj.optString("focused");
			tmpD = name != null ? getDrawable(name, r) : null;
			if (tmpD != null) {
				toReturn.addState(new int[]{android.R.attr.state_focused}, tmpD);
				states = true;
			}
			
			
			name = obj.optString("pressed");
			tmpD = name != null ? getDrawable(name, r) : null;
			if (tmpD != null) {
				toReturn.addState(new int[]{android.R.attr.state_pressed}, tmpD);
				states = true;
			}
			
			name = obj.optString("selected");
			tmpD = name != null ? getDrawable(name, r) : null;
			if (tmpD != null) {
				toReturn.addState(new int[]{android.R.attr.state_selected}, tmpD);
				states = true;
			}
			
			name = obj.optString("checked");
			tmpD = name != null ? getDrawable(name, r) : null;
			if (tmpD != null) {
				toReturn.addState(new int[]{android.R.attr.state_checked}, tmpD);
				states = true;
			}
			
			
			name = obj.optString("normal");
			tmpD = name != null ? getDrawable(name, r) : null;
			if (tmpD != null) {
				// StateListDrawable uses the first entry that matches. This empty state set
				// matches every state, so adding it last lets the specific states above take
				// priority.
				toReturn.addState(new int[]{}, tmpD);
				states = true;
			}
			
			if (!states) {
				toReturn = null;
			}

			
		} catch (Exception e) {
			toReturn = null;
			e.printStackTrace();
		}

		return toReturn;
	}
	
	/**
	 * density is the density the file was drawn for, and plain PNGs are scaled from it to the
	 * screen's. For example, a 160 dpi image on a 240 dpi screen is scaled 1.5 times. Nine-patches
	 * are decoded without these options. A JSON stream is closed by readText, and the others are
	 * closed here.
	 */
	private static Drawable loadBitmapDrawable(String filename, int density, Resources res) {
		Drawable toReturn = null;
		
		boolean nineP = false;
		InputStream is = ResourceLoader.class.getResourceAsStream(filename + ".png");
		if (is == null) {
			is = ResourceLoader.class.getResourceAsStream(filename + ".9.png");
			if (is!=null) {
				nineP = true;
			}
		}
		if (is == null) {
			is = ResourceLoader.class.getResourceAsStream(filename + ".json");
			if (is!=null) {
				toReturn = createStateDrawable(is, res);
			}
		} else {
			if (nineP) {
				toReturn = Drawable.createFromStream(is, null);
			} else {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inDensity = density;
				opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
				Bitmap b = BitmapFactory.decodeStream(is, null, opts);
				if (b != null) {
					toReturn = new BitmapDrawable(res, b);
				}
			}
			
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return toReturn;
	}
	
	
	
	/**
	 * The density folder is tried first at the screen's own density, so those images are not
	 * scaled. Otherwise the plain drawable folder is used as medium density. For example, btn on
	 * an hdpi screen tries /magsdk_res/drawable-hdpi/btn and then /magsdk_res/drawable/btn.
	 */
	public static Drawable getDrawable(String name, Resources r) {
		Drawable toReturn = null;
		if (!TextUtils.isEmpty(name) && r!=null) {
		  
		  DisplayMetrics metrics = r.getDisplayMetrics();
		  
	    StringBuilder b = new StringBuilder("/magsdk_res/");
	    b.append(DensityFolders.getDensityFolder(metrics.densityDpi));
	    b.append(name);
	      toReturn = loadBitmapDrawable(b.toString(), metrics.densityDpi, r);
	    if (toReturn == null) {
	      b.setLength(0);
	      b.append("/magsdk_res/drawable/").append(name);
        toReturn = loadBitmapDrawable(b.toString(), DisplayMetrics.DENSITY_MEDIUM, r);
	    }
		}
		
		return toReturn;
	}
	
	/**
	 * Stays null until the resource is found, after which it is kept for later calls.
	 */
	static List postalCodeCountries;
	
	
	/**
	 * Returns null for a null stream or a read error, and closes any non-null stream. available()
	 * only sets the builder's starting capacity.
	 */
	public static String readText(InputStream src) {
		String toReturn = null;
		if (src!=null) {
			try {
				StringBuilder tmpBuilder = new StringBuilder(src.available());
				BufferedReader r = new BufferedReader(new InputStreamReader(src, "utf-8"));
				char[] tmpBuffer = new char[2048];
				int read;
				while((read=r.read(tmpBuffer))>0) {
					tmpBuilder.append(tmpBuffer, 0, read);
				}
				
				toReturn = tmpBuilder.toString();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					src.close();
				} catch (IOException e) {
				}
			}
		}
		return toReturn;
	}
	
	/**
	 * Each of the four settings is passed on only when non-empty, so an absent key leaves the
	 * earlier value in place. A missing config.json changes nothing.
	 */
	public static void loadConfig() {
		InputStream src = ResourceLoader.class.getResourceAsStream("/config.json");
		
		if (src != null) {
			try {
				String txt = readText(src);
				JSONObject obj = new JSONObject(txt);
				
				String apiUrl = obj.optString("api_base_url");
				if (!TextUtils.isEmpty(apiUrl)) {
					MagnoliaSDK.setApiBaseUrl(apiUrl);
				}
				
				String pid = obj.optString("api_placement_id");
				if (!TextUtils.isEmpty(pid)) {
					MagnoliaSDK.setPlacementId(pid);
				}
				
				String un = obj.optString("api_username");
				if (!TextUtils.isEmpty(un)) {
					MagnoliaSDK.setUsername(un);
				}
				
				String pwd = obj.optString("api_password");
				if (!TextUtils.isEmpty(pwd)) {
					MagnoliaSDK.setPassword(pwd);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (src != null) {
					try {
						src.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}
	
	public static List getPostalCodeCountries() {
		if (postalCodeCountries != null) {
			return postalCodeCountries;
		}
		InputStream src = ResourceLoader.class.getResourceAsStream("/postalcodes_countries.json");
		// Entries are lowercased. A missing resource returns an empty list without caching it, so
		// the next call looks again. A parse error keeps and caches the entries read before it.
		List countries = new ArrayList();
		
		if (src != null) {
			try {
				String txt = readText(src);
				JSONArray arr = new JSONArray(txt);
				for (int i=0; i<arr.length(); i++) {
					String entry = arr.getString(i);
					countries.add(entry.toLowerCase());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			postalCodeCountries = countries;
		}
		
		return countries;
	}
}
