/*
 * Plays one string from decoded 16-bit mono PCM through two static-mode AudioTracks used in turn.
 * setSound loads a new note into each slot that is not sounding, and play silences the active
 * slot, starts the other from its beginning and then stops the old one. Each slot records the note
 * it holds, so a slot skipped while it was playing is reloaded later by play.
 */
package com.melnera.Solo;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public final class StaticAudioTrack extends PlaybackTrack {
    private final int trackCount = 2;
    private byte[] pcm;
    private AudioTrack[] tracks = new AudioTrack[trackCount];
    private int[] loadedFrets = new int[trackCount];
    private int loadedIndex = -1;
    private int frames;
    int current = 0;
    int playingIndex = -1;

    public StaticAudioTrack(GuitarAudio owner) {
        super(owner);
    }

    @Override
    public final synchronized void setSound(Object pcmData, int fret) {
        int i;
        if (fret != this.loadedIndex) {
            byte[] samples = ((DecodedAudio) pcmData).samples;
            this.pcm = samples;
            // Two bytes per 16-bit mono frame, so 1000 bytes give 500 frames.
            this.frames = samples.length / 2;
            this.loadedIndex = fret;
            // reload inactive tracks
            for (i = 0; i < trackCount; i++) {
                if (i != this.playingIndex) {
                    loadTrack(i, fret, samples);
                }
            }
        }
    }

    /**
     * Static mode needs the whole buffer written before playback, and the old track is released
     * only after its replacement is stored.
     */
    private void loadTrack(int idx, int fret, byte[] pcmData) {
        // silence the old track, release it once the new one is in place
        AudioTrack existing = this.tracks[idx];
        if (existing != null) {
            existing.setStereoVolume(0.0f, 0.0f);
            if (existing.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                existing.pause();
            }
        }
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, GuitarAudio.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, pcmData.length, AudioTrack.MODE_STATIC);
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
            // Brings the slot about to be paused up to the loaded note, since it is the one
            // started on the next play. Example: with slot 1 playing note 12, setSound(14) reloads
            // only slot 0; this play then reloads slot 1 and starts slot 0 with note 14.
            if (this.loadedFrets[this.current] != fret) {
                loadTrack(this.current, fret, this.pcm);
            }
            AudioTrack track = this.tracks[this.current];
            int headPos = track.getPlaybackHeadPosition();
            track.setStereoVolume(0.0f, 0.0f);
            track.pause();
            this.current = (this.current + 1) % trackCount;
            AudioTrack next = this.tracks[this.current];
            float clampedVolume = Math.max(volume, 0.1f);
            next.setStereoVolume(clampedVolume, clampedVolume);
            next.setPlaybackHeadPosition(0);
            next.play();
            this.playingIndex = this.current;
            track.stop();
            // A track that played to its end needs its static data reloaded before it can play
            // again.
            if (headPos >= this.frames) {
                track.reloadStaticData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clearing loadedIndex makes the next setSound load its samples afresh.
     */
    public final void releaseTracks() {
        this.pcm = null;
        this.loadedIndex = -1;
        this.current = 0;
        this.playingIndex = -1;
        for (int idx = 0; idx < trackCount; idx++) {
            if (this.tracks[idx] != null) {
                this.tracks[idx].release();
                this.tracks[idx] = null;
            }
        }
    }

    @Override
    protected final void finalize() {
        releaseTracks();
    }
}
