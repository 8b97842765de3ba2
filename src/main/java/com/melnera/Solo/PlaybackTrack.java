package com.melnera.Solo;

class PlaybackTrack {
    final GuitarAudio audio;
    public boolean muted;
    public boolean unused;
    public int fret;

    PlaybackTrack(GuitarAudio audio2) {
        this.audio = audio2;
        this.unused = false;
        this.muted = false;
        this.fret = 0;
    }

    public void setSound(Object value, int fret2) {
    }

    public void play(float f) {
    }
}
