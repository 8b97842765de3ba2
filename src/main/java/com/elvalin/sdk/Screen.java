package com.elvalin.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * One step of the offer flow, shown in OfferActivity. The hooks: a() builds the view, a(Class,
 * Map) takes a child step's result, a(int) shows an error, b() handles back, c() and d() follow the
 * activity's restart and stop, e() is told the offer closes.
 */
public abstract class Screen {
    OfferActivity activity;
    /** The step's parameters; never null once shown. */
    Map params = new HashMap();
    DialogViewBuilder dialogs;

    /** A new screen of the class, or null when it cannot be made. */
    static Screen forClass(Class screenClass) {
        try {
            return (Screen) screenClass.newInstance();
        } catch (Exception e) {
            Log.e(MagnoliaSDK.TAG, "cannot open screen " + screenClass, e);
            return null;
        }
    }

    final void show(OfferActivity activity, Map params) {
        this.activity = activity;
        this.params = params == null ? new HashMap() : params;
        this.dialogs = activity.getLayout();
        a();
    }

    final void onResult(Class screenClass, Map result) {
        a(screenClass, result);
    }

    public void a() {
    }

    public void a(Class screenClass, Map result) {
    }

    protected void a(int errorCode) {
    }

    /** True when back was handled here; otherwise the offer closes. */
    public boolean b() {
        return false;
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
