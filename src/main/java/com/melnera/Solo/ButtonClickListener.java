package com.melnera.Solo;

import android.view.View;
import android.widget.ImageButton;

/** The flat, natural and sharp buttons: switch the accidental of the listed group. */
final class ButtonClickListener implements View.OnClickListener {
    final LayoutEditorActivity activity;

    ButtonClickListener(LayoutEditorActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        // Set before showGroup runs, and the listing starts with no chord selected.
        activity.naturalButton = (ImageButton) v;
        GroupClickListener.showGroup(activity);
        activity.selectedRowId = -1;
    }
}
