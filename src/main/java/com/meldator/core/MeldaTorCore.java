package com.meldator.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.meldator.internal.CommandCallback;
import com.meldator.internal.DialogListener;
import com.meldator.internal.EmailCodeListener;
import com.meldator.internal.FacebookCallback;
import com.meldator.internal.FeatureNotFoundException;
import com.meldator.internal.Permissions;
import com.meldator.internal.Session;
import com.meldator.internal.SessionStore;

import java.util.HashMap;
import java.util.Map;

import lib.api.ApiClient;
import lib.api.ApiRequest;
import lib.api.ApiResponseHandler;
import lib.api.HttpMethod;
import lib.facebook.FacebookClient;
import lib.facebook.FacebookLoginListener;
import lib.util.Validation;

/**
 * Network API communication.
 */
public final class MeldaTorCore
{
	Context context;
	Session session;
	private String apiKey;
	private String apiSecret;
	
	static String logTag = "APPBARBECUECORE";
	private static MeldaTorCore instance = null;	
	
	/**
	 * Configure the initial state for the API
	 */
	private void configure()
	{
		// Order matters here. The session is loaded from storage first, then the device, locale,
		// model, SDK and app fields are set on top, so stored values never override them.
		this.session = new Session();
		SessionStore.loadSession(session, context);		
		this.session.setDeviceId(Validation.getUniqueId(this.context));
		this.session.setCountry(context.getResources().getConfiguration().locale.getCountry());
		this.session.setModel(Build.MODEL);
		this.session.setSdkVersion(Build.VERSION.SDK);
		
		// Stays empty if the package lookup fails; that exception is ignored.
		String versionName = "";
		try {
			PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageinfo.versionName;
		}
		catch (Exception exception) {}
		session.setAppVersion(versionName);
		session.setPackageName(context.getApplicationContext().getPackageName());
	}
	
	/**
	 * Constructor for the core API 
	 * 
	 * @param context Current android context
	 * @param apiKey API key
	 * @param apiSecret API secret
	 */
	
	private MeldaTorCore(Context context, String apiKey, String apiSecret)
	{
		this.context = context;
		this.apiKey = apiKey;
		this.apiSecret = apiSecret;
		this.configure();
	}
	
	/**
	 * Singleton retrieval for the API.
	 * 
	 * @return Instance of the current API
	 */
	public static MeldaTorCore getInstance()
	{
		// Returns null until initialize has run; the error is only logged.
		if (instance == null)
			Log.e(logTag, "ERROR -- call initialize first ");
		return instance;
	}
	
	/**
	 * Static initializer for the API.
	 * Call this once in your library to initialize its singleton instance.
	 * 
	 * @param context Current android context
	 * @param apiKey API key
	 * @param apiSecret API secret
	 */
	public static void initialize(Context context, String apiKey, String apiSecret)
	{
		// Each call builds a new instance and reloads the session from storage.
		instance = new MeldaTorCore(context, apiKey, apiSecret);
	}
	
	/**
	 * Retrieves an instance of the API client.
	 * 
	 * @return API client instance
	 */
	ApiClient createApiClient()
	{
		// Creates a new client for each request, sharing this core's session.
		String url = "https://service.example/api/v1/";
		return new ApiClient(url, this.apiKey, this.apiSecret, this.session);
	}	
	
	/**
	 * Fetches all the features for the current device or user.
	 * 
	 * @param listener Callback for the features sync HTTP request
	 */
	public final void fetchFeatures(final CommandCallback listener){
		Map params = new HashMap();
		ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, params, "features");
		ApiResponseHandler apiHandler = new FeaturesResponseHandler(this, listener);
		this.createApiClient().execute(apiRequest, apiHandler);
	}
	
	/**
	 * Begins facebook sign in flow
	 * 
	 * @param provider Authentication provider
	 * @param activity Current activity
	 * @param callback Callback for the request
	 */
	public final void facebookSignIn(final String provider, Activity activity, final FacebookCallback callback)
	{
		// Only "facebook" starts a flow. Any other provider returns without ever calling the
		// callback.
		if (provider.equals("facebook")){
			FacebookClient facebookSession = new FacebookClient("YOUR_FACEBOOK_APP_ID");
			FacebookLoginListener apiHandler = new FacebookLoginHandler(this, facebookSession, callback);
			facebookSession.authorize(activity, Permissions.permissions, apiHandler);
		}
	}
	
	/**
	 * Emails a code to the given email address
	 * 
	 * @param email Email to receive the code
	 * @param listener Callback for the email request
	 */
	public final void emailCode(String email, EmailCodeListener listener)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		ApiRequest apiRequest = new ApiRequest(HttpMethod.POST, params, "codes/email_code");
		ApiResponseHandler apiHandler = new EmailCodeResponseHandler(this, listener);
		this.createApiClient().execute(apiRequest, apiHandler);
	}
	
	/**
	 * Redeems a code to the current user session
	 * 
	 * @param boomCode Code ID to redeem
	 * @param listener Callback for the redemption
	 */
	public final void redeemCode(String boomCode, DialogListener listener)
	{
		String s = logTag;
		StringBuilder stringbuilder = (new StringBuilder()).append("redeeming code:").append(boomCode);
		Map params = new HashMap();
		// The code is sent both in the path and as the "id" parameter.
		params.put("id", boomCode);
		ApiRequest apiRequest = new ApiRequest(HttpMethod.PUT, params, "codes/" + boomCode);
		ApiResponseHandler apiHandler = new RedeemResponseHandler(this, listener);
		this.createApiClient().execute(apiRequest, apiHandler);
	}
	
	
	/**
	 * Checks if feature ID has been unlocked on the device.
	 * 
	 * @param s Feature ID
	 * @return True if the feature was already unlocked
	 */
	public final boolean isFeatureUnlocked(String s)
    {
        boolean flag = false;

        try
        {
            // Mode 0 is Context.MODE_PRIVATE. A missing key yields false by way of
            // FeatureNotFoundException; a present key yields its stored boolean.
            SharedPreferences sharedpreferences = context.getSharedPreferences("ai_feature_key", 0);
            if(!sharedpreferences.contains(s))
                throw new FeatureNotFoundException();
            flag = sharedpreferences.getBoolean(s, false);
        }
        catch(FeatureNotFoundException _ex) { }
        return flag;
    }
	
	/**
	 * Signs out and resets all session state
	 */
	public final void signOut(){		
		//Reset session
		SharedPreferences.Editor editor = context.getSharedPreferences("ai_session_key", Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so configure below reloads from the cleared store.
        editor.clear();
        editor.commit();

        //Sign out of facebook
        if (session.isSignedIn()) {        
	        FacebookClient facebookSession = new FacebookClient("YOUR_FACEBOOK_APP_ID");        
	        try {
				facebookSession.logout(context);
			} catch (Exception e) {				
				e.printStackTrace();
			}
        }
        //Reinitialize the session
        configure();
	}	
	
	/**
	 * Checks if the session is signed in.
	 * 
	 * @return True if the session is signed in
	 */
	public final boolean isSignedIn(){
		// Needs both the session flag and an app token. A signed-in flag without a token counts as
		// signed out.
		return session.isSignedIn() && session.getAppToken() != null;
	}	
	
	/**
	 * Gets the current user's email
	 * 
	 * @return Current user's email
	 */
	public final String getEmail(){
		// Assumes a user is set on the session. FeaturesSyncCallback calls this only after
		// isSignedIn.
		return session.getUser().getEmail();
	}
}
