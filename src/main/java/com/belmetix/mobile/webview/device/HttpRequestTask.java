package com.belmetix.mobile.webview.device;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/*
 * HttpRequestTask, used to make GET/POST requests
 * 
 */
public final class HttpRequestTask extends
        AsyncTask {
    private TaskListener listener = null;

    /**
     * Runs the request off the main thread. params follow the layout described above sendRequest.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        return sendRequest(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // sendRequest always yields an Integer, so this cast holds.
        Integer resultCode = (Integer) result;
        if (listener != null) {
            resultCode.intValue();
        }
    }

    @Override
    protected final void onCancelled() {
        if (listener != null) {
        }
    }

    @Override
    protected final void onPreExecute() {
        if (listener != null) {
        }
    }

    // the format for the data bundle is as follows:
    // <String url, Boolean getRequest, Map<String name, String value> headers>
    private static Integer sendRequest(Object... params) {
        // Needs these three entries in this order. Wrong types throw ClassCastException, and a
        // null Boolean throws NullPointerException on unboxing.
        String url = (String) params[0];
        boolean getRequest = (Boolean) params[1];
        Map headers = (Map) params[2];

        // the response returned from the server
        HttpResponse httpResponse;

        // Http params object, used to change the http params
        HttpParams httpParams = new BasicHttpParams();

        // Http client with set http params
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

        // generic request object
        HttpRequestBase request = null;
        // A false flag sends a POST with no body.
        if (getRequest) {
            request = new HttpGet(url);
        } else {
            request = new HttpPost(url);
        }

        // add headers for the request
        if (headers != null) {
            // Keys and values must be Strings; a null map sends no extra headers.
            Iterator iter = headers.keySet().iterator();
            while (iter.hasNext()) {
                String name = (String) iter.next();
                String value = (String) headers.get(name);
                request.addHeader(name, value);
            }
        }
        try {
            // execute the request and receive the response
            httpResponse = httpClient.execute(request);
            return httpResponse.getStatusLine().getStatusCode();
        } catch (ClientProtocolException e) {
            Log.e("Example SDK", "Unknow http request client protocol", e);
        } catch (IOException e) {
            Log.e("Example SDK", "Error posting http request", e);
        } finally {
            // releases the connection and the unread response
            httpClient.getConnectionManager().shutdown();
        }
        // Returns the response's status code, or -1 when the request failed.
        return -1;
    }

}
