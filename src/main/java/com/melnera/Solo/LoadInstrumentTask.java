/*
 * Switches instruments off the UI thread. It shows an indeterminate progress dialog, reloads all
 * 20 pad sounds under the new key prefix in the background, and saves the choice. Back on the UI
 * thread it reapplies the selected chord and the background, then dismisses the dialog.
 */
package com.melnera.Solo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.util.ArrayList;

final class LoadInstrumentTask extends AsyncTask {
	final StrumActivity activity;
	
	ProgressDialog progressDialog;
	private final Context context;
	private final char instrumentChar;
	
	LoadInstrumentTask(StrumActivity owner, Context context, char instr) {
		this.activity = owner;
		this.context = context;
		this.instrumentChar = instr;
	}
	
	@Override
	protected void onPreExecute() {
		this.progressDialog = ProgressDialog.show(this.context, "Loading", "Loading instrument...", true);
	}
	
	@Override
	protected Object doInBackground(Object... v) {
		// Callers must pass a Character[] whose first element is the instrument; any other array
		// type fails this cast.
		Character[] paramCharacters = (Character[])v;

		Cursor cursor = this.activity.storage.queryLayout();
		
		// Load the layout again
		ArrayList<String> files = new ArrayList<String>();
		cursor.moveToFirst();
		for(int i = 0; i < 20; i++) {
			files.add(cursor.getString(3));
			cursor.moveToNext();
		}

		// Load the chords for the new instrument
		ChordPlayer.keyPrefix = paramCharacters[0];
		this.activity.chordState.loadSounds(files);
		cursor.close();
		
		// Save the setting in the shared prefs
		SharedPreferences defSettings = PreferenceManager.getDefaultSharedPreferences(this.context);
		SharedPreferences.Editor editor = defSettings.edit();
		// Stored as a one-character string, which Settings reads back with charAt(0).
		editor.putString("LastLoadedInstrument", paramCharacters[0] + "");
		editor.commit();
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Object v) {
		try {
			// Update the UI
			if(this.activity.selectedChord != null) {
				this.activity.chordState.setChord(this.activity.selectedChord);
			}
			this.activity.setBackgroundImage(this.context, this.instrumentChar);
			this.progressDialog.dismiss();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
