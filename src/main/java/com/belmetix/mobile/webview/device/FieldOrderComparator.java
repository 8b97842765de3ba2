/*
 * Orders field objects by their integer "order", then by "displayName" ignoring case; a missing
 * value is logged and counts as equal. Example: orders 3 and 5 give -2, which sorts the first
 * earlier.
 */
package com.belmetix.mobile.webview.device;

import android.util.Log;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

final class FieldOrderComparator implements Comparator {
	public final int compare(Object lhs, Object rhs) {
		return compareFields((JSONObject) lhs, (JSONObject) rhs);
	}
	
	private static int compareFields(JSONObject lhs, JSONObject rhs) {
		int diff = 0;
		try {
			diff = lhs.getInt("order") - rhs.getInt("order");
			if (diff == 0 && lhs.getString("displayName") != null && rhs.getString("displayName") != null) {
				diff = lhs.getString("displayName").compareToIgnoreCase(rhs.getString("displayName"));
			}
		} catch (JSONException ex) {
			Log.e("Belmetix SDK", "Error sorting fields", ex);
		}
		return diff;
	}
}
