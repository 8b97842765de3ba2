/*
 * Sound source contract ChordPlayer relies on: lookup by key, chord preload, track creation and
 * release.
 */
package com.melnera.Solo;

import java.util.ArrayList;

interface SoundBank {
    Object getSound(String name);

    void releaseAll();

    void preload(ArrayList filenames);

    PlaybackTrack createTrack();
}
