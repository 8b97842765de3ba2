package com.melnera.Solo;

import android.media.AudioTrack;

public final class StaticAudioTrack extends PlaybackTrack {
    private final int trackCount = 2;
    private byte[] pcm;
    private AudioTrack[] tracks = new AudioTrack[2];
    private int[] loadedFrets = new int[2];
    private int loadedIndex = -1;
    private int frames;
    final GuitarAudio audio2;
    int current = 0;
    int playingIndex = -1;

    public StaticAudioTrack(GuitarAudio owner) {
        super(owner);
        this.audio2 = owner;
    }

    @Override
    public final synchronized void setSound(Object pcmData, int fret) {
        int i;
        if (fret != this.loadedIndex) {
            byte[] samples = ((DecodedAudio) pcmData).samples;
            this.pcm = samples;
            this.frames = samples.length / 2;
            this.loadedIndex = fret;
            // reload inactive tracks
            for (i = 0; i < 2; i++) {
                if (i != this.playingIndex) {
                    loadTrack(i, fret, samples);
                }
            }
        }
    }

    private void loadTrack(int idx, int fret, byte[] pcmData) {
        // silence the old track, release it once the new one is in place
        AudioTrack existing = this.tracks[idx];
        if (existing != null) {
            existing.setStereoVolume(0.0f, 0.0f);
            if (existing.getPlayState() == 3) {
                existing.pause();
            }
        }
        AudioTrack track = new AudioTrack(3, 16000, 4, 2, pcmData.length, 0);
        track.write(pcmData, 0, pcmData.length);
        this.tracks[idx] = track;
        this.loadedFrets[idx] = fret;
        if (existing != null) {
            existing.release();
        }
    }

    @Override
    public final synchronized void play(float volume) {
        try {
            int fret = this.loadedIndex;
            String previousState = new StringBuilder().append("Playing ").append(fret).toString();
            if (this.loadedFrets[this.current] != fret) {
                loadTrack(this.current, fret, this.pcm);
            }
            AudioTrack track = this.tracks[this.current];
            int headPos = track.getPlaybackHeadPosition();
            track.setStereoVolume(0.0f, 0.0f);
            track.pause();
            this.current = (this.current + 1) % 2;
            AudioTrack next = this.tracks[this.current];
            float clampedVolume = Math.max(volume, 0.1f);
            next.setStereoVolume(clampedVolume, clampedVolume);
            next.setPlaybackHeadPosition(0);
            next.play();
            this.playingIndex = this.current;
            track.stop();
            if (headPos >= this.frames) {
                track.reloadStaticData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void releaseTracks() {
        this.pcm = null;
        this.loadedIndex = -1;
        this.current = 0;
        this.playingIndex = -1;
        AudioTrack[] tracks2 = this.tracks;
        for (int idx = 0; idx < 2; idx++) {
            if (tracks2[idx] != null) {
                tracks2[idx].release();
                tracks2[idx] = null;
            }
        }
    }

    @Override
    protected final void finalize() {
        releaseTracks();
    }
}
