package com.melnera.Solo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/** Saves the boxes as a layout file under the entered name. */
final class SaveLayoutListener implements DialogInterface.OnClickListener {
    final LayoutEditorActivity activity;
    private final View dialogLayout;

    SaveLayoutListener(LayoutEditorActivity owner, View dialogLayout) {
        this.activity = owner;
        this.dialogLayout = dialogLayout;
    }

    /** The entered name, or null with a message when it cannot name a layout file. */
    static String layoutName(LayoutEditorActivity activity, View dialogLayout) {
        // The name is trimmed, so "  a  " is saved as "a".
        String name = ((EditText) dialogLayout.findViewById(R.id.dialog_layoutname_edit)).getText().toString().trim();
        // saved layouts are the files with no dot in their name
        if (name.length() == 0 || name.contains(".") || name.contains("/")) {
            Toast.makeText(activity, "Enter a name without '.' or '/'", Toast.LENGTH_SHORT).show();
            return null;
        }
        return name;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = layoutName(activity, dialogLayout);
        if (name == null) {
            return;
        }
        // The message depends on whether exportLayout reports success.
        boolean saved = activity.chordDatabase.exportLayout(activity, name);
        Toast.makeText(activity, saved ? "Layout saved as " + name : "Saving the layout failed", Toast.LENGTH_SHORT).show();
        // the load and save dialogs list the layouts: build them again
        activity.removeDialog(0);
        activity.removeDialog(1);
    }
}
