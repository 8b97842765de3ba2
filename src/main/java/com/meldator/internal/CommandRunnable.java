package com.meldator.internal;

import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Executes a command on the UI thread
 *
 */
final class CommandRunnable implements Runnable {
	
	final WebCommandBinder binder;
	
	final String command;

	CommandRunnable(WebCommandBinder binder, String command) {
		this.binder = binder;
		this.command = command;
	}

	@Override
	public final void run() {
		// read the parameters out of the request and call the
		// appropriate command handler method
		Uri uri = Uri.parse(command);
		// parseCommand returns null on a bad URI; c.getName() then throws, and the generic catch
		// logs it.
		Command c = binder.dialog.parseCommand(uri);
		try {
			// turn the command name into a object method, call it with the extracted params
			Method method = binder.dialog.commandHandler.getClass().getMethod(c.getName(), Map.class);
			// the handler class may be private to its own package
			method.setAccessible(true);
			method.invoke(binder.dialog.commandHandler, c.getParams());
		}
		catch (NoSuchMethodException e) {
			// An unknown command is logged and otherwise ignored.
			Log.e("MELDATOR_WebViewDialog", "NoSuchMethodException handling command: " + uri.toString());
			e.printStackTrace();
		}
		catch (Exception ei) {
			Log.e("MELDATOR_WebViewDialog", "Exception handling command: " + uri.toString());
			ei.printStackTrace();
		}
	}
}
