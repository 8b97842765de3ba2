/*
 * Deletes the private file named by the layout name typed in the save dialog and toasts whether a
 * file was removed. It then drops dialogs 0 and 1 so they are built again the next time they are
 * shown.
 */
package com.melnera.Solo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

/** Deletes the saved layout named in the save dialog. */
final class DeleteLayoutListener implements DialogInterface.OnClickListener {
    final LayoutEditorActivity activity;
    private final View dialogLayout;

    DeleteLayoutListener(LayoutEditorActivity owner, View dialogLayout) {
        this.activity = owner;
        this.dialogLayout = dialogLayout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = SaveLayoutListener.layoutName(activity, dialogLayout);
        // With a null name nothing is deleted, no toast appears and both dialogs are kept.
        if (name == null) {
            return;
        }
        boolean deleted = activity.deleteFile(name);
        Toast.makeText(activity, deleted ? "Layout " + name + " deleted" : "No layout " + name, Toast.LENGTH_SHORT).show();
        activity.removeDialog(0);
        activity.removeDialog(1);
    }
}
