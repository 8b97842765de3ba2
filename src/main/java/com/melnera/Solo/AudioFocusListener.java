/*
 * Receives audio focus change callbacks for an AudioFocusHolder and takes no action on them; the
 * holder reference is only stored.
 */
package com.melnera.Solo;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final AudioFocusHolder holder;

    AudioFocusListener(final AudioFocusHolder audioFocusHolder) {
        holder = audioFocusHolder;
    }

    @Override
    public final void onAudioFocusChange(final int focusChange) {
        // Focus changes are ignored.
    }
}
