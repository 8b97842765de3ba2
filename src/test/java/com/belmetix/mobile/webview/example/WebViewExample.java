/*
 * Logs the registration page path for this device, then fetches the client's published checksum on
 * a background thread. It starts UpdateResourceTask with that checksum to replace the client under
 * pflx_res, with old and temporary copies in sibling folders. The outcome returns through
 * onResourceUpdated, which logs it and then passes it on to BaseActivity.
 */
package com.belmetix.mobile.webview.example;

import android.os.Bundle;

import com.belmetix.mobile.webview.device.PageResolver;
import com.belmetix.mobile.webview.device.UpdateResourceTask;
import com.belmetix.mobile.webview.sdk.activities.BaseActivity;

import java.io.InputStream;
import java.net.URL;

/**
 * Example of the web-view registration SDK: installs the bundled web client, resolves the
 * registration page for this device and updates the client from the resource server.
 */
public class WebViewExample extends BaseActivity {
    static final String CLIENT_URL = "http://resources.belmetix.example/resources/js-client.zip";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("registration page: " + PageResolver.getInstance(this).getRegistrationPath(this));
        // The checksum download is blocking network I/O, so it runs off the main thread; any
        // failure is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(CLIENT_URL + ".md5").openStream()) {
                    String md5 = new String(in.readAllBytes(), "UTF-8").trim();
                    String files = getFilesDir().getPath();
                    new UpdateResourceTask(WebViewExample.this).execute(CLIENT_URL, md5, files + "/pflx_res/js-client.zip",
                            files + "/pflx_res_old/js-client.zip", files + "/pflx_res_temp/js-client.zip", null, Boolean.TRUE,
                            "onClientUpdated", "jsclient");
                } catch (Exception e) {
                    System.out.println("update failed: " + e);
                }
            }
        }).start();
    }

    @Override
    public void onResourceUpdated(String callbackId, boolean success, String callbackDataId) {
        System.out.println("resource " + callbackDataId + " updated: " + success);
        // Logging comes first, so the line appears before BaseActivity handles the result.
        super.onResourceUpdated(callbackId, success, callbackDataId);
    }
}
