/*
 * Host callbacks: one call per successful code unlock, and one per feature sync with the full map.
 */
package com.meldator.core;

import java.util.Map;

public interface BoomCodesListener {
	public abstract void onFeatureUnlocked(final Feature feature);
	public abstract void onFeaturesSynced(final Map map);
}
