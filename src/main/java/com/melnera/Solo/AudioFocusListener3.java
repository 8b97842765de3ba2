package com.melnera.Solo;

import android.media.AudioManager;

/**
 * Focus changes are ignored, so playback does not pause or duck when another app takes focus.
 */
final class AudioFocusListener3 implements AudioManager.OnAudioFocusChangeListener {
    final AudioFocusHolder2 holder;

    AudioFocusListener3(final AudioFocusHolder2 audioFocusHolder) {
        holder = audioFocusHolder;
    }

    @Override
    public final void onAudioFocusChange(final int focusChange) {
        // Focus changes are ignored.
    }
}
