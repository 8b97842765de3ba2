package com.belmetix.mobile.webview.device;

import android.os.AsyncTask;
import android.util.Log;

import com.belmetix.mobile.webview.sdk.activities.BaseActivity;

import java.util.Map;

/**
 * Updates the given resource by following steps:
 * 1. copies current file to old path
 * 2. downloads content of the given url into temp path
 * 3. checks the checksum of downloaded content against the expected checksum
 * 4. if checksum matches, then moves temp file to current path
 * 5. if extractAfterUpdate is true, then extracts content of current file
 * 6. if extractAfterUpdate is true, then extracts content of old file
 * Reports the outcome to the activity and returns true if all required steps succeeded
 */
public final class UpdateResourceTask extends AsyncTask<Object, Integer, Boolean> {

    /**
     * Receives the outcome. It is called on the background thread, from doInBackground.
     */
    private BaseActivity activity;

    protected final Boolean doInBackground(Object... params) {
        return updateResource(params);
    }

    public UpdateResourceTask(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    private Boolean updateResource(Object... params) {
        // The check and the casts below run before the try, so bad arguments throw without any
        // callback.
        if (params == null || params.length < 9) {
            throw new IllegalArgumentException("Invalid parameters for UpdateResourceTask");
        }

        Boolean result = false;
        // Parameters by position: url, checksum, current, old and temp paths, headers, extract
        // flag, callback id, callback data id.
        String url = (String) params[0];
        String checkSum = (String) params[1];
        String currentPath = (String) params[2];
        String oldPath = (String) params[3];
        String tempPath = (String) params[4];
        Map<String, String> headers = (Map) params[5];
        boolean extractAfterUpdate = (Boolean) params[6];
        String callbackId = (String) params[7];
        String callbackDataId = (String) params[8];

        try {
            // Step #1
            if (!ResourceManager.copyFile(currentPath, oldPath)) {
                // No backup means nothing is downloaded, so the current file stays unchanged.
                return false;
            }

            // Step #2
            if (!ResourceManager.downloadResource(url, headers, tempPath)) {
                Log.e(this.getClass().getName(), "Downloading Resource from server and storing in temp path failed.");
                return false;
            }

            // Step #3
            if (!checkSum.equalsIgnoreCase(ResourceManager.md5Checksum(tempPath))) {
                // Case is ignored in the comparison, so upper- or lower-case hex in the expected
                // checksum both match.
                Log.e(this.getClass().getName(), "Downloading Resource checksum doesn't match with expected checksum.");
                return false;
            }

            // Step #4
            if (!ResourceManager.moveFile(tempPath, currentPath)) {
                // The current path only ever receives content whose checksum matched.
                Log.e(this.getClass().getName(), "Moving Resource temp path to current path failed.");
                return false;
            }

            if (extractAfterUpdate) {
                // Step #5
                if (!ResourceManager.extractHtmlPackage(currentPath)) {
                    Log.e(this.getClass().getName(), "Extracting Resource to current path failed.");
                    return false;
                }

                // Step #6
                if (!ResourceManager.extractHtmlPackage(oldPath)) {
                    Log.e(this.getClass().getName(), "Extracting Resource to old path failed.");
                    return false;
                }
            }

            result = true;
        }
        catch (Exception ex) {
            Log.e("Belmetix SDK", "ResourceUpdateTask failed: ", ex);
        } finally {
            // Runs for every early return and caught exception as well, reporting false unless all
            // steps finished.
            activity.onResourceUpdated(callbackId, result, callbackDataId);
        }

        return result;
    }
}
