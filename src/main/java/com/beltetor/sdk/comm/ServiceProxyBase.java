/*
 * Sends HTTP requests to the services and wraps each reply in a RequestResult.
 * makeBlockingWebRequestForJson runs attempts in a loop: it checks the network, calls send, turns
 * a 202 into Retry202Exception, and asks the subclass whether a JSON reply should be tried again.
 * A reply that is not retried becomes a ServicesException when its status is 400 or more and is
 * returned otherwise. The static send resolves the URL and adds the token through the CommContext,
 * and CommContext also calls it directly for its own POSTs.
 */
package com.beltetor.sdk.comm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;

/**
 * Makes a service call and wraps its reply; the subclass says whether a reply is worth another
 * attempt. Service errors throw ServicesException, a 202 Retry202Exception, no network
 * NetworkUnavailableException.
 */
public abstract class ServiceProxyBase {

    protected ServiceProxyBase() {
    }

    /**
     * The subclass decides on retries; attempt numbers start at 1, the read timeout is passed as
     * the timeout, and a JSONException thrown here counts as no retry.
     */
    protected abstract boolean checkIfOperationShouldBeRetried(CommContext theCommContext, RequestResult theResult,
            int theTimeoutInMs, int theAttemptNumber) throws JSONException;

    public RequestResult makeBlockingWebRequestForJson(CommContext theContext, String theUrl, String theMethod,
            Map<String, String> theHeaders, int theConnectTimeoutInMs, int theReadTimeoutInMs) throws ServicesException, IOException {
        // Delegates with null form data, so no body is written.
        return makeBlockingWebRequestForJson(theContext, theUrl, theMethod, theHeaders, null, theConnectTimeoutInMs, theReadTimeoutInMs);
    }

    /** The same with form data, sent as the body of a POST or PUT. */
    public RequestResult makeBlockingWebRequestForJson(CommContext theContext, String theUrl, String theMethod,
            Map<String, String> theHeaders, Map thePostData, int theConnectTimeoutInMs, int theReadTimeoutInMs)
            throws ServicesException, IOException {
        // The loop has no limit of its own: it ends only when the subclass stops asking for a
        // retry or an exception is thrown.
        for (int attempt = 1; ; attempt++) {
            // Checked before every attempt, retries included, so losing the network partway
            // through throws rather than looping.
            if (!theContext.isNetworkAvailable()) {
                throw new NetworkUnavailableException("No network connection");
            }
            RequestResult result = send(theContext, theUrl, theMethod, theHeaders, thePostData, theConnectTimeoutInMs, theReadTimeoutInMs);
            // A 202 is thrown before the retry check, so the subclass never sees it.
            if (result.getStatus() == HttpURLConnection.HTTP_ACCEPTED) {
                throw new Retry202Exception("Accepted, no result yet: " + theUrl);
            }
            boolean retry;
            try {
                // The subclass is asked only when the body parses as JSON; an empty or non-JSON
                // body, such as a bare 500 page, goes straight to the status check.
                retry = result.getResponseJson() != null
                        && checkIfOperationShouldBeRetried(theContext, result, theReadTimeoutInMs, attempt);
            } catch (JSONException e) {
                retry = false;
            }
            if (retry) {
                continue;
            }
            // A status of 400 or more that is not retried throws and carries the result; any other
            // status is returned as is.
            if (result.getStatus() >= 400) {
                throw new ServicesException("Service error " + result.getStatus() + " for " + theUrl, result);
            }
            return result;
        }
    }

    static RequestResult send(CommContext context, String url, String method, Map<String, String> headers, Map postData,
            int connectTimeoutMs, int readTimeoutMs) throws IOException {
        // A relative URL is appended to the context's services root and an absolute one is used
        // unchanged.
        HttpURLConnection connection = (HttpURLConnection) new URL(context.resolve(url)).openConnection();
        connection.setConnectTimeout(connectTimeoutMs);
        connection.setReadTimeout(readTimeoutMs);
        connection.setRequestMethod(method);
        if (context.getAuthToken() != null) {
            // The raw token goes in the header, and caller headers are set after it, so a caller's
            // own Authorization entry replaces it.
            connection.setRequestProperty("Authorization", context.getAuthToken());
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // The form body is written only for methods other than GET; for GET the form data is
        // dropped.
        if (postData != null && !"GET".equals(method)) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(formEncode(postData).getBytes("UTF-8"));
            }
        }
        int status = connection.getResponseCode();
        // HttpURLConnection throws from getInputStream on error statuses, so those bodies come
        // from getErrorStream, which may be null and then leaves the body empty.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try {
                in.transferTo(body);
            } finally {
                in.close();
            }
        }
        // The body is always decoded as UTF-8, whatever charset the reply declares.
        RequestResult result = new RequestResult(status, body.toString("UTF-8"), connection.getHeaderFields());
        connection.disconnect();
        return result;
    }

    static String formEncode(Map<?, ?> data) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<?, ?> entry : data.entrySet()) {
            // Pairs are joined with '&', and both key and value are URL-encoded; for example {a:
            // "x y"} gives "a=x+y", and a null value becomes the text "null".
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return form.toString();
    }
}
