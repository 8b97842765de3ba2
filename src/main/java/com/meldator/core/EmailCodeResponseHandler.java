package com.meldator.core;

import android.util.Log;

import com.meldator.internal.Achievement;
import com.meldator.internal.EmailCodeListener;

import org.json.JSONObject;

import lib.api.ApiResponse;
import lib.api.ApiResponseHandler;

final class EmailCodeResponseHandler implements ApiResponseHandler {
	final MeldaTorCore owner;
	final EmailCodeListener listener;

	EmailCodeResponseHandler(final MeldaTorCore core, final EmailCodeListener emailcodelistener) {
		owner = core;
		listener = emailcodelistener;
	}

	public final void onSuccess(ApiResponse result) {
		final JSONObject jsonobject = result.getJsonObject();
		try {
			final JSONObject jsonobject1 = jsonobject.getJSONObject("feature");
			Feature feature = new Achievement(jsonobject1);
			String s = "successfully generated code for feature";
			final String s1 = s + feature.getName();
			listener.onCodeSent(feature);
		} catch (final Exception exception) {
			Log.e(MeldaTorCore.logTag, "error parsing feature");
			exception.printStackTrace();
			listener.onError("Error emailing code");
		}
	}

	public final void onError(String s) {
		Log.e(MeldaTorCore.logTag, "error redeeming code: " + s);
		listener.onError("Error emailing code: " + s );
	}

	public final void onFailure(ApiResponse result) {
		if (result.statusCode == 401) {
			owner.signOut();
			listener.onFailure("Unauthorized access:");
		} else {
			String s = "error";
			final JSONObject jsonobject = result.getJsonObject();
			try {
				s = jsonobject.getString("message");
			} catch (final Exception exception) {
				exception.printStackTrace();
			}
			listener.onFailure(s);
		}
	}
}
