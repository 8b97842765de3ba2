package com.elvalin.sdk;

import java.util.Map;

/** A Screen whose hooks go by readable names. */
public abstract class OfferScreen extends Screen {

    @Override
    public final void a() {
        buildView();
    }

    @Override
    public final void a(Class step, Map result) {
        onStepResult(step, result);
    }

    @Override
    protected final void a(int errorType) {
        showError(errorType);
    }

    @Override
    public final boolean b() {
        return onBackPressed();
    }

    @Override
    public final void c() {
        onResume();
    }

    @Override
    public final void d() {
        onPause();
    }

    public void buildView() {
    }

    /** The result of a step this screen started; null when it was cancelled. */
    public void onStepResult(Class step, Map result) {
    }

    protected void showError(int errorType) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
