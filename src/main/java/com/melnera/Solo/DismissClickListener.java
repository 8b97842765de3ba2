package com.melnera.Solo;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final FretboardActivity activity;
    private final Dialog dialog;

    DismissClickListener(FretboardActivity activity2, Dialog dialog2) {
        this.activity = activity2;
        this.dialog = dialog2;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
