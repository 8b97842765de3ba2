package com.melnera.Solo;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ToggleButton;

/** The eight group toggles A..G and X: one stays checked and the list shows its chords. */
final class GroupClickListener implements View.OnClickListener {
    /**
     * The order must match the toggle ids counted up from chord_group_a, because the index is the
     * id offset.
     */
    static final String LETTERS = "ABCDEFGX";
    /**
     * The index is the id offset from btn_minor, so the three accidental buttons need consecutive
     * ids in this order.
     */
    static final String[] ACCIDENTALS = {"b", "", "#"};

    final LayoutEditorActivity activity;

    GroupClickListener(LayoutEditorActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        activity.chordGroupButton = (ToggleButton) v;
        showGroup(activity);
        // This is cleared only after the list has been rebuilt by showGroup.
        activity.selectedRowId = -1;
    }

    /** The group of the checked letter and accidental buttons; X takes no accidental. */
    static String currentGroup(LayoutEditorActivity activity) {
        char letter = LETTERS.charAt(activity.chordGroupButton.getId() - R.id.chord_group_a);
        String accidental = ACCIDENTALS[activity.naturalButton.getId() - R.id.btn_minor];
        // G with "#" gives "G#". X gives "X" whatever accidental is chosen.
        return letter == 'X' ? "X" : letter + accidental;
    }

    /** Checks the chosen group and accidental buttons only, then lists the group's chords. */
    static void showGroup(LayoutEditorActivity activity) {
        for (int i = 0; i < LETTERS.length(); i++) {
            ToggleButton group = (ToggleButton) activity.findViewById(R.id.chord_group_a + i);
            group.setChecked(group == activity.chordGroupButton);
        }
        for (int i = 0; i < ACCIDENTALS.length; i++) {
            ImageButton accidental = (ImageButton) activity.findViewById(R.id.btn_minor + i);
            accidental.setSelected(accidental == activity.naturalButton);
            // Unchosen accidentals stay visible but are dimmed to 0.4.
            accidental.setAlpha(accidental == activity.naturalButton ? 1.0f : 0.4f);
        }
        activity.showChordList(currentGroup(activity));
    }
}
