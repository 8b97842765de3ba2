/*
 * Per-string track state set by ChordPlayer; setSound and play are empty here and are overridden
 * by each sound bank's track class.
 */
package com.melnera.Solo;

class PlaybackTrack {
    final GuitarAudio audio;
    public boolean muted;
    public boolean unused;
    /**
     * Holds the note number last assigned by ChordPlayer, not the raw fret from the chord string.
     */
    public int fret;

    PlaybackTrack(GuitarAudio audio) {
        this.audio = audio;
        this.unused = false;
        this.muted = false;
        this.fret = 0;
    }

    public void setSound(Object sound, int fret) {
    }

    public void play(float volume) {
    }
}
