package com.melnera.Solo;

import android.media.AudioManager;

final class AudioFocusListener2 implements AudioManager.OnAudioFocusChangeListener {
    final FretboardActivity activity;

    AudioFocusListener2(FretboardActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
    }
}
