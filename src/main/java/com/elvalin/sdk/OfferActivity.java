package com.elvalin.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the offer flow as a stack of screens on a dimmed window; screen changes are posted to the
 * main-thread handler so they run after the current callback returns.
 */
public final class OfferActivity extends Activity {
	String offerId;
	private boolean sharing;
	final Stack screenStack = new Stack();
	private final Handler handler = new Handler();

	private DialogViewBuilder layout;

	public final DialogViewBuilder getLayout() {
		return layout;
	}


	/**
	 * Notifies the top screen before queuing the close step; an empty stack just queues the close
	 * step.
	 */
	public final void closeOffer() {
		if (!screenStack.isEmpty()) {
			((Screen)screenStack.peek()).onClose();
		}

		switchToStep(CloseStep.class, null);
	}

	/** Opens a step over the current one; its result comes back to the current screen. */
	public final void startStep(Class screenClass, Map parameters) {
		handler.post(new PushScreenTask(this, screenClass, parameters));
	}

	/**
	 * Replaces the current step. Posts an open-screen task, so the screen does not exist yet when
	 * this call returns.
	 */
	public final void switchToStep(Class screenClass, Map parameters) {
		handler.post(new OpenScreenTask(this, screenClass, parameters));
	}

	/** Closes the current step and hands its result to the one below. */
	public final void finishStep(Map parameters) {
		handler.post(new PopScreenTask(this, parameters));
	}

	/** No offer for this device: says so and closes the offer. */
	public final void showNoOffer() {
		Toast.makeText(this, LocalizationManager.localize("no_offer"), Toast.LENGTH_LONG).show();
		closeOffer();
	}

	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A top screen whose onBackPressed() returns true has handled back itself; otherwise the whole offer
	 * closes.
	 */
	public final void onBackPressed() {
		if (!screenStack.isEmpty() && ((Screen)screenStack.peek()).onBackPressed()) {
			return;
		}

		closeOffer();
	}

	protected final void onCreate(Bundle savedInstanceState) {
		// the no title bar setup
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// set window dimming to 80%
		params.dimAmount = .80F;
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
		Window window = getWindow();
		window.setAttributes(params);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		Intent intent = getIntent();

		layout = new DialogViewBuilder(this);

		offerId = intent.getStringExtra("id");

		MagnoliaSDK.MagnoliaSDKListener listener = MagnoliaSDK.getListener();
		if (listener != null) {
			listener.offerScreenShown(offerId);
		}

		Map params1 = new HashMap();
		
		// getAction() must be non-null; an intent without an action throws here.
		if (intent.getAction().equals("share")) {
			sharing = true;
			JSONObject recommendations = null;
			// A missing or malformed share_object leaves the recommendation as null in the
			// parameters.
			try {
				recommendations = new JSONObject(intent.getStringExtra("share_object"));
			} catch (JSONException e) {
				// ignore
			}
			
			String share = intent.getStringExtra("share_message");

			params1.put("is_share_feature", true);
			params1.put("share_message", share);
			params1.put("recommendation", recommendations);
		}

		// The welcome screen always starts the flow, with an empty map when not sharing.
		switchToStep(WelcomeScreen.class, params1);
	}


	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only below API level 5 is back routed by hand, since onBackPressed is not called there.
		if (Build.VERSION.SDK_INT < 5) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				onBackPressed();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}


	protected final void onPause() {
		// The closed notification is only sent when the activity is really ending, not on a plain
		// pause.
		if (isFinishing()) {
			handler.post(new ScreenClosedNotifier(this));
		}

		super.onPause();
	}

	protected final void onRestart() {
		super.onRestart();

		if (!screenStack.isEmpty()) {
			((Screen)screenStack.peek()).onResume();
		}
	}

	protected final void onStop() {
		if (!screenStack.isEmpty()) {
			((Screen)screenStack.peek()).onPause();
		}

		super.onStop();
	}

}
