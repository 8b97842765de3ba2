/*
 * Holds a command name and its raw parameter map, built by WebViewDialog.parseCommand;
 * CommandRunnable uses the name to pick the handler method to call.
 */
package com.meldator.internal;

import java.util.Map;

/**
 * Command from the JavaScript code in the web view
 *
 */
final class Command {
	
	@SuppressWarnings("rawtypes")
	private Map params = null;
	
	private String name = null;

	final WebViewDialog dialog;
	
	@SuppressWarnings("rawtypes")
	public Command(WebViewDialog dialog, String name, Map params) {
		this.dialog = dialog;
		this.name = name;
		this.params = params;
	}

	public String getName() {
		return name;
	}

	@SuppressWarnings("rawtypes")
	public Map getParams() {
		return params;
	}
}
