/*
 * Validation contract: returns the accepted value, or null to reject the input.
 */
package com.elvalin.sdk;

interface FieldValidator {
	String validate(String value);
}
