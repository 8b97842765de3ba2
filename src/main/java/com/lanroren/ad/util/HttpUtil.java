/*
 * Sends form-encoded POST requests and returns the response body as text, or "" on any failure.
 * The request encodes params as UTF-8 and reads the reply body as UTF-8 too. A default parameter
 * list is built once from Equipment and AppPackageInfo values and kept in a static field. Every
 * later caller gets that same list instance.
 */
package com.lanroren.ad.util;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络连接工具类
 */
public class HttpUtil {

	/**
	 * Built lazily by getHttpParams and never reset, so values captured on the first call are sent
	 * for the rest of the process.
	 */
	private static List<NameValuePair> httpParams = null;


	/**
	 * 获取http post 回来的json数据
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String getHttpJsonString(String url, List<NameValuePair> params) {
		// The URL is normalized through URLBuilder first. If that yields null, no request is made
		// and "" is returned.
		url = URLBuilder.getFormalUrl(url);
		if (url != null) {
			Println.I(url);
		}
		if (url != null) {
			HttpPost httpPost = new HttpPost(url);
			synchronized (httpPost) {
				// A new client is created per request, and shut down when it is answered.
				HttpClient httpClient = new DefaultHttpClient();
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8)); // 设置编码
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// Only status 200 returns a body. Any other status is logged, and the method
					// falls through to "".
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = httpResponse.getEntity();
						return EntityUtils.toString(entity, HTTP.UTF_8);
					} else {
						Println.E("connect server fail statuscode=" + httpResponse.getStatusLine().getStatusCode());
					}
				} catch (UnsupportedEncodingException e) {
					Println.E("HttpUtil 不支持的编码异常");
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					Println.E("HttpUtil 客户端协议异常");
					e.printStackTrace();
				} catch (IOException e) {
					Println.E("HttpUtil 输入输出异常");
					e.printStackTrace();
				} finally {
					// Always shuts down this request's own client, whether the call succeeded,
					// returned early, or threw.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
		// Reached for a null URL, a non-200 status, or any caught exception, so callers cannot
		// tell these cases apart from an empty body.
		return "";
	}

	/**
	 * 把http默认请求的参数放入list后返回
	 * 
	 * @param context
	 * @return
	 */
	public static List<NameValuePair> getHttpParams(Context context) {
		// Populated only when null. A later call with another Context gets the list built from the
		// first one, and anything a caller adds to it shows up in later calls.
		if (httpParams == null) {
			httpParams = new ArrayList<NameValuePair>();
			// Equipment.getImei may return the ANDROID_ID setting when the telephony id is null.
			httpParams.add(new BasicNameValuePair("imei", Equipment.getImei(context))); // 手机的标识号
			httpParams.add(new BasicNameValuePair("packagename", AppPackageInfo.getPackageName(context))); // 当前应用的包名
			httpParams.add(new BasicNameValuePair("versionname", AppPackageInfo.getVersionName(context, AppPackageInfo.getPackageName(context))));
			httpParams.add(new BasicNameValuePair("versioncode", String.valueOf(AppPackageInfo.getVersionCode(context, AppPackageInfo.getPackageName(context)))));
		}
		return httpParams;
	}

}
