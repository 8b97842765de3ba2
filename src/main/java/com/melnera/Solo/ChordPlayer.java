/*
 * Singleton that turns six-character chord strings into per-string notes, fetches their sounds
 * from a SoundBank and plays them. getNote adds the static capo, and keyFor turns a note into the
 * key the bank loads by. init supplies the context that loadSounds and preloadFrets use when they
 * replace the bank, after which setChord rebuilds all six tracks. Capo, instrument prefix and fret
 * range are static and shared by every caller.
 */
package com.melnera.Solo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;

public final class ChordPlayer {
    public static final ChordPlayer instance = new ChordPlayer();
    public static int lastFret = 5;
    public static char keyPrefix = 't';
    /**
     * setChord and ChordLoadTask set it to zero briefly while holding this object's lock.
     */
    public static int capo = 0;
    public static int firstFret = 1;
    private SoundBank soundBank;
    private Context context;
    private String currentChord;
    public boolean muted = false;
    /**
     * Index is the chord column: 0 plays string 6 and 5 plays string 1; entries stay null until
     * setChord fills them.
     */
    PlaybackTrack[] tracks = new PlaybackTrack[6];

    private ChordPlayer() {
    }

    /**
     * Example: string 3 fret 0 gives 15, and string 1 fret 2 gives 25 + 2 - 1 = 26; the capo is
     * then added on top.
     */
    static int getNote(int stringNumber, int stringFret) {
        // strings 1 and 2 sit one semitone lower relative to the 5-per-string step
        int highStringOffset = stringNumber < 3 ? 1 : 0;
        return (((6 - stringNumber) * 5) + stringFret) - highStringOffset + capo;
    }

    /**
     * Prefix 't' and note 26 give the key t26.
     */
    static String keyFor(int note) {
        return "" + keyPrefix + note;
    }

    public final void init(Context context) {
        this.context = context.getApplicationContext();
        this.soundBank = GuitarAudio.createAudioPlayer(this.context);
    }

    /**
     * setChord("000000") refills the new empty track array; preload in both LegacyAudioPlayer and
     * PcmAudioPlayer also appends that chord to the caller's list.
     */
    public final void loadSounds(ArrayList filenames) {
        if (this.soundBank != null) {
            this.soundBank.releaseAll();
            this.soundBank = null;
        }
        this.tracks = new PlaybackTrack[6];
        this.soundBank = GuitarAudio.createAudioPlayer(this.context);
        this.soundBank.preload(filenames);
        setChord("000000");
    }

    /**
     * Requests every note from fret start to end on all six strings, plus the open strings, at the
     * current capo and prefix, so the new bank has them cached.
     */
    public final void preloadFrets(int start, int end) {
        int i;
        if (this.soundBank != null) {
            this.soundBank.releaseAll();
            this.soundBank = null;
        }
        this.tracks = new PlaybackTrack[6];
        this.soundBank = GuitarAudio.createAudioPlayer(this.context);
        for (i = start; i <= end; i++) {
            for (int j = 1; j <= 6; j++) {
                this.soundBank.getSound(keyFor(getNote(j, i)));
            }
        }
        for (i = 1; i <= 6; i++) {
            this.soundBank.getSound(keyFor(getNote(i, 0)));
        }
        setChord("000000");
    }

    /**
     * Uses the track at index stringNumber - 1. Fretted notes drop the capo while open strings
     * keep it: with capo 2, fret 3 on string 6 gives 3 and fret 0 gives 2. The sound is swapped
     * only when that value differs from the track's fret; any error is printed.
     */
    public final synchronized void setStringFret(int fretNumber, int stringNumber) {
        try {
            int effectiveFret;
            PlaybackTrack track = this.tracks[stringNumber - 1];
            int note = getNote(stringNumber, fretNumber);
            if (fretNumber > 0) {
                effectiveFret = note - capo;
            } else {
                effectiveFret = note;
            }
            if (effectiveFret != track.fret) {
                track.setSound(this.soundBank.getSound(keyFor(effectiveFret)), effectiveFret);
                track.unused = false;
                track.muted = false;
                track.fret = effectiveFret;
            }
            track.play(Settings.instance.guitarVolume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void setChord(String chord) {
        int i;
        this.currentChord = chord;
        PlaybackTrack[] tracks = this.tracks;
        int maxFretOnChord = 0;
        // Strings 2 and 1 are measured without capo: for x32010 they give notes 20 and 24, so
        // maxCapo is 36 - 24 = 12.
        int savedCapo = capo;
        capo = 0;
        for (i = 4; i < 6; i++) {
            maxFretOnChord = Math.max(maxFretOnChord, getNote(6 - i, fretAt(chord, i)));
        }
        int maxCapo = 36 - maxFretOnChord;
        capo = savedCapo;
        boolean mute = false;
        if (capo > maxCapo) {
            // chords also load on a background thread, and a toast is made on the main one
            final String message = "Error loading chord, max capo for this chord is " + maxCapo;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
            // Past the limit, every column becomes x and the mute flag forces every track muted.
            this.currentChord = "xxxxxx";
            chord = "xxxxxx";
            mute = true;
        }
        int column = 0;
        while (column < 6) {
            PlaybackTrack track = tracks[column];
            boolean unused;
            if (track == null) {
                track = this.soundBank.createTrack();
                tracks[column] = track;
            }
            int note = fretAt(chord, column);
            int stringNo = 6 - column;
            if (note == -1) {
                unused = true;
            } else {
                unused = false;
            }
            // An x column still loads its open-string sound; Settings.muteStrings decides whether
            // that track stays muted.
            if (unused) {
                note = 0;
            }
            note = getNote(stringNo, note);
            track.setSound(this.soundBank.getSound(keyFor(note)), note);
            track.unused = unused;
            boolean muted;
            if (mute) {
                muted = true;
            } else if (unused) {
                muted = Settings.instance.muteStrings;
            } else {
                muted = false;
            }
            track.muted = muted;
            // Stores the capo-inclusive note, which setStringFret later compares against.
            track.fret = note;
            column++;
        }
    }

    /**
     * One hex digit per column, so frets run 0 to 15; x, X, a non-hex character, a too-short
     * string or null all give -1.
     */
    public static int fretAt(String chord, int fretPosition) {
        try {
            char c = chord.charAt(fretPosition);
            switch (c) {
                case 'X':
                case 'x':
                    return -1;
                default:
                    return Integer.parseInt(String.valueOf(c), 16);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Replays the track at newVolume; indices above 5 are ignored, a negative index is caught, and
     * null or muted tracks are skipped.
     */
    public final void setStringVolume(int stringNo, float newVolume) {
        try {
            if (stringNo < 6) {
                PlaybackTrack track = this.tracks[stringNo];
                if (!(track == null || track.muted)) {
                    track.play(newVolume);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isMuted(int track) {
        PlaybackTrack t = this.tracks[track];
        if (t != null) {
            return t.muted;
        }
        return true;
    }

    /**
     * Each call gets its own thread, so successive calls are not ordered and may finish in either
     * order.
     */
    public final void setChordInBackground(String chord, boolean keepCapo) {
        new Thread(new ChordLoadTask(this, keepCapo, chord)).start();
    }

    /**
     * Only keys built afterwards change; loaded tracks keep their sounds until the chord is set
     * again.
     */
    public final void setInstrument(char prefix) {
        keyPrefix = prefix;
    }

    public final void setEnabled(boolean enabled) {
        this.muted = enabled;
    }

    public final void reloadChord() {
        setChordInBackground(this.currentChord, true);
    }
}
