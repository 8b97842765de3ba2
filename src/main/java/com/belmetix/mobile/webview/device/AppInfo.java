/*
 * Parses a JSON asset into a JSONObject subclass and answers questions about its
 * "registrationFields" map. After parsing, load looks for the postal code field. When there is
 * one, load makes sure a country field with an optionType exists beside it and rewrites the postal
 * validations. The name lookups scan the field map by fieldType or validation name, and
 * sortedFieldNames orders keys with FieldOrderComparator. The accessors log a JSONException and
 * return null or an empty result instead of throwing it.
 */
package com.belmetix.mobile.webview.device;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo extends JSONObject {
	
	private final static Comparator fieldOrder = new FieldOrderComparator();
	
	public static AppInfo load(Context ctx){
		return load(ctx, "AppInfo.json");
	}
	
	/**
	 * Returns an empty AppInfo when the asset can't be opened or parsed. If parsing succeeds but a
	 * later step throws JSONException, the parsed object comes back with whatever changes were
	 * made before the failure.
	 */
	public static AppInfo load(Context ctx, String name) {
		AppInfo info = new AppInfo();
		try {
			InputStream in = ctx.getAssets().open(name);
			info = new AppInfo(ResourceReader.readString(in));
			
			if (info.registrationFields() != null) {
				final JSONObject fields = info.registrationFields();
				final String postalField = info.postalCodeFieldName();
				final String countryField = info.countryFieldName();
				
				if (postalField != null) {
					
				final JSONObject home;
				// With no country field, one is added under "country" at the postal field's order,
				// so the two sort together and FieldOrderComparator settles the tie on
				// displayName. Its fieldType lets countryFieldName find it on later calls.
				if (countryField == null) {
					home = new JSONObject();
					fields.put("country", home);
					home.put("displayName", "Country");
					home.put("type", "select");
					home.put("fieldType", "country");
					home.put("order", fields.getJSONObject(postalField).getInt("order"));
				} else {
					home = fields.getJSONObject(countryField);
				}
					

				//try to get the choice type and make sure it is set to "country", 
				//if not then go ahead and set it that way
				String homeOption = null;
				// getString throws on a missing key, which leaves homeOption null; an existing
				// optionType of any value is kept as it is.
				try {
					homeOption = home.getString("optionType");
				} catch (JSONException e) {
					//pass
				}
				
				if (homeOption == null){
					home.put("optionType", "country");
				}
				
				
				// Builds a new list in the same order: "uspostalcode" becomes "postalcode" and
				// other entries are copied, while "required" also replaces the country field's
				// validations. Example: ["required", "uspostalcode"] becomes ["required",
				// "postalcode"], and the country field gets ["required", "country"].
				final JSONArray postalValidation = fields.getJSONObject(postalField).getJSONArray("validations");
				ArrayList newPostalValidations = new ArrayList();
				
				for (int i = 0; i < postalValidation.length(); i++) {
					final String val = postalValidation.get(i).toString();
					if (val.equals("required")) {
						home.put("validations", new JSONArray(Arrays.asList(new String[] {"required", "country"})));
						newPostalValidations.add(val);
					} else if (val.equals("uspostalcode")) {
						newPostalValidations.add("postalcode");
					} else {
						newPostalValidations.add(val);
					}
				}
				final JSONArray newPostFields = new JSONArray(newPostalValidations);
				fields.getJSONObject(postalField).put("validations", newPostFields);
				}
			}
			
		} catch (IOException ex) {
			Log.e("Belmetix SDK", "Error loading AppInfo file", ex);
		} catch (JSONException ex) {
			Log.e("Belmetix SDK", "Error parsing AppInfo", ex);
		}
		return info;
	}
	
	public AppInfo() {
		super();
	}
	
	public AppInfo(String info) throws JSONException {
		super(info);
	}
	
	private JSONObject fieldObject(String field) {
		JSONObject result = null;
		JSONObject fields = registrationFields();
		try {
			result = fields.getJSONObject(field);
		} catch (JSONException ex) {
			Log.e("Belmetix SDK", "Error reading JSON", ex);
		}
		return result;
	}
	
	/**
	 * Returns null after logging when there is no "registrationFields" object; load and the name
	 * lookups check for that null.
	 */
	private JSONObject registrationFields() {
		JSONObject result = null;
		try {
			result = getJSONObject("registrationFields");
		} catch (JSONException ex) {
			Log.e("Belmetix SDK", "Error reading JSON", ex);
		}
		return result;
	}
	
	public final JSONObject registrationOffer() {
		JSONObject result = null;
		try {
			result = getJSONObject("registrationOffer");
		} catch (JSONException ex) {
			Log.e("Belmetix SDK", "Error reading JSON", ex);
		}
		return result;
	}
	
	/**
	 * Copies the field's "validations" in stored order; a missing or malformed array yields an
	 * empty one.
	 */
	public final String[] validations(String field) {
		JSONObject obj = fieldObject(field);
		String[] validations;
		try {
			JSONArray arr = obj.getJSONArray("validations");
			validations = new String[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				validations[i] = arr.getString(i);
			}
		} catch (JSONException ex) {
			Log.e("Belmetix SDK", "Error reading JSON", ex);
			validations = new String[0];
		}
		return validations;
	}

	/**
	 * A TreeMap keyed by each field's object and valued by its key yields the keys in comparator
	 * order. Fields that compare equal share one entry, which keeps the key put last; that happens
	 * with a missing order, or with equal orders and matching or missing displayNames. Non-object
	 * entries are logged and skipped. Example: orders 2, 1, 2 named Zip, Email, City give Email,
	 * City, Zip.
	 */
	public final Collection sortedFieldNames() {
		TreeMap result = new TreeMap(fieldOrder);
		
		JSONObject fields = registrationFields();
		if (fields != null) {
			final Iterator<String> keys = fields.keys();
			while (keys.hasNext()) {
				final String key = keys.next();
				try {
					result.put(fields.getJSONObject(key), key);
				} catch (JSONException ex) {
					Log.e("Belmetix SDK", "Error reading JSON", ex);
				}
			}
		}
		
		return result.values();
	}
	
	/**
	 * Returns the first key met whose fieldType equals "postalcode" exactly, or whose validations
	 * hold "uspostalcode" or "postalcode" in any case. An entry that isn't an object ends the
	 * whole scan with null.
	 */
	public final String postalCodeFieldName() {
		//find the field of type "postalcode" or validated as "uspostalcode" / "postalcode"
		final JSONObject fields = registrationFields();
		try {
			if (fields != null) {
				final Iterator<String> keys = fields.keys();
				while (keys.hasNext()) {
					final String key = keys.next();
					final JSONObject field = fields.getJSONObject(key);
					
					if(field.has("fieldType") && field.get("fieldType").equals("postalcode")){
						return key;
					} else if (field.has("validations") && field.getJSONArray("validations").length() > 0) {
						JSONArray validations = field.getJSONArray("validations");
						for (int i = 0; i < validations.length(); i++) {
							String val = validations.get(i).toString();
							if ("uspostalcode".equalsIgnoreCase(val) || "postalcode".equalsIgnoreCase(val)) {
								return key;
							}
						}
					}
					
				}
			}
		} catch (JSONException e) {
			Log.e("Belmetix SDK", "Error getting postal code field name from registration fields");
		}
		return null;
	}

	/**
	 * Same scan as postalCodeFieldName, matching "agerange" instead.
	 */
	public final String ageRangeFieldName() {
		//find the field of type or validation "agerange"
		final JSONObject fields = registrationFields();
		try {
			if (fields != null) {
				final Iterator<String> keys = fields.keys();
				while (keys.hasNext()) {
					final String key = keys.next();
					final JSONObject field = fields.getJSONObject(key);
					
					if(field.has("fieldType") && field.get("fieldType").equals("agerange")){
						return key;
					} else if (field.has("validations") && field.getJSONArray("validations").length() > 0) {
						JSONArray validations = field.getJSONArray("validations");
						for (int i = 0; i < validations.length(); i++) {
							String val = validations.get(i).toString();
							if ("agerange".equalsIgnoreCase(val)) {
								return key;
							}
						}
					}
					
				}
			}
		} catch (JSONException e) {
			Log.e("Belmetix SDK", "Error getting age range field name from registration fields");
		}
		return null;
	}

	/**
	 * A second pass runs only if no fieldType or validation says "country"; it takes the first key
	 * whose lowercase form contains "country", such as "homeCountry".
	 */
	public final String countryFieldName() {
		//find the field of type or validation "country", else a key containing "country"
		final JSONObject fields = registrationFields();
		try {
			if (fields != null) {
				final Iterator<String> keys = fields.keys();
				while (keys.hasNext()) {
					final String key = keys.next();
					final JSONObject field = fields.getJSONObject(key);
					
					if(field.has("fieldType") && field.get("fieldType").equals("country")){
						return key;
					} else if (field.has("validations") && field.getJSONArray("validations").length() > 0) {
						JSONArray validations = field.getJSONArray("validations");
						for (int i = 0; i < validations.length(); i++) {
							String val = validations.get(i).toString();
							if ("country".equalsIgnoreCase(val)) {
								return key;
							}
						}
					}
					
				}
				
				final Iterator<String> keys2 = fields.keys();
				while (keys2.hasNext()) {
					final String key = keys2.next();
					if (key != null && key.toLowerCase().contains("country")) {
						return key;
					}
				}
			}
		} catch (JSONException e) {
			Log.e("Belmetix SDK", "Error getting country field name from registration fields");
		}
		return null;
	}

}
