package com.belmetix.mobile.webview.device;

/*
 * Listener held by HttpRequestTask
 */
public interface TaskListener {

}
