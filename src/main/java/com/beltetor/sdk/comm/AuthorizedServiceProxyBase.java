package com.beltetor.sdk.comm;

import java.util.Map;

import org.json.JSONException;

/**
 * Proxy for calls that need an authorized user. Requests block until authorization and user access
 * are in place, and an unauthorized reply earns one more attempt.
 */
public class AuthorizedServiceProxyBase extends ServiceProxyBase {

	/*
	 * (non-Javadoc)
	 * @see com.beltetor.sdk.comm.ServiceProxyBase#checkIfOperationShouldBeRetried(com.beltetor.sdk.comm.CommContext, com.beltetor.sdk.comm.RequestResult, int, int)
	 */
	@Override
	protected boolean checkIfOperationShouldBeRetried(final CommContext theCommContext, final RequestResult theResult, final int theTimeoutInMs, final int theAttemptNumber) throws JSONException {
		if (theResult == null) {
			throw new IllegalArgumentException("'result' can not be NULL");
		}

		// Both checks throw instead of returning false, so a missing result or response body never
		// passes silently as "do not retry".
		if (theResult.getResponseJson() == null) {
			throw new IllegalArgumentException("'result.getResponseJson()' can not be NULL");
		}

		boolean result = false;

		// only re-execute the operation once for auth errors.
		if (theAttemptNumber < 2) {
			boolean unauthorized = theResult.checkForUnauthorizedAndOKToReAuth(theCommContext);

			if (unauthorized) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public RequestResult makeBlockingWebRequestForJson(final CommContext theContext, final String thePrepUrl, final String theMethod, final Map<String, String> theHeaders, final Map thePostData, final int theConnectTimeoutInMs, final int theReadTimeoutInMs) throws ServicesException, java.io.IOException {
		// Wait until the user has been authorized before making the request.
		theContext.waitForAuthorization();
		// Then wait until the current user has access.
		theContext.waitForUserAccess();

		// Runs only after both waits return, so no request goes out before them.
		return super.makeBlockingWebRequestForJson(theContext, thePrepUrl, theMethod, theHeaders, thePostData, theConnectTimeoutInMs, theReadTimeoutInMs);
	}
}
