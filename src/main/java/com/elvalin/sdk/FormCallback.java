package com.elvalin.sdk;

/** A value entered on the offer screen: onSubmitValue checks and keeps it. */
abstract class FormCallback extends DialogCallback {
    final FieldForm form;

    /**
     * The form is kept so subclasses can reach the offer screen.
     */
    FormCallback(FieldForm form) {
        this.form = form;
    }
}
