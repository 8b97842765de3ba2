package com.meldator.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Methods for loading sessions
 */
public final class SessionStore {

	/**
	 * Loads a session from the provided Android context.
	 * @param session The session to load the properties into.
	 * @param context the android context to load it from
	 * @return true if successful, false on error.
	 */
	public static boolean loadSession(Session session, Context context) {
		try {
			// These keys must match whatever writes the "ai_session_key" preferences.
			SharedPreferences settings = context.getSharedPreferences("ai_session_key", Context.MODE_PRIVATE);
			
			session.setAuthProvider(settings.getString("auth_provider", null));
			session.setAuthProviderToken(settings.getString("auth_provider_token", null));
			// A missing expiry reads as 0, which isSignedIn treats as never expiring.
			session.setTokenExpires(settings.getLong("auth_provider_token_expires", 0));
			// This writes into the existing UserInfo object; it does not replace it.
			session.getUser().setEmail(settings.getString("email", null));
			session.getUser().setUserId(settings.getString("user_id", null));
			
			return true;
		}
		catch (Exception e) {
			// Any failure is logged and reported as false, and fields set before the failure keep
			// their new values.
			e.printStackTrace();
			return false;
		}
	}
}
