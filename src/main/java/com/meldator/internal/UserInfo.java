/*
 * Holds a user's id, email and username; only the id and email can be changed after construction.
 */
package com.meldator.internal;

public final class UserInfo {
	private String userId = null;
	
	private String email = null;
	
	private String username = null;
	
	public UserInfo(String email) {
		this.email = email;
	}

	public UserInfo() {
	}

	public final String getUserId() {
		return userId;
	}
	
	public final void setUserId(String userId) {
		this.userId = userId;
	}
	
	public final String getEmail() {
		return email;
	}
	
	public final void setEmail(String email) {
		this.email = email;
	}
	
	/**
	 * Nothing in this class assigns username, so this always returns null.
	 */
	public final String getUsername() {
		return username;
	}
}
