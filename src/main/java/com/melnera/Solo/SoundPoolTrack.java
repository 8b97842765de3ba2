/*
 * Plays one string through a LegacyAudioPlayer pool, starting a new stream for each pluck and
 * silencing the previous one.
 */
package com.melnera.Solo;

import android.util.Log;

public final class SoundPoolTrack extends PlaybackTrack {
    private LegacyAudioPlayer pool;
    private int soundId;
    private int streamId;

    SoundPoolTrack(GuitarAudio owner, LegacyAudioPlayer poolAudioPlayer) {
        super(owner);
        this.pool = poolAudioPlayer;
    }

    @Override
    public final synchronized void setSound(Object sound, int fret) {
        this.soundId = ((Integer) sound).intValue();
    }

    @Override
    public final synchronized void play(float volume) {
        try {
            boolean useStopQueue = Settings.instance.useStopQueue;
            int streamId = this.streamId;
            int soundId = this.soundId;

            // Stream ID 0 means nothing has played yet. With the stop queue the old stream is
            // stopped later on the stopper thread; otherwise it is paused now and stopped after
            // the new one starts.
            if (streamId != 0) {
                if (useStopQueue) {
                    this.pool.stopStream(streamId);
                } else {
                    this.pool.setVolume(streamId, 0.0F, 0.0F);
                    this.pool.pause(streamId);
                }
            }
            if (soundId == 0) return;

            // Volume is floored at 0.1; the stream gets priority 10, no looping and normal rate.
            float n = Math.max(volume, 0.1F);
            int newStreamId = this.pool.play(soundId, n, n, 10, 0, 1.0F);
            if (!useStopQueue) {
                this.pool.stop(streamId);
            }
            this.streamId = newStreamId;
        } catch (Exception e) {
            Log.e("Bang", "Error playing track");
            e.printStackTrace();
        }
    }
}
