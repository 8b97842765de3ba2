/*
 * Talks to the offer server: one process-wide instance fetches the next offer with a GET and
 * reports user actions with a POST. Both send basic credentials and a parameter list built from
 * stored preferences and device datapoints. Fetched offers are checked for required fields, and
 * their delivery types are trimmed to at most two. The session id from each successful fetch is
 * kept and sent with later requests, and a persisted request counter rises by one per fetch. Fetch
 * and submit are synchronized, so they take turns on that shared state.
 */
package com.elvalin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OfferManager {

  private static final OfferManager instance = new OfferManager();

  /**
   * Session id from the last successful fetch; 0 means none, and the id is then left out of
   * requests.
   */
  private long sessionPk;

  private OfferManager() {
    sessionPk = 0;
  }

  public static OfferManager getInstance() {
    return instance;
  }

  @SuppressWarnings("boxing")
  private List<NameValuePair> buildParams(boolean increaseRequestCount) {

    SharedPreferences pref = MagnoliaSDK.getContext().getSharedPreferences("magsdk_general_pref", Context.MODE_PRIVATE);

    // The counter is kept in private preferences across restarts and defaults to 1 when it was
    // never stored; a value of 1 starts a fresh sequence, so any old session id is dropped.
    long requestCount = pref.getLong("offer_manager_request_count", 1);

    if (requestCount == 1)
      sessionPk = 0;

    List<NameValuePair> params = MagnoliaSDK.getBaseParams();

    params.add(new BasicNameValuePair("request_count", String.valueOf(requestCount)));

    // Only fetches advance the counter: the first fetch sends 1 and stores 2, the next sends 2.
    // commit writes synchronously, before the request goes out.
    if (increaseRequestCount) {
      SharedPreferences.Editor editor = pref.edit();
      editor.putLong("offer_manager_request_count", requestCount + 1);
      editor.commit();
    }

    if (sessionPk != 0) {
      params.add(new BasicNameValuePair("session_pk", String.valueOf(sessionPk)));
    }

    // insert zipcode, cityname and country code; the zipcode only for supported countries

    String zipcode = MagnoliaSDK.getDatapoint("zipcode");
    String city = MagnoliaSDK.getDatapoint("city_name");
    String country = MagnoliaSDK.getDatapoint("country_code");

    if (!TextUtils.isEmpty(country)) {
      params.add(new BasicNameValuePair("country_code", country));
    }

    // The zipcode goes out only when the country code is in the postal-code country list, even if
    // a zipcode is known.
    if (!TextUtils.isEmpty(zipcode) && ResourceLoader.getPostalCodeCountries().contains(country)) {
      params.add(new BasicNameValuePair("zipcode", zipcode));
    }

    if (!TextUtils.isEmpty(city)) {
      params.add(new BasicNameValuePair("city_name", city));
    }

    Location loc = MagnoliaSDK.getLocation();
    if (loc != null) {
      params.add(new BasicNameValuePair("location_lat", String.valueOf(loc.getLatitude())));
      params.add(new BasicNameValuePair("location_lon", String.valueOf(loc.getLongitude())));
    }

    String mcc = MagnoliaSDK.getCarrierCode();
    String mnc = MagnoliaSDK.getCarrierName();

    // The carrier fields are sent as a pair or not at all.
    if (!TextUtils.isEmpty(mcc) && !TextUtils.isEmpty(mnc)) {
      params.add(new BasicNameValuePair("carrier_code", mcc));
      params.add(new BasicNameValuePair("carrier_name", mnc));
    }

    String[] capabilities = MagnoliaSDK.getCapabilities();
    for (String cap : capabilities) {
      params.add(new BasicNameValuePair("capabilities", cap));
    }

    return params;
  }

  /**
   * Compares names only, in a linear scan; if any parameter already has that name, the list is
   * left unchanged and false is returned.
   */
  private boolean addParamIfAbsent(NameValuePair par, List<NameValuePair> params) {
    for (NameValuePair other : params) {
      if (other.getName().equals(par.getName())) {
        return false;
      }
    }

    params.add(par);
    return true;
  }

  /**
   * Returns null and logs unless offer_id, title and description are non-empty and delivery_types
   * is a non-empty array; optString yields an empty string for missing keys, so an absent field
   * and a blank one fail alike. A passing offer is changed in place by normalizeDeliveryTypes.
   */
  public final JSONObject validateOffer(JSONObject res) {

    // check whether we have all required data

    String offerId = res.optString("offer_id");
    if (!TextUtils.isEmpty(offerId)) {
      String title = res.optString("title");
      if (!TextUtils.isEmpty(title)) {
        String description = res.optString("description");
        if (!TextUtils.isEmpty(description)) {
          JSONArray deliveryTypes = res.optJSONArray("delivery_types");
          if (deliveryTypes == null) {
            res = null;
          } else {
            if (deliveryTypes.length() == 0) {
              res = null;
            }
          }
        } else {
          res = null;
        }
      } else {
        res = null;
      }
    } else {
      res = null;
    }

    if (res == null) {
      Log.e(MagnoliaSDK.TAG, "malformed server response");
    }

    return normalizeDeliveryTypes(res);
  }

  /**
   * Fire-and-forget: each call starts a new thread, and the submit result is discarded.
   */
  public final void submitAsync(JSONObject offer, String action) {
    Thread t = new Thread(new SubmitTask(this, offer, action));
    t.start();
  }

  /**
   * Returns the validated offer, or null on a non-200 status, unparseable JSON, failed validation
   * or a network error.
   */
  public synchronized final JSONObject fetchOffer() {
    HttpEntity entity = null;
    JSONObject res = null;

    List<NameValuePair> params = buildParams(true); // getting an offer
                                                    // means: we have to
                                                    // increase the request
                                                    // count

    try {
      DefaultHttpClient httpClient = new DefaultHttpClient();

      String paramsString = URLEncodedUtils.format(params, "utf-8");
      URL url = new URL(MagnoliaSDK.getServerUrl() + "offer/get/?" + paramsString);

      // url.getPort() is -1 when the URL names no port, and AuthScope treats -1 as any port.
      httpClient.getCredentialsProvider().setCredentials(new AuthScope(url.getHost(), url.getPort()),
          new UsernamePasswordCredentials(MagnoliaSDK.getApiUser(), MagnoliaSDK.getApiPassword()));

      HttpGet get = new HttpGet(url.toString());
      get.addHeader("Accept", "application/json");

      HttpResponse response = httpClient.execute(get);

      entity = response.getEntity();

      InputStream in = entity.getContent();

      InputStreamReader isr = new InputStreamReader(in);
      char[] bytesRead = new char[4096];
      int bytesReadCount;

      StringBuilder sb = new StringBuilder();

      // Reads the whole body whatever the status, because the error branch reports it; read
      // returns -1 at the end. InputStreamReader decodes with the platform default charset.
      while ((bytesReadCount = isr.read(bytesRead)) > 0) {
        sb.append(bytesRead, 0, bytesReadCount);
      }

      if (response.getStatusLine().getStatusCode() == 200) {
        res = new JSONObject(sb.toString());
        // optLong gives 0 when session_pk is missing, which clears the session so it is left out
        // next time.
        sessionPk = res.optLong("session_pk");
        res = validateOffer(res);
      } else {
        MagnoliaSDK.reportError("getOffer(): " + sb.toString());
        Log.e(MagnoliaSDK.TAG, "getNextOffeR(): " + sb.toString());
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (entity != null) {
        try {
          entity.consumeContent();
        } catch (IOException e) {
        }
      }
    }

    return res;
  }

  /**
   * Keeps only non-empty strings and at most two types. With more than two, a list containing
   * viewnow becomes its first other type followed by viewnow, e.g. [email, sms, viewnow, push]
   * becomes [email, viewnow]; without viewnow the first two stay, e.g. [a, b, c] becomes [a, b].
   * Lists of two or fewer keep their order. Null input gives null.
   */
  public final JSONObject normalizeDeliveryTypes(JSONObject offer) {
    if (offer == null)
      return null;

    JSONArray deliveryTypes = offer.optJSONArray("delivery_types");

    List<String> allowedTypes = new LinkedList<String>();

    for (int i = 0; i < deliveryTypes.length(); ++i) {
      String str = deliveryTypes.optString(i);

      if (!TextUtils.isEmpty(str)) {
        allowedTypes.add(str);
      }
    }

    if (allowedTypes.size() > 2) {
      if (allowedTypes.contains("viewnow")) {
        // remove viewnow from list
        // select first of the remaining entries

        allowedTypes.remove("viewnow");
        String firstType = allowedTypes.get(0);

        allowedTypes.clear();
        allowedTypes.add(firstType);
        allowedTypes.add("viewnow");
      } else {
        while (allowedTypes.size() > 2) {
          allowedTypes.remove(allowedTypes.size() - 1);
        }
      }
    }

    JSONArray normalizedDeliveryTypes = new JSONArray();
    for (String currentType : allowedTypes) {
      normalizedDeliveryTypes.put(currentType);
    }

    try {
      offer.put("delivery_types", normalizedDeliveryTypes);
    } catch (Exception e) {
    }

    return offer;
  }

  /**
   * Posts the user action and the offer's requested datapoints to offer/<offer_id>/ without
   * advancing the request counter. Returns the same offer on status 200, otherwise null after
   * logging the request and the response.
   */
  public synchronized final JSONObject submitAction(JSONObject offer, String action) {
    HttpEntity entity = null;
    List<NameValuePair> params = buildParams(false);

    try {
      DefaultHttpClient httpClient = new DefaultHttpClient();
      JSONArray datapoints = offer.optJSONArray("datapoints");
      if (datapoints != null && datapoints.length() > 0) {
        for (int i = 0; i < datapoints.length(); ++i) {
          String datapoint = datapoints.optString(i);
          String value = MagnoliaSDK.getDatapoint(datapoint);
          if (value != null) {
            Object valObject = null;
            // Text that parses as a JSON array is sent once per element, duplicates allowed, e.g.
            // ["a","b"] gives two parameters of that name. Any other text is a single value, added
            // only if that name isn't already among the base parameters, so those take precedence.
            try {
              valObject = new JSONArray(value);
            } catch (JSONException e) {
              valObject = null;
            }

            if (valObject != null) {
              JSONArray arr = (JSONArray) valObject;
              for (int j = 0; j < arr.length(); ++j) {
                String curEntry = arr.optString(j);
                params.add(new BasicNameValuePair(datapoint, curEntry));
              }
            } else {
              addParamIfAbsent(new BasicNameValuePair(datapoint, value), params);
            }
          }
        }
      }

      params.add(new BasicNameValuePair("user_action", action));
      URL url = new URL(MagnoliaSDK.getServerUrl() + String.format("offer/%s/", offer.optString("offer_id")));

      httpClient.getCredentialsProvider().setCredentials(new AuthScope(url.getHost(), url.getPort()),
          new UsernamePasswordCredentials(MagnoliaSDK.getApiUser(), MagnoliaSDK.getApiPassword()));

      HttpPost post = new HttpPost(url.toString());
      post.addHeader("Accept", "application/json");
      post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

      HttpResponse response = httpClient.execute(post);

      entity = response.getEntity();

      // The body is read only on failure, for the log; on success it is released unread in
      // finally.
      if (response.getStatusLine().getStatusCode() != 200) {
        InputStream in = entity.getContent();

        InputStreamReader isr = new InputStreamReader(in);
        char[] bytesRead = new char[4096];
        int bytesReadCount;

        StringBuilder sb = new StringBuilder();

        while ((bytesReadCount = isr.read(bytesRead)) > 0) {
          sb.append(bytesRead, 0, bytesReadCount);
        }

        Log.e(MagnoliaSDK.TAG, "submit error request: " + url + " params: " + params);
        Log.e(MagnoliaSDK.TAG, "submit error response: " + sb.toString());
      } else {
        return offer;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (entity != null) {
        try {
          entity.consumeContent();
        } catch (IOException e) {
        }
      }
    }

    return null;
  }

}
