/*
 * Audio focus listener tied to a FretboardActivity; its callback ignores every focus change, so
 * losing focus leaves playback as it is.
 */
package com.melnera.Solo;

import android.media.AudioManager;

final class FretboardAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final FretboardActivity activity;

    FretboardAudioFocusListener(FretboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
    }
}
