/*
 * Turns the result of an email-code request into dialog feedback; each path hides progress and
 * shows a success or error message.
 */
package com.meldator;

import com.meldator.BoomCodesDialog.RedeemCommandHandler;
import com.meldator.core.Feature;
import com.meldator.internal.EmailCodeListener;

final class EmailCodeCallback implements EmailCodeListener {
	private final RedeemCommandHandler handler;

	EmailCodeCallback(final RedeemCommandHandler handler) {
		this.handler = handler;
	}

	public final void onCodeSent(final Feature feature) {
		this.handler.dialog.hideProgress();
		// Clears the page's email field through its setEmail script. The field is cleared after a
		// send or an error but kept after a server failure.
		this.handler.dialog.webView.loadUrl("javascript:setEmail('');");
		this.handler.dialog.showMessage("Check your email, Boom Code for <h3>" + feature.getName() + "</h3> successfully sent", "success");
	}

	public final void onFailure(String message) {
		this.handler.dialog.hideProgress();
		this.handler.dialog.showMessage(message, "error");
	}

	public final void onError(String message) {
		this.handler.dialog.webView.loadUrl("javascript:setEmail('');");
		this.handler.dialog.hideProgress();
		this.handler.dialog.showMessage(message, "error");
	}
}
