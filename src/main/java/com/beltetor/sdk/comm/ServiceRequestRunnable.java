/*
 * Runs one web request on whatever thread executes it, retrying transient network failures and
 * reporting the outcome through CallbackInterface. The constructor validates and stores the
 * request, and run() loops over ServiceProxyBase.makeBlockingWebRequestForJson. A
 * ServicesException ends the loop as a single failure. Any other exception goes through
 * checkForRetryOnException, which chooses between a delayed retry and a final failure.
 * cancelRequest() may be called from another thread, and the volatile flag it sets is polled
 * between steps. After the loop, CommContext-wide failure callbacks are fired.
 */
package com.beltetor.sdk.comm;

import android.util.Log;

import com.beltetor.sdk.utilities.StringUtility;

import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequestRunnable implements Runnable {
	private String _urlStr;
	private String _method;
	private Map _postData;
	private String _requestId;
	private CommContext _commContext;
	private CallbackInterface _callbacks;
	private ServiceProxyBase _serviceProxy;
	/**
	 * Null until run() starts; after that it holds the thread executing the request, which callers
	 * reach through getUnderlyingThread().
	 */
	private Thread _underlyingThread = null;
	/**
	 * Volatile because cancelRequest() is normally called from a thread other than the one in
	 * run(). The flag is only polled, so a blocking request already in flight is not interrupted;
	 * cancellation takes effect at the next check.
	 */
	private volatile boolean _cancelRequest = false;

	// Timeout of 30 seconds used for every request.
	private static final int _SocketTimeoutInMilliseconds = 30000;

	/**
	 * postData is not checked and may be null; every other argument must be non-null, and the
	 * strings must also be non-empty.
	 */
	public ServiceRequestRunnable(String urlStr, String method, Map postData, String requestId,
			CommContext commContext, ServiceProxyBase serviceProxy, CallbackInterface callbacks) {
		if (StringUtility.isNullOrEmpty(urlStr)) {
			throw new IllegalArgumentException("'urlStr' can not be NULL or empty");
		}

		if (StringUtility.isNullOrEmpty(method)) {
			throw new IllegalArgumentException("'method' can not be NULL or empty");
		}

		if (StringUtility.isNullOrEmpty(requestId)) {
			throw new IllegalArgumentException("'requestId' can not be NULL or empty");
		}

		if (commContext == null) {
			throw new IllegalArgumentException("'commContext' can not be NULL");
		}

		if (serviceProxy == null) {
			throw new IllegalArgumentException("'serviceProxy' can not be NULL");
		}

		if (callbacks == null) {
			throw new IllegalArgumentException("'callbacks' can not be NULL");
		}

		this._urlStr = urlStr;
		this._method = method;
		this._postData = postData;
		this._requestId = requestId;
		this._commContext = commContext;
		this._callbacks = callbacks;
		this._serviceProxy = serviceProxy;
	}

	public String getRequestId() {
		return this._requestId;
	}

	public Thread getUnderlyingThread() {
		return this._underlyingThread;
	}

	public void cancelRequest() {
		this._cancelRequest = true;
	}

	@Override
	public void run() {
		this._underlyingThread = Thread.currentThread();
		// Clears any earlier cancellation, so each run starts uncancelled.
		this._cancelRequest = false;
		JSONObject jsonResult = null;
		int timesRetried;
		boolean makeNetworkFailureCallbacks = false;
		boolean makeServiceFailureCallbacks = false;
		boolean shouldRetry = false;
		RequestResult requestResult = null;
		// Attempt 1 always runs, and later attempts need shouldRetry. The retry branch below
		// retries only while timesRetried < 5, so there are at most six attempts: timesRetried 0
		// to 4 fail and sleep, and a retryable failure at 5 falls to the final-failure branch. The
		// counter then becomes 6 and the loop ends.
		for (timesRetried = 0; (timesRetried == 0) || (shouldRetry && (timesRetried <= 5)); timesRetried++) {
			try {
				if (this._cancelRequest) {
					doCancelCallback();

					return;
				}

				String logMsg = String.format("Starting request %1$s for CommContext %2$s [Attempt %3$d]",
						this._requestId, this._commContext.getCommContextId(), timesRetried + 1);
				// Logged only for retries, so first attempts stay silent.
				if (timesRetried > 0) {
					Log.e("GetJar SDK", logMsg);
				}

				if (this._cancelRequest) {
					doCancelCallback();

					return;
				}

				requestResult = this._serviceProxy.makeBlockingWebRequestForJson(this._commContext, this._urlStr,
						this._method, null, this._postData, _SocketTimeoutInMilliseconds, _SocketTimeoutInMilliseconds);
				jsonResult = requestResult.getResponseJson();
				// Success returns at once, skipping the CommContext failure callbacks after the
				// loop.
				this._callbacks.serviceRequestSucceeded(jsonResult, this._requestId, this._commContext);

				return;
			} catch (ServicesException svcException) {
				// A JSONException while inspecting the result leaves its flag false, so the error
				// is treated as an ordinary service failure.
				boolean isBlacklisted = false;
				boolean isUnsupported = false;

				if (svcException.getRequestResult() != null) {
					try {
						isBlacklisted = svcException.getRequestResult().checkForBlacklisted();
					} catch (JSONException je) {
					}

					try {
						isUnsupported = svcException.getRequestResult().checkForUnsupported();
					} catch (JSONException je) {
					}
				}

				// Blacklisted or unsupported responses suppress the CommContext-wide service
				// failure callbacks, but the per-request serviceRequestFailed below is still made.
				if ((svcException.getRequestResult() != null) && (isBlacklisted || isUnsupported)) {
					makeServiceFailureCallbacks = false;
				} else {
					makeServiceFailureCallbacks = true;
				}

				requestResult = svcException.getRequestResult();
				this._callbacks.serviceRequestFailed(svcException, this._requestId, this._commContext);
				// Service errors are never retried, so this ends the loop.
				shouldRetry = false;
			} catch (Exception exception) {
				shouldRetry = ServiceRequestRunnable.checkForRetryOnException(exception);
				if ((shouldRetry) && (timesRetried < 5)) {
					if (this._cancelRequest) {
						doCancelCallback();

						return;
					}

					// timesRetried is the zero-based index of the attempt that just failed.
					this._callbacks.serviceRequestRetry(exception, this._requestId, this._commContext, timesRetried);

					try {
						// Fixed two-second pause between attempts. An interrupt only prints the
						// trace, and the retry goes ahead.
						Thread.sleep(2000);
					} catch (InterruptedException intEx) {
						intEx.printStackTrace();
					}
				} else {
					// Reached for exceptions that are not retryable, and for a retryable one on
					// the sixth attempt.
					makeNetworkFailureCallbacks = true;
					this._callbacks.serviceRequestFailed(exception, this._requestId, this._commContext);
				}
			}

			if (this._cancelRequest) {
				doCancelCallback();

				return;
			}
		}

		// A network failure takes precedence; when neither flag is set, nothing more is reported.
		if (makeNetworkFailureCallbacks) {
			this._commContext.makeNetworkFailureCallbacks();
		} else if (makeServiceFailureCallbacks) {
			this._commContext.makeServiceFailureCallbacks(requestResult);
		}
	}

	/**
	 * Cancellation is reported as a failure carrying RequestCancelledException. Callers return
	 * right after, so no CommContext-wide callbacks follow.
	 */
	private void doCancelCallback() {
		this._callbacks
				.serviceRequestFailed(new RequestCancelledException(String.format(
						"Request %1$s on CommContext %2$s was canceled", this._requestId, this._commContext)),
						this._requestId, this._commContext);
	}

	/**
	 * Classifies by type, and unlisted exceptions return false, failing the request at once. The
	 * check for "Timeout" in the class name runs first, so a timeout class under org.apache.http
	 * is not retried by the package-prefix rule. Every retryable case prints its stack trace.
	 */
	private static boolean checkForRetryOnException(Exception exception) {
		boolean retVal = false;

		if (exception.getClass().getName().contains("Timeout")) {
			retVal = false;
		} else if (exception.getClass().getName().startsWith("org.apache.http")) {
			exception.printStackTrace();
			retVal = true;
		} else if (exception instanceof ConnectException) {
			exception.printStackTrace();
			retVal = true;
		} else if (exception instanceof BindException) {
			exception.printStackTrace();
			retVal = true;
		} else if (exception instanceof HttpRetryException) {
			exception.printStackTrace();
			retVal = true;
		} else if (exception instanceof NoRouteToHostException) {
			exception.printStackTrace();
			retVal = true;
		} else if (exception instanceof PortUnreachableException) {
			exception.printStackTrace();
			retVal = true;
		} else if (exception instanceof ProtocolException) {
			exception.printStackTrace();
			retVal = true;
		} else if (exception instanceof SocketException) {
			exception.printStackTrace();
			retVal = true;
		} else if (exception instanceof UnknownHostException) {
			exception.printStackTrace();
			retVal = true;
		} else if (exception instanceof UnknownServiceException) {
			exception.printStackTrace();
			retVal = true;
		} else if (exception instanceof SSLException) {
			exception.printStackTrace();
			retVal = true;
		} else if (exception instanceof NetworkUnavailableException) {
			exception.printStackTrace();
			retVal = true;
		} else if (exception instanceof Retry202Exception) {
			exception.printStackTrace();
			retVal = true;
		}

		return retVal;
	}
}
