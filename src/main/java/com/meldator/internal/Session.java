/*
 * Holds the state of one login: the auth provider and its token with expiry, the user's details,
 * and app and device fields. SessionStore.loadSession fills the provider, token, expiry, email and
 * user id from shared preferences; the other fields start null and change only through their
 * setters.
 */
package com.meldator.internal;

/**
 * Stores the result of an Meldator login session.
 *
 */
public final class Session {
	
	private String authProvider = null;
	
	private String authProviderToken = null;
	
	/**
	 * Expiry in milliseconds on the System.currentTimeMillis scale; 0 means the token never
	 * expires.
	 */
	private long tokenExpires = 0;

	/**
	 * Starts as an empty UserInfo so loadSession can call getUser().setEmail without creating a
	 * user first.
	 */
	private UserInfo user = new UserInfo();

	private String appToken = null;
	
	private String appVersion = null;

	private String deviceId = null;
	
	private String model = null;

	private String packageName = null;
	
	private String country = null;

	private String sdkVersion = null;

	/**
	 * Returns true if a token is present and has not expired
	 * (an expiry of 0 means it never expires).
	 */
	public final boolean isSignedIn() {
		// Example: token "abc" with expiry 0 is signed in; the same token with an expiry one
		// second in the past is not; a null token is never signed in, whatever the expiry.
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
		this.user = user;
	}

	public final String getAppToken() {
		return appToken;
	}
	
	public final void setAppToken(String appToken) {
		this.appToken = appToken;
	}
	
	public final String getAppVersion() {
		return appVersion;
	}
	
	public final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
	public final String getDeviceId() {
		return deviceId;
	}
	
	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public final String getModel() {
		return model;
	}
	
	public final void setModel(String model) {
		this.model = model;
	}
	
	public final String getPackageName() {
		return packageName;
	}
	
	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public final String getCountry() {
		return country;
	}
	
	public final void setCountry(String country) {
		this.country = country;
	}
	
	public final String getSdkVersion() {
		return sdkVersion;
	}
	
	public final void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
}
