package com.elvalin.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * One step of the offer flow, shown in OfferActivity. The hooks: buildView() builds the view,
 * onStepResult takes a child step's result, showError shows an error, onBackPressed handles back,
 * onResume and onPause follow the activity's restart and stop, onClose is told the offer closes.
 */
public abstract class Screen {
    OfferActivity activity;
    /** The step's parameters; never null once shown. */
    Map params = new HashMap();
    DialogViewBuilder dialogs;

    /** A new screen of the class, or null when it cannot be made. */
    static Screen forClass(Class screenClass) {
        try {
            // Needs an accessible no-argument constructor; any failure is logged and gives null.
            return (Screen) screenClass.newInstance();
        } catch (Exception e) {
            Log.e(MagnoliaSDK.TAG, "cannot open screen " + screenClass, e);
            return null;
        }
    }

    final void show(OfferActivity activity, Map params) {
        this.activity = activity;
        // A null map becomes an empty one, so subclasses never need to check params.
        this.params = params == null ? new HashMap() : params;
        // Set before buildView, which builds with it.
        this.dialogs = activity.getLayout();
        buildView();
    }

    /**
     * Forwards to onStepResult; subclasses override that method, not this one.
     */
    final void onResult(Class screenClass, Map result) {
        onStepResult(screenClass, result);
    }

    public void buildView() {
    }

    /** The result of a step this screen started; null when it was cancelled. */
    public void onStepResult(Class step, Map result) {
    }

    protected void showError(int errorCode) {
    }

    /** True when back was handled here; otherwise the offer closes. */
    public boolean onBackPressed() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onClose() {
    }
}
