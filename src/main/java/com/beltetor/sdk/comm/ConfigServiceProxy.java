/*
 * Fetches configuration directives from a config service for the application key held by a
 * CommContext, through one shared proxy instance. getConfigDirectives fills a fixed URL template,
 * makes one blocking GET, and flattens the response's "return"."metadata" array into a JSONObject
 * via Utility.jsonArrayToMap. A failed request yields null rather than an exception, and this
 * proxy never retries.
 */
package com.beltetor.sdk.comm;

import com.beltetor.sdk.utilities.Logger;
import com.beltetor.sdk.utilities.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Masks the details of invoking service endpoint calls and parsing the
 * responses for the Config Service proxy class.<br/>
 * <br/>
 */
public class ConfigServiceProxy extends ServiceProxyBase {
	private static final String DEFAULT_CONFIG_SERVICE_BASEURL = "tbd/";

	/**
	 * Appended after "version=" at the end of the request query string.
	 */
	private static final String _CONTRACT_VERSION = "20120327";

	private Logger log = new Logger(this);

	/**
	 * Formatting args: 1) application key
	 */
	private static final String _URL_TEMPLATE_GETCONFIG = String.format("%1$s%2$s%3$s", DEFAULT_CONFIG_SERVICE_BASEURL, "base_config/config?application_key=%1$s&provider_filter=device&version=", _CONTRACT_VERSION);

	/**
	 * Singleton instance
	 */
	private static volatile ConfigServiceProxy _Instance = null;

	private ConfigServiceProxy() {
	}

	private static synchronized void makeTheInstance() {
		if (ConfigServiceProxy._Instance == null) {
			ConfigServiceProxy._Instance = new ConfigServiceProxy();
		}
	}

	public static ConfigServiceProxy getInstance() {
		// Unsynchronized fast path; makeTheInstance checks again under the class lock, and the
		// volatile field lets other threads see the finished instance.
		if (ConfigServiceProxy._Instance == null) {
			ConfigServiceProxy.makeTheInstance();
		}

		return ConfigServiceProxy._Instance;
	}

	public JSONObject getConfigDirectives(final CommContext theCommContext) throws UnsupportedEncodingException, JSONException {
		if (theCommContext == null) {
			throw new IllegalArgumentException("The required parameter 'theCommContext' was not provided");
		}

		// replace %1$s with the encoded application key
		String serviceUrl = String.format(ConfigServiceProxy._URL_TEMPLATE_GETCONFIG, URLEncoder.encode(theCommContext.getApplicationKey(), "UTF-8"));

		JSONObject resultJSON = null;
		try {
			// Any exception from the request is swallowed, so callers only see null.
			RequestResult result = this.makeBlockingWebRequestForJson(theCommContext, serviceUrl, "GET", null, 4000, 4000);

			resultJSON = result.getResponseJson();
		} catch (Exception e) {
			// the request failed; null is returned below
			resultJSON = null;
		}

		if (resultJSON != null) {
			// Outside the try, so a response lacking "return" or "metadata" raises JSONException
			// to the caller.
			return new JSONObject(Utility.jsonArrayToMap(resultJSON.getJSONObject("return").getJSONArray("metadata")));
		}

		return null;
	}

	@Override
	protected boolean checkIfOperationShouldBeRetried(final CommContext theCommContext, final RequestResult theResult, final int theTimeoutInMs, final int theAttemptNumber) {
		// Overrides the base retry check so a config request is never retried.
		return false;
	}
}
