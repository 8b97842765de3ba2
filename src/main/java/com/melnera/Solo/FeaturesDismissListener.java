/*
 * Click listener that dismisses the dialog it was created with, whatever view was clicked; it also
 * keeps its Features object.
 */
package com.melnera.Solo;

import android.app.Dialog;
import android.view.View;

final class FeaturesDismissListener implements View.OnClickListener {
    final Features features;
    private final Dialog dialog;

    FeaturesDismissListener(Features features, Dialog dialog) {
        this.features = features;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
