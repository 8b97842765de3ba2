package com.melnera.Solo;

import android.content.DialogInterface;
import android.widget.EditText;

/** Picking a saved layout in the save dialog puts its name in the name field. */
final class SaveLayoutChoiceListener implements DialogInterface.OnClickListener {
    final LayoutEditorActivity activity;
    private final EditText nameEdit;
    private final CharSequence[] layouts;

    SaveLayoutChoiceListener(LayoutEditorActivity owner, EditText nameEdit, CharSequence[] layouts) {
        this.activity = owner;
        this.nameEdit = nameEdit;
        this.layouts = layouts;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        nameEdit.setText(layouts[which]);
    }
}
