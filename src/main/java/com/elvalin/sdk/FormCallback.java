package com.elvalin.sdk;

/** A value entered on the offer screen: a(Object) checks and keeps it. */
abstract class FormCallback extends DialogCallback {
    final FieldForm form;

    FormCallback(FieldForm form) {
        this.form = form;
    }

    public abstract void a(Object value);

    @Override
    public void onSubmitValue(Object value) {
        a(value);
    }
}
