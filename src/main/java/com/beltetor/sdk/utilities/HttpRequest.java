/*
 * Static helpers for the SDK's HTTP calls and for a file cache of downloaded images. The two POST
 * methods send a form-encoded body with an optional Authorization header, read the reply (from the
 * error stream when the status is 400 or higher), and copy fields of its JSON operation object
 * into a map of strings. Any status other than 200 ends in IllegalStateException.
 * sendRequestForResult returns the body of a 200 reply or null, and sendRequest returns only the
 * status code. ImageDownloadRequest decodes a downloaded image and saves it as PNG under
 * files/getjar/picons, under the name getImageName builds; hasBitmap and getBitmap look it up
 * there.
 */
package com.beltetor.sdk.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for sending HTTP request over network
 * @hide
 */
public class HttpRequest {
	/**
	 * Method names for setRequestMethod; only POST is set in this class.
	 */
	public static final String GET = "GET";
	public static final String POST = "POST";
	
	private static final String CONTENT_TYPE = "Content-type";
	private static final String USER_AGENT = "User-Agent";
	/**
	 * Header sent by sendRequest and sendRequestForResult. The POST methods use AUTH_HEADER
	 * instead, which is also read back from 200 replies.
	 */
	private static final String AUTH = "Authentication";
	private static final String APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
	public static final String AUTH_HEADER= "Authorization";
	public static final String UTF_8 = "UTF-8";
    /**
     * Character buffer size of the BufferedReader wrapped around each reply stream.
     */
    private static final int BUF_SIZE = 8192;
    
    // JSON Response Node names
    public static final String ID = "id";
    /**
     * Keys in the JSON reply. sendPostRequestWithNoReturn uses these constants, while
     * sendPostRequestwithReturn spells the same keys as literals.
     */
    public static final String OPERATION = "operation";
    public static final String REQUEST_ID = "request_id";
    public static final String ELAPSED_TIME = "elapsed_time";
    public static final String RETURN = "return";
    public static final String ERROR = "error";
    public static final String ERROR_CODE = "code";
    public static final String ERROR_MESSAGE = "message";
        
    /**
     * POSTs the bytes and, on a 200 reply, returns userAccessId (operation.return.id), requestId,
     * elapsedTime, the Authorization reply header and responseCode, all as strings. Any other
     * status fills the map from the error and operation objects but then throws
     * IllegalStateException, so that map never reaches the caller. A reply that is not valid JSON,
     * or that lacks those objects, also throws.
     */
    public static HashMap sendPostRequestwithReturn(String url, byte[] contentPostBytes, String authHeader) throws IOException {
        HttpURLConnection conn = null;
        URL r = new URL(url);
        // Opened before the try, so a bad URL or a failure here throws before there is a
        // connection to disconnect.
        conn = (HttpURLConnection) r.openConnection();
        try {
		     // Set connection parameters. 
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(POST);
            conn.setAllowUserInteraction(false);
            // Connecting and each read give up after 10 seconds with an IOException subclass,
            // which the caller receives.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
        
            // Sets content type
            conn.setRequestProperty(CONTENT_TYPE, APPLICATION_X_WWW_FORM_URLENCODED);
      
            // Sets auth properties
            if (!StringUtility.isNullOrEmpty(authHeader)){
            	conn.setRequestProperty(AUTH_HEADER, authHeader);
            }
        
            // The body must be written before getResponseCode, which sends the request and waits
            // for the status line.
            OutputStream out = conn.getOutputStream();
            out.write(contentPostBytes);
            out.flush();
            out.close();
        
            // read response
            // an error reply is in the error stream
            BufferedReader instream = new BufferedReader(new InputStreamReader(conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream()), BUF_SIZE);
            StringBuffer response = new StringBuffer();
        
            String inputLine = "";
            // Lines are joined without their line breaks, which the JSON parser does not need.
            while ((inputLine = instream.readLine()) != null) {
            	response.append(inputLine);
            }
            instream.close();
        
			HashMap returns = new HashMap();

			// Example: a 404 reply of {"error":{...},"operation":{...}} fills errorCode,
			// errorMessage, requestId, elapsedTime and responseCode "404", then throws.
			if (conn.getResponseCode() != 200) {

				JSONObject jo;
				try {
					jo = new JSONObject(response.toString());
					JSONObject joError = jo.getJSONObject("error");
					returns.put("errorCode", joError.optString("code"));
					returns.put("errorMessage", joError.optString("message"));

					JSONObject joOp = jo.getJSONObject("operation");
					returns.put("requestId", joOp.optString("request_id"));
					returns.put("elapsedTime", joOp.optString("elapsed_time"));
				} catch (JSONException e) {
					// The JSONException is replaced, so its message does not reach the caller.
					throw new IllegalStateException("Wrong JSON format");
				}

				returns.put("responseCode", Integer.toString(conn.getResponseCode()));
				throw new IllegalStateException("response code is not 200");
			} else {
				try {
					JSONObject jo = new JSONObject(response.toString());
					JSONObject joOp = jo.getJSONObject("operation");
					// The return object sits inside operation, not at the top level.
					JSONObject joReturn = joOp.getJSONObject("return");
					// optString gives "" for a missing key, so an absent id yields an empty string
					// rather than an exception.
					returns.put("userAccessId", joReturn.optString("id"));
					returns.put("requestId", joOp.optString("request_id"));
					returns.put("elapsedTime", joOp.optString("elapsed_time"));
				} catch (JSONException e) {
					throw new IllegalStateException("Wrong JSON format");
				}

				// The value is null when the reply carries no such header.
				returns.put("authorization", conn.getHeaderField(AUTH_HEADER));
				returns.put("responseCode", Integer.toString(conn.getResponseCode()));
			}
		
            return returns;
        } finally {
            // released on every path, errors included
            conn.disconnect();
        }
    }

    /**
     * Same request, stream choice and error handling as sendPostRequestwithReturn, but a 200 reply
     * needs only the operation object. In both branches userAccessId holds operation.request_id,
     * and no requestId key is written.
     */
    public static HashMap sendPostRequestWithNoReturn(String url, byte[] contentPostBytes, String authHeader) throws IOException {
        HttpURLConnection conn = null;
        URL r = new URL(url);
        conn = (HttpURLConnection) r.openConnection();
        try {
		     // Set connection parameters. 
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(POST);
            conn.setAllowUserInteraction(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
        
            // Sets content type
            conn.setRequestProperty(CONTENT_TYPE, APPLICATION_X_WWW_FORM_URLENCODED);
      
            // Sets auth properties
            if (!StringUtility.isNullOrEmpty(authHeader)){
            	conn.setRequestProperty(AUTH_HEADER, authHeader);
            }
        
            OutputStream out = conn.getOutputStream();
            out.write(contentPostBytes);
            out.flush();
            out.close();
        
            // read response
            // an error reply is in the error stream
            BufferedReader instream = new BufferedReader(new InputStreamReader(conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream()), BUF_SIZE);
            StringBuffer response = new StringBuffer();
        
            String inputLine = "";
            while ((inputLine = instream.readLine()) != null) {
            	response.append(inputLine);
            }
            instream.close();
        
            HashMap returns = new HashMap();
        
            if (conn.getResponseCode() != 200) {
        	
            	JSONObject jo;
            	try {
            		jo = new JSONObject(response.toString());
            		JSONObject joError = jo.getJSONObject(ERROR);
            		returns.put("errorCode", joError.optString(ERROR_CODE));
            		returns.put("errorMessage", joError.optString(ERROR_MESSAGE));
        		
            		JSONObject joOp = jo.getJSONObject(OPERATION);
            		returns.put("userAccessId", joOp.optString(REQUEST_ID));
            		returns.put("elapsedTime", joOp.optString(ELAPSED_TIME));
            	} catch (JSONException e) {
            		throw new IllegalStateException("Wrong JSON format");
            	}
        	
            	returns.put("responseCode", Integer.toString(conn.getResponseCode()));
            	throw new IllegalStateException("response code is not 200");
            } else{
            	try {
            		JSONObject jo = new JSONObject(response.toString());
            		JSONObject joOp = jo.getJSONObject(OPERATION);
            		returns.put("userAccessId", joOp.optString(REQUEST_ID));
            		returns.put("elapsedTime", joOp.optString(ELAPSED_TIME));
            	} catch (JSONException e) {
            		throw new IllegalStateException("Wrong JSON format");
            	}
        	
            	returns.put("authorization", conn.getHeaderField(AUTH_HEADER));
            	returns.put("responseCode", Integer.toString(conn.getResponseCode()));
            }
        
            return returns;
        } finally {
            // released on every path, errors included
            conn.disconnect();
        }
    }
    
    /**
     * Sends no body, only the User-Agent, Authentication and Content-type headers; the content
     * type falls back to form-encoded when contentType is null or empty. Returns the reply body
     * joined line by line for status 200 and null for any other status. IOExceptions from
     * connecting or reading propagate to the caller.
     */
    public static StringBuffer sendRequestForResult(String url, String appJsonSchemaAndVersion,
	    String auth, String contentType) throws IOException {
    	HttpURLConnection con = null;
    	StringBuffer result = new StringBuffer();
    	
    	URL r = new URL(url);
    	con = (HttpURLConnection) r.openConnection();
    	
		// Set connection parameters. 
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setAllowUserInteraction(false);
		
		// Sets schema
		con.setRequestProperty(USER_AGENT, appJsonSchemaAndVersion);
		
		// Sets auth properties
		con.setRequestProperty(AUTH, auth);
		
		// Set network parameters
		con.setConnectTimeout(10000);
		con.setReadTimeout(10000);
		
		// Sets content type header
		if (contentType != null && contentType.length() > 0)
			con.setRequestProperty(CONTENT_TYPE, contentType);
		else 
			con.setRequestProperty(CONTENT_TYPE, APPLICATION_X_WWW_FORM_URLENCODED);
	
		BufferedReader instream = null;
		// getResponseCode sends the request and blocks until the status arrives or a 10-second
		// timeout expires.
		if (con != null && con.getResponseCode() == 200){
		    instream = new BufferedReader(new InputStreamReader(con.getInputStream()), BUF_SIZE);
		    try {
				String inputLine = "";
				while ((inputLine = instream.readLine()) != null) {
				    result.append(inputLine);
				}
			} finally {
			    // downloading buffer close
			    instream.close();
			    con.disconnect();	
			}
		} else {
			// an unread reply still holds the connection
			con.disconnect();
			// Callers must treat null as a failed request, unlike the empty buffer returned for a
			// 200 reply with no body.
			result = null;
		}
	
		return result;
    }

    /**
     * Sends the same headers as sendRequestForResult but reads no body. Returns a buffer holding
     * only the status code as decimal text, which callers compare with String.valueOf(200). An
     * IOException, timeouts included, propagates.
     */
    public static StringBuffer sendRequest(String url, String appJsonSchemaAndVersion,
            String auth, String contentType) throws IOException {
    	HttpURLConnection con = null;
    	StringBuffer result = new StringBuffer();

    	URL r = new URL(url);
    	con = (HttpURLConnection) r.openConnection();

    	// Set connection parameters. 
    	con.setDoOutput(true);
    	con.setUseCaches(false);
    	con.setAllowUserInteraction(false);

    	// Sets schema
    	con.setRequestProperty(USER_AGENT, appJsonSchemaAndVersion);

    	// Sets auth properties
    	con.setRequestProperty(AUTH, auth);

    	// Set network parameters
    	con.setConnectTimeout(10000);
    	con.setReadTimeout(10000);

    	// Sets content type
    	if (contentType != null && contentType.length() > 0){
    		con.setRequestProperty(CONTENT_TYPE, contentType);
    	} else {
    		con.setRequestProperty(CONTENT_TYPE, APPLICATION_X_WWW_FORM_URLENCODED);
    	}

    	// append(int) writes the code as text, so a 404 reply gives the buffer "404".
    	result.append(con.getResponseCode());
    	con.disconnect();

    	return result;

    }

	/**
	 * Returns the cached PNG when hasBitmap finds one; otherwise it downloads, decodes and caches
	 * the image. Any exception, such as a failed download or a failed file write, yields null
	 * instead of propagating. A bitmap that decoded before a failed write is also discarded as
	 * null.
	 */
	public static Bitmap ImageDownloadRequest(String url, Context context) {
		Bitmap bitmap = null;
		try {
			// Download image data to buffer
			if (!hasBitmap(url, context)) {
				URL imageUrl = new URL(url);
				URLConnection conn = imageUrl.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				// Decode bitmap from the downloaded stream
				bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));
				is.close();
				// data that is no image leaves no file, so a later call downloads it again
				if (bitmap == null) {
					return null;
				}
				
				String filename = getImageName(url);
				
				File iconsDirectory = new File(context.getFilesDir() + "/getjar/picons/");
				
				if (!iconsDirectory.exists()){
					iconsDirectory.mkdirs();
				}
				
				File f = new File(context.getFilesDir() + "/getjar/picons/" + filename + ".png");
				
				// hasBitmap already found no file here, so this only matters if one appeared since
				// that check.
				if (f.exists()){
					f.delete();
				}
				
				f = new File(context.getFilesDir() + "/getjar/picons/" + filename + ".png");

				FileOutputStream fos = new FileOutputStream(f);
				// For PNG, which is lossless, the quality value 100 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} else {
				bitmap = getBitmap(url, context);
			}
			
		} catch (Exception e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Returns null when no file exists, when the derived name is the text "null", or when
	 * decodeFile cannot decode the file.
	 */
	public static Bitmap getBitmap(String url, Context context) {
		String filename = getImageName(url);
		
		String path = context.getFilesDir() + "/getjar/picons/" + filename + ".png";
		
		File f = new File(path);
		Bitmap btm = null;

		if (!filename.equals("null"))
			if (f.exists()){
				btm = BitmapFactory.decodeFile(path);
			}

		return btm;
	}

	/**
	 * Checks only that the file exists, not that it decodes; ImageDownloadRequest relies on it to
	 * skip the download.
	 */
	public static boolean hasBitmap(String url, Context context) {
		String filename = getImageName(url);

		File f = new File(context.getFilesDir() + "/getjar/picons/" + filename + ".png");

		return f.exists();
	}
    
	/**
	 * Removes every '/', '.' and ':' so the URL becomes a flat file name, and all other characters
	 * stay. Different URLs can map to one name: "a.b/c" and "ab/c" both give "abc" and then share
	 * one cached file. A null url throws NullPointerException.
	 */
	private static String getImageName(String url){
		String name = url.replace("/", "");
		name = name.replace(".", "");
		name = name.replace(":", "");
		return name;
	}
}
