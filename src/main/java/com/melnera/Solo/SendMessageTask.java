/*
 * Posts a short report to a fixed HTTP endpoint on a worker thread. When a response body comes
 * back, it saves the body as PrefWebMessage in the private WebSettings preferences on the UI
 * thread. The report packs a fixed tag, the app's version code and the code given at construction.
 */
package com.melnera.Solo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class SendMessageTask extends AsyncTask {
	@Override
	protected Object doInBackground(Object... v) {
		return this.postMessage();
	}
	
	@Override
	protected void onPostExecute(Object v) {
		String message = (String)v;
		if(message != null) {
			// Update the message
			SharedPreferences.Editor editor = this.context.getSharedPreferences("WebSettings", Context.MODE_PRIVATE).edit();
			editor.putString("PrefWebMessage", message);
			editor.commit();
		}
	}
	
	private final Context context;
	private final int code;
	
	SendMessageTask(Context c, int code) {
		this.context = c;
		this.code = code;
	}
	
	private String postMessage() {
		// Create a client
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://www.vendor.example/cgi-bin/message.py");

		try {
			SplashActivity.getCountdown();
			// A failed package lookup falls into the catch, so the task yields null.
			PackageInfo pInfo = this.context.getPackageManager().getPackageInfo("com.melnera.Solo", 0);
			int versionNo = pInfo.versionCode;
			
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// With versionCode 12 and code 3 this builds ND,12,3, whose UTF-8 bytes pass through
			// Base64.encode into the single form field v.
			String rawValue = new StringBuilder("ND").append(",").append(versionNo).append(",").append(this.code).toString();
			String b64Value = new String(Base64.encode(rawValue.getBytes("utf-8")));
			nameValuePairs.add(new BasicNameValuePair("v", b64Value));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			// The body is read here, before the finally block shuts the connection manager down. A
			// missing entity or any exception yields null, which onPostExecute ignores.
			if(entity != null)
				return AndroidUtils.readStream(entity.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		return null;
	}
}
