package com.melnera.Solo;

import android.app.Activity;
import android.media.AudioManager;

/**
 * Requests permanent music-stream focus as soon as it is constructed. It never abandons focus.
 */
final class AudioFocusHolder2 {
    final Activity activity;

    AudioFocusHolder2(final Activity anAppCompatActivity, final AudioManager audioManager) {
        activity = anAppCompatActivity;
        
        // Request proper audio focus
        final AudioFocusListener3 afListener2 = new AudioFocusListener3(this);

        // The result of the request is not checked.
        audioManager.requestAudioFocus(
                afListener2,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
    }
}
