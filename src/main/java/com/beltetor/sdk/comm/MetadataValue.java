package com.beltetor.sdk.comm;

/**
 * Holds a metadata value together with its reliability
 *
 */
public class MetadataValue {
	/**
	 * Both fields are set only by the constructor, which does no checks, so either may be null.
	 */
	private String _value;
	private MetadataReliability _reliability;

	/**
	 * Construct a new instance
	 * 
	 * @param value The metadata value
	 * @param reliability The reliability of the value
	 */
	public MetadataValue(String value, MetadataReliability reliability) {
		this._value = value;
		this._reliability = reliability;
	}

	/**
	 * @return The metadata value
	 */
	public String getValue() {
		return this._value;
	}

	/**
	 * @return The reliability of the value
	 */
	public MetadataReliability getReliability() {
		return this._reliability;
	}

	/**
	 * Describes the reliability of a {@link MetadataValue}
	 *
	 */
	public enum MetadataReliability {
		/**
		 * Could not determine reliability of the value
		 */
		UNKNOWN,

		/**
		 * Metadata is available
		 */
		AVAILABLE,

		/**
		 * Metadata is not available
		 */
		NOT_AVAILABLE
	}
}
