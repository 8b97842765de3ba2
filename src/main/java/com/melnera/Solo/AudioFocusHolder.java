/*
 * Requests lasting audio focus on the music stream once, at construction, and keeps the activity.
 * Focus changes reported afterwards go to a listener that ignores them.
 */
package com.melnera.Solo;

import android.app.Activity;
import android.media.AudioManager;

final class AudioFocusHolder {
    final Activity activity;

    AudioFocusHolder(final Activity activity, final AudioManager audioManager) {
        this.activity = activity;
        
        // Request proper audio focus
        final AudioFocusListener focusListener = new AudioFocusListener(this);

        audioManager.requestAudioFocus(
                focusListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
    }
}
