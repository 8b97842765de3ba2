/*
 * Applies a changed music volume preference to the now-playing player while this listener is
 * registered.
 */
package com.melnera.Solo;

import android.content.SharedPreferences;

/** Follows the music volume setting while a song plays. */
final class MusicVolumeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final NowPlaying nowPlaying;

    MusicVolumeListener(NowPlaying nowPlaying) {
        this.nowPlaying = nowPlaying;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Other keys are ignored. A removed key reads as the 0.75 default, and both channels get
        // the same volume.
        if ("MusicVolume".equals(key)) {
            float volume = prefs.getFloat("MusicVolume", 0.75f);
            nowPlaying.player.setVolume(volume, volume);
        }
    }
}
