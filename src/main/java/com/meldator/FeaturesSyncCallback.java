/*
 * Reports a feature sync to the user and to the host listener. onLoaded is the failure path, and
 * onCommand receives the feature map keyed by id.
 */
package com.meldator;

import com.meldator.BoomCodesDialog.RedeemCommandHandler;
import com.meldator.core.MeldaTorCore;
import com.meldator.core.Feature;
import com.meldator.internal.CommandCallback;

import java.util.Map;
import java.util.Set;

final class FeaturesSyncCallback implements CommandCallback {
	private final RedeemCommandHandler handler;

	FeaturesSyncCallback(final RedeemCommandHandler handler) {
		this.handler = handler;
	}

	public final void onLoaded() {
		this.handler.dialog.hideProgress();
		this.handler.dialog.showMessage("Problem syncing features", "error");
	}

	public final void onCommand(final Map params)
    {
		// Messages name the signed-in email, or "device" when signed out.
		String s = "device";
		if (MeldaTorCore.getInstance().isSignedIn())
			s = MeldaTorCore.getInstance().getEmail();
		
		this.handler.dialog.hideProgress();
		// Counts only earned features. For example, three entries with two earned give "2
		// feature(s) synced for ..."; if none are earned, a notice is shown instead.
		int i = 0;
		for (Map.Entry entry : (Set<Map.Entry>)params.entrySet())
			if (((Feature) entry.getValue()).isEarned())
				i++;

		if (i > 0)
			this.handler.dialog.showMessage(i + " feature(s) synced for " + s, "success");
		else
			this.handler.dialog.showMessage("No unlocked features for " + s, "notice");
		
		// The listener gets the whole map, earned or not, and only if one was given to the dialog.
		if (this.handler.dialog.listener != null)
			this.handler.dialog.listener.onFeaturesSynced(params);
	}
}
