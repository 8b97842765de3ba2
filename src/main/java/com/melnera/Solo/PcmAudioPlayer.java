/*
 * SoundBank that reads each key's ".ogg" asset into memory, decodes it to PCM with
 * GuitarAudio.oggDecode and caches the result as a DecodedAudio under that key. createTrack hands
 * out StaticAudioTrack instances, which receive those samples through setSound, and remembers them
 * so releaseAll can free their AudioTracks along with the cache.
 */
package com.melnera.Solo;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

final class PcmAudioPlayer implements SoundBank {
    final GuitarAudio audio;
    Context context;
    HashMap cache;
    ArrayList tracks;

    @Override
    public final Object getSound(String name) {
        return decodeSound(name);
    }

    public PcmAudioPlayer(GuitarAudio owner, Context ctx) {
        this.audio = owner;
        this.context = ctx;
        this.cache = new HashMap();
        // createTrack adds only StaticAudioTrack instances to this list, which the cast in
        // releaseAll relies on.
        this.tracks = new ArrayList(6);
    }

    @Override
    public final void preload(ArrayList filenames) {
        // Appending to the caller's list makes the open chord's six notes decode too; x columns
        // are skipped.
        filenames.add("000000");
        int size = filenames.size();
        for (int i = 0; i < size; i++) {
            String chord = (String) filenames.get(i);
            for (int j = 0; j < 6; j++) {
                int stringFret = ChordPlayer.fretAt(chord, j);
                if (stringFret != -1) {
                    String note = ChordPlayer.keyFor(ChordPlayer.getNote(6 - j, stringFret));
                    DecodedAudio sound = (DecodedAudio) this.cache.get(note);
                    if (sound == null) {
                        sound = decodeSound(note);
                        if (sound != null) {
                            this.cache.put(note, sound);
                        }
                    }
                }
            }
        }
    }

    private DecodedAudio decodeSound(String name) {
        DecodedAudio sound = (DecodedAudio) this.cache.get(name);
        // Any read or decode failure returns null without caching, so a later request retries the
        // asset.
        if (sound == null) {
            try {
                InputStream stream = this.context.getAssets().open(name + ".ogg");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[16384];
                // The whole asset is gathered in 16384-byte reads because the decoder takes one
                // complete byte array and its length.
                while (true) {
                    int n = stream.read(buf, 0, buf.length);
                    if (n == -1) {
                        break;
                    }
                    out.write(buf, 0, n);
                }
                out.flush();
                stream.close();
                byte[] oggData = out.toByteArray();
                byte[] pcm = GuitarAudio.oggDecode(oggData, oggData.length);
                sound = new DecodedAudio(this, pcm);
                this.cache.put(name, sound);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sound;
    }

    @Override
    public final PlaybackTrack createTrack() {
        PlaybackTrack track = new StaticAudioTrack(this.audio);
        this.tracks.add(track);
        return track;
    }

    /**
     * Afterwards the bank holds no sounds or tracks; ChordPlayer replaces it with a new bank
     * rather than reusing it.
     */
    @Override
    public final void releaseAll() {
        this.cache.clear();
        int size = this.tracks.size();
        for (int i = 0; i < size; i++) {
            ((StaticAudioTrack) this.tracks.get(i)).releaseTracks();
        }
        this.tracks.clear();
    }
}
