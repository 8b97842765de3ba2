/*
 * Sends API requests over HttpURLConnection, one new thread per call, and hands the outcome to an
 * ApiResponseHandler on the main looper. execute starts the thread. send builds the parameters and
 * encodes them as a form query, then returns either an ApiResponse or an error message string.
 * deliver routes that object by its type and status to onSuccess, onFailure or onError. Across
 * calls the only shared state is the final configuration and the main-thread Handler.
 */
package lib.api;

import android.os.Handler;
import android.os.Looper;

import com.meldator.internal.Session;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The HTTP client of the API. Each request carries the API key and secret and the session's
 * fields; parameters go in the query of a GET and in a form body otherwise. Requests run on
 * their own thread and results arrive on the UI thread.
 */
public final class ApiClient {
    private final String baseUrl;
    private final String apiKey;
    private final String apiSecret;
    private final Session session;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread posts them.
     */
    private final Handler uiThread = new Handler(Looper.getMainLooper());

    public ApiClient(String baseUrl, String apiKey, String apiSecret, Session session) {
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.session = session;
    }

    /**
     * There is no pool or queue, so concurrent calls run in parallel and their callbacks can
     * arrive in any order.
     */
    public void execute(final ApiRequest request, final ApiResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(send(request), handler);
            }
        }).start();
    }

    private void deliver(final Object result, final ApiResponseHandler handler) {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                // send returns either an ApiResponse or a String, and the type tells a reply from
                // an error: a 404 reply goes to onFailure, while an exception before a status is
                // read goes to onError.
                if (result instanceof ApiResponse) {
                    ApiResponse response = (ApiResponse) result;
                    if (response.statusCode >= 200 && response.statusCode < 300) {
                        handler.onSuccess(response);
                    } else {
                        handler.onFailure(response);
                    }
                } else {
                    handler.onError((String) result);
                }
            }
        });
    }

    /** The reply, or the error message when there is none. */
    private Object send(ApiRequest request) {
        try {
            // The same encoded string is the query of a GET and the body of a POST or PUT.
            String query = encode(parameters(request));
            String url = baseUrl + request.path;
            if (request.method == HttpMethod.GET) {
                // The query is appended without checking whether path already has one, and if
                // every value is null the URL ends in a bare "?".
                url += "?" + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(request.method.name());
            if (request.method != HttpMethod.GET) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            // For status 400 and above the body comes from the error stream, which can be null;
            // the body then stays empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            connection.disconnect();
            return new ApiResponse(status, body.toString("UTF-8"));
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so onError
            // receives a string rather than null.
            return String.valueOf(e.getMessage());
        }
    }

    /** The request's own parameters, then the credentials and the session's fields. */
    private Map parameters(ApiRequest request) {
        // LinkedHashMap keeps insertion order, so the request's own parameters come first in the
        // query; a request key such as api_key is overwritten by the put below but keeps its
        // earlier position.
        Map params = new LinkedHashMap();
        if (request.params != null) {
            params.putAll(request.params);
        }
        params.put("api_key", apiKey);
        params.put("api_secret", apiSecret);
        params.put("device_id", session.getDeviceId());
        params.put("model", session.getModel());
        params.put("country", session.getCountry());
        params.put("sdk", session.getSdkVersion());
        params.put("app_version", session.getAppVersion());
        params.put("package", session.getPackageName());
        params.put("access_token", session.getAppToken());
        params.put("auth_provider", session.getAuthProvider());
        params.put("auth_provider_token", session.getAuthProviderToken());
        return params;
    }

    private static String encode(Map<?, ?> params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            // Null values are left out entirely, so a session getter returning null adds nothing
            // to the query.
            if (entry.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            // URLEncoder encodes a space as "+", so key "q" with value "a b&c" becomes
            // "q=a+b%26c".
            query.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return query.toString();
    }
}
