/*
 * Reads the box's data from activity.chordDatabase and writes the editor's shared selection state:
 * selectedChordBox, chordGroupButton, naturalButton and selectedRowId, which
 * GroupClickListener.showGroup and the list then use.
 */
package com.melnera.Solo;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ToggleButton;

/**
 * A chord box of the layout editor: selects it, shows its chord and lists the chord's group with
 * the chord checked.
 */
final class ChordBoxClickListener implements View.OnClickListener {
    final LayoutEditorActivity activity;

    ChordBoxClickListener(LayoutEditorActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        // Keeps only one box checked; clicking the selected box again leaves it checked.
        if (activity.selectedChordBox != null && activity.selectedChordBox != v) {
            activity.selectedChordBox.setChecked(false);
        }
        activity.selectedChordBox = (ChordBoxBtn) v;
        activity.selectedChordBox.setChecked(true);

        int id = v.getId();
        // Turns the view id into a 1-based box number: chord_layout_b1 gives 1 and
        // chord_layout_b11 gives 11.
        int boxNum = (id < R.id.chord_layout_b11 ? id - R.id.chord_layout_b1 : id - R.id.chord_layout_b11 + 10) + 1;
        Cursor box = activity.chordDatabase.queryLayoutById(boxNum);
        String group = box.getString(1);
        String title = box.getString(2);
        String signature = box.getString(3);
        box.close();

        activity.chordText.setText(title);
        activity.chordImage.setChord(signature, false, Settings.instance.leftyChords);

        // A first letter not found in LETTERS falls back to index 0.
        int letter = Math.max(0, GroupClickListener.LETTERS.indexOf(group.charAt(0)));
        // The group's suffix picks the accidental: "b" gives 0, "#" gives 2 and anything else
        // gives 1, added to btn_minor's id.
        int accidental = group.endsWith("b") ? 0 : group.endsWith("#") ? 2 : 1;
        activity.chordGroupButton = (ToggleButton) activity.findViewById(R.id.chord_group_a + letter);
        activity.naturalButton = (ImageButton) activity.findViewById(R.id.btn_minor + accidental);
        GroupClickListener.showGroup(activity);

        // Reset first, so the row stays -1 when the chord is not found in the list.
        activity.selectedRowId = -1;
        activity.getListView().clearChoices();
        Cursor chord = activity.chordDatabase.queryChordsByGroupTitleSignature(group, title, signature);
        if (chord.getCount() > 0) {
            // Column 4 counts rows from 1, while list positions count from 0.
            int position = chord.getInt(4) - 1;
            activity.selectedRowId = chord.getLong(0);
            activity.getListView().setItemChecked(position, true);
            activity.getListView().setSelection(position);
        }
        chord.close();
    }
}
