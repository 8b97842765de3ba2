package com.melnera.Solo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/** Picking a saved layout in the save dialog puts its name in the name field. */
final class SaveLayoutChoiceListener implements AdapterView.OnItemClickListener {
    final LayoutEditorActivity activity;
    private final EditText nameEdit;
    private final CharSequence[] layouts;

    SaveLayoutChoiceListener(LayoutEditorActivity owner, EditText nameEdit, CharSequence[] layouts) {
        this.activity = owner;
        this.nameEdit = nameEdit;
        this.layouts = layouts;
    }

    @Override
    public void onItemClick(AdapterView<?> list, View item, int position, long id) {
        // position indexes layouts, so the list must show that array in the same order. Only the
        // field is filled, and saving still needs the dialog's button.
        nameEdit.setText(layouts[position]);
    }
}
