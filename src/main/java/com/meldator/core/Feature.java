package com.meldator.core;

/**
 * A feature that can be unlocked.
 */
public interface Feature {
	
	/**
	 * Gets the feature ID.
	 * 
	 * @return Unique feature ID
	 */
	public String getId();
	
	/**
	 * Gets the feature name.
	 * 
	 * @return The feature name
	 */
	public String getName();	
	

	/**
	 * Checks if the feature has been earned.
	 * 
	 * @return True if the feature was successfully unlocked
	 */
	public boolean isEarned();
	
	/**
	 * Gets the feature description.
	 * 
	 * @return The feature description
	 */
	public String getDescription();	
	
	/**
	 * Gets the feature usage count.
	 * 
	 * @return The usage count
	 */
	public int getUsageCount();
}
