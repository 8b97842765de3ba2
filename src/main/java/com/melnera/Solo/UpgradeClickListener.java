package com.melnera.Solo;

import android.content.DialogInterface;

/** "Upgrade" on a locked-feature dialog: the Boom Codes screen unlocks the features. */
final class UpgradeClickListener implements DialogInterface.OnClickListener {
    final StrumActivity activity;
    /**
     * The dialog's id, removed before the next screen opens.
     */
    private final int dialogId;

    UpgradeClickListener(StrumActivity owner, int dialogId) {
        this.activity = owner;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // removeDialog drops the managed dialog, so the next showDialog with this id builds it
        // afresh.
        activity.removeDialog(dialogId);
        activity.features.showBoomCodes(activity);
    }
}
