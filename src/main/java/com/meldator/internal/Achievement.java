/*
 * Wraps one feature entry parsed from a JSON object, copying its flag, usage count, id, name and
 * description into fields once at construction; the getters only return those stored values.
 */
package com.meldator.internal;

import com.meldator.core.Feature;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feature read from its JSON description.
 */
public final class Achievement implements Feature {

	private boolean earned;
	
	private int usageCount;
	
	private String uniqueId;
	
	private String name;
	
	private String description;
	
	/**
	 * Reads the feature from JSON; a missing "earned" flag counts as earned and a missing
	 * usage count as zero.
	 */
	public Achievement(JSONObject feature) throws JSONException {
		boolean earned;
		try {
			// Any failure here, whether a missing key or a value that is not a boolean, falls
			// through to earned = true.
			earned = feature.getBoolean("earned");
		}
		catch (Exception e) {
			earned = true;
		}

		int usageCount = 0;
		try {
			usageCount = feature.getInt("usage_count");
		}
		catch (Exception e) {
			usageCount = 0;
		}
		this.usageCount = usageCount;

		// Unlike the two optional fields, these three use getString with no catch, so a missing
		// name, unique_id or description makes the constructor throw JSONException.
		String name = feature.getString("name");
		String uniqueId = feature.getString("unique_id");
		String description = feature.getString("description");

		
		this.name = name;
		this.earned = earned;
		this.uniqueId = uniqueId;
		this.description = description;
	}
	
	@Override
	public final boolean isEarned() {
		return earned;
	}
	
	@Override
	public final int getUsageCount() {
		return usageCount;
	}

	@Override
	public final String getId() {
		return uniqueId;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final String getDescription() {
		return description;
	}
}
