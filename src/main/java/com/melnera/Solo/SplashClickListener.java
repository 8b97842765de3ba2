package com.melnera.Solo;

import android.app.Activity;
import android.view.View;

/** The licence library's continue button: the licence check passed. */
final class SplashClickListener implements View.OnClickListener {
    final MobirooActivity activity;

    SplashClickListener(MobirooActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        // RESULT_OK tells the calling screen the check passed, and finish returns control to it.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
