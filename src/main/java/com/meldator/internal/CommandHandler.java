package com.meldator.internal;

/**
 * Marker for the object that receives the page's commands: each command calls the public method
 * of the same name that takes a Map of the command's parameters.
 */
public interface CommandHandler {
}
