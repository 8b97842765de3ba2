/*
 * Callback for a loaded notice and for commands carrying a raw parameter map.
 */
package com.meldator.internal;

import java.util.Map;

@SuppressWarnings("rawtypes")
public interface CommandCallback {

	public void onLoaded();

	public void onCommand(Map params);
}
