/*
 * Abstract base for dialog event hooks; each of the four methods does nothing unless overridden.
 */
package com.elvalin.sdk;

public abstract class DialogCallback {

    public void onSubmitValue(Object value) {

    }
    public void onSubmit() {

    }
    public void onCancel() {

    }
    public void onClose() {

    }
}
