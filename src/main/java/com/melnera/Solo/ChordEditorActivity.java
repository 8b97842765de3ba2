/*
 * Edits one chord described by the launching intent: its type, row id, signature, group and name,
 * each given a default when absent. Those values fill the name field, the group spinner and six
 * fret spinners, and the signature is drawn in a ChordImage. In add-new mode the Replace button is
 * hidden and Save As becomes Save; otherwise Replace gets its own save listener. Both save buttons
 * start enabled only for a non-empty name.
 */
package com.melnera.Solo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Arrays;

public class ChordEditorActivity extends CrashHandledActivity {

	Button replaceButton, saveAsButton;
	ChordImage chordImage;
	int activityType;
	String signature, chordName, group;
	long rowId;
	
	/**
	 * Shared Features instance, used both to build the rewards dialog and to refresh it.
	 */
	Features features = Features.instance;

	/**
	 * The group spinner is positioned by index into this array, so its entries must follow this
	 * order; a group missing from the array gives index -1.
	 */
	public static final String[] NOTE_NAMES = { "X", "A", "Ab", "A#", "B", "Bb",
			"C", "C#", "D", "Db", "D#", "E", "Eb", "F", "F#", "G", "Gb", "G#" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chord_editor);
		chordImage = (ChordImage) findViewById(R.id.chordViewImg);
		Intent intent = getIntent();
		activityType = intent.getIntExtra("Activity Type",
				R.id.menu_chord_add_new);
		rowId = intent.getLongExtra("RowId", 0);
		signature = intent.getStringExtra("Signature");
		group = intent.getStringExtra("Group");
		chordName = intent.getStringExtra("ChordName");

		// With no extras the editor opens on signature x00000, an empty name and group X, so both
		// save buttons start disabled.
		if (signature == null)
			signature = "x00000";
		if (chordName == null)
			chordName = "";
		if (group == null)
			group = "X";

		Button cancelBtn = (Button) findViewById(R.id.chord_edt_cancel);
		cancelBtn.setOnClickListener(new FinishClickListener(this));
		replaceButton = (Button) findViewById(R.id.chord_edt_replace);

		saveAsButton = (Button) findViewById(R.id.chord_edt_save_as);
		saveAsButton.setOnClickListener(new SaveChordOnlyClickListener(this));
		if (activityType == R.id.menu_chord_add_new) {
			replaceButton.setVisibility(View.GONE);
			saveAsButton.setText("Save");
		} else {
			replaceButton.setOnClickListener(new SaveChordClickListener(this));
		}
		EditText chordNameEdt = (EditText) findViewById(R.id.chord_edt_name);
		chordNameEdt.setOnKeyListener(new ChordEditorKeyListener(this,
				chordNameEdt));
		chordNameEdt.setFilters(new InputFilter[] { new ChordNameFilter(
				this) });
		chordNameEdt.addTextChangedListener(new ChordNameWatcher(this,
				chordNameEdt));
		chordNameEdt.setText(chordName);

		replaceButton.setEnabled(chordName.length() > 0);
		saveAsButton.setEnabled(chordName.length() > 0);
		final Spinner keySpn = (Spinner) findViewById(R.id.chord_edt_group);
		int selection = Arrays.asList(NOTE_NAMES).indexOf(group);
		keySpn.setSelection(selection);
		keySpn.setOnItemSelectedListener(new KeySpinnerListener(this));

		FretSpinnerListener fretListener = new FretSpinnerListener(this);
		String sig = signature;
		for (int i = 0; i < 6; i++) {
			// Assumes the six fret spinner ids are consecutive resource ids starting at
			// chord_edt_fret1.
			final Spinner fretSpn = (Spinner) findViewById(R.id.chord_edt_fret1 + i);
			// Adds one so a fretAt result of -1 selects spinner position 0; e.g. fret 3 selects
			// position 4.
			int fret = ChordPlayer.fretAt(sig, i) + 1;
			fretSpn.setSelection(fret);
			fretSpn.setOnItemSelectedListener(fretListener);
		}
		chordImage.setChord(signature, false, false);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = super.onCreateDialog(id);
		// Id DIALOG_REWARDS builds the rewards dialog. Any id the base class and this switch both leave
		// null would fail when its window is read.
		if(dialog == null){
			switch (id) {
			case Features.DIALOG_REWARDS:
				dialog = features.showRewardsDialog(this, dialog);
				break;
			}
		}
		Window window = dialog.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Passing the existing dialog refreshes the rewards dialog each time it is shown, after
		// onCreateDialog has built it once.
		switch (id) {
		case Features.DIALOG_REWARDS:
			features.showRewardsDialog(this, dialog);
			break;
		}
	}
}
