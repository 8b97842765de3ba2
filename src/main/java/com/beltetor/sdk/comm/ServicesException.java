/*
 * Exception for a failed service call, carrying the RequestResult (possibly null) so handlers can
 * inspect the response.
 */
package com.beltetor.sdk.comm;

public class ServicesException extends Exception {
	private RequestResult _requestResult = null;

	public ServicesException(String message, RequestResult requestResult) {
		super(message);
		this._requestResult = requestResult;
	}

	public RequestResult getRequestResult() {
		return this._requestResult;
	}
}
