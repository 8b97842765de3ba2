package com.meldator.internal;

/**
 * Stores the result of an Meldator login session.
 *
 */
public final class Session {
	
	private String authProvider = null;
	
	private String authProviderToken = null;
	
	private long tokenExpires = 0;

	/**
	 * user is never null by default, so SessionStore can call getUser without a check.
	 */
	private UserInfo user = new UserInfo();

	private String appToken = null;
	
	private String secondaryId = null;

	private String sessionId = null;
	
	private String sessionSecret = null;

	private String deviceId = null;
	
	private String locale = null;

	private String region = null;

	/**
	 * Returns true if a token is present and has not expired
	 * (an expiry of 0 means it never expires).
	 */
	public final boolean isSignedIn() {
		// An expiry of 0 means no expiry. Otherwise the expiry is compared against
		// System.currentTimeMillis, so it must be an epoch time in milliseconds.
		return authProviderToken != null && (getTokenExpires() == 0 || System.currentTimeMillis() < getTokenExpires()); 
	}

	public final String getAuthProvider() {
		return authProvider;
	}

	public final void setAuthProvider(String authProvider) {
		this.authProvider = authProvider;
	}
	
	public final String getAuthProviderToken() {
		return authProviderToken;
	}
	
	public final void setAuthProviderToken(String authProviderToken) {
		this.authProviderToken = authProviderToken;
	}

	public final long getTokenExpires() {
		return tokenExpires;
	}
	
	public final void setTokenExpires(long tokenExpires) {
		this.tokenExpires = tokenExpires;
	}
	
	public final UserInfo getUser() {
		return user;
	}
	
	public final void setUser(UserInfo user) {
		// Passing null here would make a later getUser().setEmail call fail.
		this.user = user;
	}

	public final String getAppToken() {
		return appToken;
	}
	
	public final void setAppToken(String appToken) {
		this.appToken = appToken;
	}
	
	public final String getSecondaryId() {
		return secondaryId;
	}
	
	public final void setSecondaryId(String secondaryId) {
		this.secondaryId = secondaryId;
	}
	
	public final String getSessionId() {
		return sessionId;
	}
	
	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public final String getSessionSecret() {
		return sessionSecret;
	}
	
	public final void setSessionSecret(String sessionSecret) {
		this.sessionSecret = sessionSecret;
	}
	
	public final String getDeviceId() {
		return deviceId;
	}
	
	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public final String getLocale() {
		return locale;
	}
	
	public final void setLocale(String locale) {
		this.locale = locale;
	}
	
	public final String getRegion() {
		return region;
	}
	
	public final void setRegion(String region) {
		this.region = region;
	}
}
