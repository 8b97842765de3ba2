/*
 * Rebuilds both chord boxes from the stored layout. It reads the 20 pads and finds which vertical
 * pairs and halves are empty, then re-registers touch views and updates each box. After that it
 * loads every pad's sound, refreshes the selection and offsets, and clears needsReload. If storage
 * is closed, it opens it and calls loadChords instead.
 */
package com.melnera.Solo;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import java.util.ArrayList;

final class ChordLayoutRunnable implements Runnable {
	final StrumActivity activity;
	
	private final Context context;
	
	ChordLayoutRunnable(StrumActivity owner, Context context) {
		this.activity = owner;
		this.context = context;
	}
	
	@Override
	public void run() {
		if(this.activity.storage.isOpen()) {
			Cursor cursor = this.activity.storage.queryLayout();

			// store chord info in the following array lists
			ArrayList<String> files = new ArrayList<String>();
			ArrayList<String> symbols = new ArrayList<String>();
			ArrayList<Integer> spaceNeeders = new ArrayList<Integer>();
			boolean[] isEmptyPads = new boolean[20];
			
			cursor.moveToFirst();
			// The layout query must yield at least 20 rows. Column 3 holds each pad's sound file
			// and column 2 its symbol, and a file equal to the placeholder string marks the pad
			// empty.
			for(int i = 0; i < 20; i++) {
				String file = cursor.getString(3);
				files.add(file);
				isEmptyPads[i] = file.equals("xxxxxx");
				symbols.add(cursor.getString(2));
				cursor.moveToNext();
			}

			// Find the pad pairs that are both empty, and whether the top and bottom halves are entirely empty
			boolean topEmpty = true;
			boolean btmEmpty = true;
			for(int i = 0; i < 20; i++) {
				// Pads pair within each half, 0 to 4 with 5 to 9 and 10 to 14 with 15 to 19, so i
				// = 2 gives dest 7 and i = 7 gives dest 2. An empty pair is therefore appended to
				// spaceNeeders twice.
				int dest = 0;
				if(i < 5)
					dest = i + 5;
				else if(i < 10)
					dest = i - 5;
				else if(i < 15)
					dest = i + 5;
				else if(i < 20)
					dest = i - 5;

				boolean b = isEmptyPads[i] && isEmptyPads[dest];
				if(b) {
					spaceNeeders.add(i);
					spaceNeeders.add(dest);
				}

				// Once false these stay false, so each ends true only when all ten pads of its
				// half are empty.
				if(topEmpty && i < 10)
					topEmpty = b;
				if(btmEmpty && i >= 10)
					btmEmpty = b;
			}
			
			if(this.activity.multiTouchController != null) {
				this.activity.multiTouchController.clearViews();
				if(this.activity.nowPlaying != null)
					this.activity.multiTouchController.registerView(false, this.activity.nowPlaying);
			}
			
			// Show/Hide top chord box
			View topStub = this.activity.findViewById(R.id.topLayout);
			this.activity.updateChordBoxes(topStub, R.id.topLayout_stub, topEmpty, 10, files, symbols, spaceNeeders, isEmptyPads);

			// verify the license each time we attempt to load
			Features.verifyLicense();
			
			// Show/Hide btm layout
			View btmStub = this.activity.findViewById(R.id.btmLayout);
			// The variable is reused: the bottom box is hidden when its pads are all empty or the
			// bottom chord bar is disabled.
			topEmpty = btmEmpty || !Settings.instance.enableBottomChordBar;
			this.activity.updateChordBoxes(btmStub, R.id.btmLayout_stub, topEmpty, 20, files, symbols, spaceNeeders, isEmptyPads);

			// Load all the sounds
			this.activity.chordState.loadSounds(files);
			this.activity.updateSelectedChord();
			
			// Update the offsets
			this.activity.preferenceListener.updateLayoutOffsets();
			this.activity.needsReload = false;
			cursor.close();
		} else {
			this.activity.storage.open(this.context);
			this.activity.loadChords();
		}
	}
}
