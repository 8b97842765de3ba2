/*
 * Web-view dialog for redeeming 12-character codes, requesting a code by email, syncing unlocked
 * features and signing in or out. Commands from the page arrive as methods of
 * RedeemCommandHandler, which call the core singleton. Each call gets a callback object that holds
 * the handler and uses its dialog field to hide progress, show messages or switch pages. The
 * fields pendingCode and signInCallback carry state across a sign-in. Redeem or sync stores the
 * work to resume and shows the sign-in page, and the stored callback finishes that work once
 * sign-in succeeds or is cancelled.
 */
package com.meldator;

import android.app.Activity;
import android.app.AlertDialog;

import com.meldator.core.MeldaTorCore;
import com.meldator.core.BoomCodesListener;
import com.meldator.internal.AuthListener;
import com.meldator.internal.CommandHandler;
import com.meldator.internal.WebViewDialog;

import java.util.Map;

import lib.util.Validation;

public final class BoomCodesDialog extends WebViewDialog {
	
	class RedeemCommandHandler implements CommandHandler {	
		
		// Outer dialog, used by the callbacks
		final BoomCodesDialog dialog = BoomCodesDialog.this;
		
		private RedeemCommandHandler() {
		}
		
		/**
		 * Gets called when a command is received from the webview.
		 * @param params Command arguments
		 */
		public void setSignOut(Map params) {
			// Copies the current sign-in state into the profile controls; params is not read.
			if (MeldaTorCore.getInstance().isSignedIn()) {
				setProfile(true);
			} else {
				setProfile(false);
			}
		}
		
		public void emailCode(Map params) {

			String email = (String)params.get("email");
			// The null check runs first, so Validation never sees null. A missing or malformed
			// address shows an error and sends no request.
			if (email != null && Validation.isValidEmail(email)) {
				showProgress();
				MeldaTorCore.getInstance().emailCode(email, new EmailCodeCallback(this));
			} else {
				showMessage("Invalid email", "error");
			}
		}

		public void redeem(Map params) {
			
			pendingCode = (String)params.get("code");
			// Only exactly 12 characters pass; for example, "abcd1234efgh" is redeemed as
			// "ABCD1234EFGH". A code with 11 or 13 characters, or no code at all, shows an error.
			if (pendingCode != null && pendingCode.length() == 12) {
				pendingCode = pendingCode.toUpperCase();
				if (!MeldaTorCore.getInstance().isSignedIn()) {
					// The redemption waits until RedeemSignInCallback calls redeemPendingCode
					// after sign-in or cancel.
					signInCallback = new RedeemSignInCallback(this);
					showPage("signin");
				} else {
					redeemPendingCode();
				}
			} else {
				showMessage("Invalid code", "error");
			}
		}	
		
		public void showRedeem(Map params) {
			showPage("redeem");
		}
		
		public void syncFeatures(Map params) {
			if (!MeldaTorCore.getInstance().isSignedIn()) {
				// Feature sync waits until OptionsSignInCallback calls fetchFeatures after sign-in
				// or cancel.
				signInCallback = new OptionsSignInCallback(this);
				showPage("signin");
			} else {
				fetchFeatures();
			}
		}
		
		public void showOptions(Map params) {
			showPage("options");
		}

		public void facebook(Map params) {
			// signing in from the options page: no redeem or sync set a callback
			if (signInCallback == null) {
				signInCallback = new OptionsSignInCallback(this);
			}
			
			MeldaTorCore.getInstance().facebookSignIn("facebook", activity, new FacebookSignInCallback(this));
		}

		public void signout(Map params) {
			
			// Show an alert before signing out	
			AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
			// The alert is not cancelable, so it closes only through Ok, which signs out, or
			// Cancel.
			builder.setMessage("Sign out from BoomCodes?")
					.setTitle("Sign out?")
					.setCancelable(false)
					.setPositiveButton("Ok", new SignOutClickListener(this))
					.setNegativeButton("Cancel", new CancelClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}

		public void dismiss(Map params) {
			BoomCodesDialog.this.dismiss();
		}
		
		public void cancelSignIn(Map params){
			signInCallback.onCancel();
		}
		
		//Extra methods
		void redeemPendingCode() {
			// Shared by redeem and RedeemSignInCallback; it sends whatever pendingCode holds at
			// call time.
			showProgress();
			MeldaTorCore.getInstance().redeemCode(pendingCode, new RedeemResultCallback(this));
		} 
		
		void fetchFeatures() {
			showProgress();
			MeldaTorCore.getInstance().fetchFeatures(new FeaturesSyncCallback(this));
		} 
	};
	
	//Listener objects
	BoomCodesListener listener = null;
	/**
	 * The code waiting for redemption: upper-cased and 12 characters long once redeem accepts it.
	 */
	String pendingCode = null;
	/**
	 * Never cleared, so facebook keeps whichever callback redeem or syncFeatures set last.
	 */
	AuthListener signInCallback;		

	public BoomCodesDialog(Activity activity, BoomCodesListener listener) {
		super(activity);		
		this.listener = listener;
		this.setStartPage("content/boomcodes.html");
		// Starts on the redeem page, which canDismiss treats as the main page.
		this.setCurrentPage("redeem");
		this.setCommandHandler(new RedeemCommandHandler());
	}
	
	// Lets the callbacks outside this class toggle the protected profile controls
	void showProfile(boolean signedIn) {
		setProfile(signedIn);
	}
	
	@Override
	protected final boolean canDismiss(){
		
		// Returns false on the redeem page. The options page goes back to redeem, and any other
		// page swaps with previousPage; for example, previous "redeem" and current "signin" become
		// previous "signin" and current "redeem".
		boolean isPageTransition = true;
		
		if (currentPage.equals("redeem")) {  //Main page, close the entire dialog
			isPageTransition = false;
		} else { //Go back to the main page
			if (currentPage.equals("options")) {
				currentPage = "redeem";
			} else {
				String temp = previousPage;
				previousPage = currentPage;
				currentPage = temp;
			}			
			this.showPage(currentPage);
		}
		return isPageTransition;
	}
		
}
