/*
 * Click listener that dismisses the dialog it was created with, whatever view was clicked; it also
 * keeps its FretboardActivity.
 */
package com.melnera.Solo;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final FretboardActivity activity;
    private final Dialog dialog;

    DismissClickListener(FretboardActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
