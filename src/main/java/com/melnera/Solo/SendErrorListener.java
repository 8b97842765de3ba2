/*
 * Opens a chooser of e-mail apps with a prefilled report of the licence screen's error.
 */
package com.melnera.Solo;

import android.content.Intent;
import android.view.View;

/** Sends the licence screen's error details by e-mail. */
final class SendErrorListener implements View.OnClickListener {
    final MobirooActivity activity;
    private final String text;
    private final String errorMsg;

    SendErrorListener(MobirooActivity owner, String text, String errorMsg) {
        this.activity = owner;
        this.text = text;
        this.errorMsg = errorMsg;
    }

    @Override
    public void onClick(View v) {
        // The message/rfc822 type limits the chooser to apps that handle e-mail. The body joins
        // the screen text and the error message with a blank line between them.
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[] {"dev@mail.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "Solo initialization error");
        email.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + errorMsg);
        email.setType("message/rfc822");
        activity.startActivity(Intent.createChooser(email, "Choose E-Mail application"));
    }
}
