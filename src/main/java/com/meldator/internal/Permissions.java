/*
 * Holds a fixed list of three permission name strings in one shared array.
 */
package com.meldator.internal;

public final class Permissions {

	public static final String[] permissions = new String[] {
		"publish_stream",
		"offline_access",
		"email"};
}
