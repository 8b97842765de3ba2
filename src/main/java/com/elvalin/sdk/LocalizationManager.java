/*
 * Looks up display strings by key from classpath files /magsdk_res/strings/<language>.txt, picking
 * the file by the default locale's language. One lazily created instance holds the loaded map and
 * the language it came from. localize and translate reload the map whenever the locale's language
 * differs, and fall back to English when that file is missing or yields no entries.
 */
package com.elvalin.sdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalizationManager {

	private static LocalizationManager instance;
	private Map strings = new HashMap();
	private String currentLanguage;
	
	private LocalizationManager() {
		
	}
	
	private static LocalizationManager getInstance() {
		if (instance == null) {
			instance = new LocalizationManager();
		}
		return instance;
	}
	
	public static String localize(String key) {
		return getInstance().translate(key);
	}
	
	private void loadLanguage(String language) {
		InputStream stream = null;
		try {
			currentLanguage = null;
			strings.clear();
			stream = getClass().getResourceAsStream("/magsdk_res/strings/"+language+".txt");
			if (stream == null) {
				return;
			}
			
			BufferedReader in = new BufferedReader(new InputStreamReader(stream));
			String line;
			int lineNumber=0;
			while ((line = in.readLine()) != null) {
				lineNumber++;
				int eq = line.indexOf('=');
				// Skips lines with no '=', a leading '=' or nothing after it, and the logged
				// number is zero-based. For example, title=Hello\nWorld gives the key title and a
				// two-line value.
				if (eq <= 0 || eq == line.length()-1) {
					Log.w("LocalizationManager", "bad line at " + (lineNumber-1));
					continue;
				}
				String k = line.substring(0, eq);
				String v = line.substring(eq+1);
				v = v.replace("\\n", "\n");
				strings.put(k,v);
			}
			
			currentLanguage = language;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					
				}
			}
		}
	}
	
	public String translate(String key) {
		String language = Locale.getDefault().getLanguage();
		if (!language.equals(currentLanguage)) {
			loadLanguage(language);
			if (strings.isEmpty()) {
				loadLanguage("en");
			}
		}
		String value = (String)strings.get(key);
		// An unknown key comes back unchanged as its own text.
		return value != null ? value : key;
	}
}
