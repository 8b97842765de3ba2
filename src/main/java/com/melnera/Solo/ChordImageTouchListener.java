/*
 * On each touch-down, calls setChordInBackground on the chord image's model with that image's
 * chordSignature and false; it consumes other touch actions without acting on them.
 */
package com.melnera.Solo;

import android.view.MotionEvent;
import android.view.View;

final class ChordImageTouchListener implements View.OnTouchListener {

	/**
	 * Set once by the constructor and read on every touch.
	 */
	final ChordImage chordImage;

	ChordImageTouchListener( final ChordImage chordImage ) {
		this.chordImage = chordImage;
	}

	@Override
	public final boolean onTouch( final View v, final MotionEvent event ) {
		// Returning true keeps this gesture's later events here.
		if( event.getAction() == MotionEvent.ACTION_DOWN )
			chordImage.chordModel.setChordInBackground( chordImage.chordSignature, false );
		return true;
	}

}
