package com.melnera.Solo;

import android.content.DialogInterface;

/** Confirms the restore: the strum screen restores the backup on result 10. */
final class RestoreConfirmListener implements DialogInterface.OnClickListener {
    final LayoutEditorActivity activity;

    RestoreConfirmListener(LayoutEditorActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The code returned here must match the one the strum screen checks.
        activity.setResult(10);
        activity.finish();
    }
}
