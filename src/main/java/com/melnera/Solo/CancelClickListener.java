package com.melnera.Solo;

import android.content.DialogInterface;

/** Cancel on the update dialog closes the update screen. */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final AutoUpdateActivity activity;

    CancelClickListener(AutoUpdateActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Finishing leaves the update screen; nothing is downloaded from this button.
        activity.finish();
    }
}
