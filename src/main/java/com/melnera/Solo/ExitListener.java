package com.melnera.Solo;

import android.app.Activity;
import android.view.View;

/** Exit on the licence screen: the licence check has not passed. */
final class ExitListener implements View.OnClickListener {
    final MobirooActivity activity;

    ExitListener(MobirooActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        // Marks the exit and a cancelled result before finishing, so the caller sees
        // RESULT_CANCELED.
        activity.exitRequested = true;
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
