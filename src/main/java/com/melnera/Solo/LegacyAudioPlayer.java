/*
 * SoundBank backed by an Android SoundPool, where each sound is an Integer pool ID loaded from the
 * asset named by its key plus ".ogg" and cached by key. SoundPoolTrack plays those IDs, and with
 * Settings.useStopQueue on, streams it replaces are silenced at once and queued for a SoundStopper
 * thread to stop. releaseAll marks the pool released, which that thread checks between queue
 * items.
 */
package com.melnera.Solo;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

final class LegacyAudioPlayer extends SoundPool implements SoundBank {
    final GuitarAudio audio;
    final LinkedBlockingQueue stopQueue = new LinkedBlockingQueue();
    boolean released = false;
    private Context context;
    private HashMap soundIds;

    @Override
    public final Object getSound(String name) {
        return loadSound(name);
    }

    public LegacyAudioPlayer(GuitarAudio owner, Context ctx) {
        // Up to 32 simultaneous streams on the music stream; the third argument is the pool's
        // source quality.
        super(32, AudioManager.STREAM_MUSIC, 0);
        this.audio = owner;
        this.context = ctx;
        this.soundIds = new HashMap();
        if (Settings.instance.useStopQueue) {
            new Thread(new SoundStopper(this)).start();
        }
    }

    /**
     * Silencing and pausing happen immediately, while the final stop happens on the stopper thread
     * about 10 ms later.
     */
    public final void stopStream(int streamId) {
        setVolume(streamId, 0.0F, 0.0F);
        pause(streamId);
        stopQueue.add(streamId);
    }

    @Override
    public final void preload(ArrayList filenames) {
        // Appends to the caller's list, so the open-string chord is loaded along with the
        // requested ones.
        filenames.add("000000");
        int size = filenames.size();
        for (int i = 0; i < size; i++) {
            String columns = (String) filenames.get(i);
            for (int j = 0; j < 6; j++) {
                int stringFret = ChordPlayer.fretAt(columns, j);
                if (stringFret != -1) {
                    String note = ChordPlayer.keyFor(ChordPlayer.getNote(6 - j, stringFret));
                    if (soundIds.get(note) == null) {
                        Integer soundId = loadSound(note);
                        if (soundId != null) {
                            soundIds.put(note, soundId);
                        }
                    }
                }
            }
        }
    }

    /**
     * A failed load returns null and caches nothing, so the next request for that key tries the
     * asset again.
     */
    private Integer loadSound(String name) {
        Integer soundId = (Integer) soundIds.get(name);
        if (soundId == null) {
            try {
                // the pool keeps its own copy of the descriptor
                AssetFileDescriptor descriptor = this.context.getAssets().openFd(name + ".ogg");
                try {
                    soundId = Integer.valueOf(load(descriptor, 0));
                } finally {
                    descriptor.close();
                }
                soundIds.put(name, soundId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return soundId;
    }

    @Override
    public final void releaseAll() {
        this.released = true;
        release();
    }

    @Override
    public final PlaybackTrack createTrack() {
        return new SoundPoolTrack(this.audio, this);
    }

    @Override
    protected final void finalize() {
        this.released = true;
        release();
    }
}
