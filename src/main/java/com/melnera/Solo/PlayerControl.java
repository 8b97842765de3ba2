package com.melnera.Solo;

import android.media.MediaPlayer;
import android.widget.MediaController;

/** The song player of the now-playing bar, at the music volume of the settings. */
final class PlayerControl extends MediaPlayer implements MediaController.MediaPlayerControl {
    final NowPlaying nowPlaying;

    PlayerControl(NowPlaying nowPlaying) {
        this.nowPlaying = nowPlaying;
        // The player starts at the saved music volume, and MusicVolumeListener follows later
        // changes.
        setVolume(Settings.instance.musicVolume, Settings.instance.musicVolume);
    }

    @Override
    public int getBufferPercentage() {
        // songs are local files, read whole
        return 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }
}
