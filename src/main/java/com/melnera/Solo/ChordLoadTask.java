/*
 * Runnable that sets a chord on a ChordPlayer away from the caller's thread and then strums it.
 * The chord is applied under the player's lock, with the capo either kept or held at zero for that
 * one call, and each sounding string then plays in turn.
 */
package com.melnera.Solo;

final class ChordLoadTask implements Runnable {
    final ChordPlayer owner;
    private final String chord;
    private final boolean keepCapo;

    /**
     * Argument order here is player, keepCapo, chord, unlike setChordInBackground, which takes
     * chord before keepCapo.
     */
    ChordLoadTask(ChordPlayer player, boolean keepCapo, String chord) {
        this.owner = player;
        this.keepCapo = keepCapo;
        this.chord = chord;
    }

    @Override
    public final void run() {
        try {
            int savedCapo;
            PlaybackTrack[] tracks;
            int i;
            // the player's lock keeps other note calculations out while the capo is zeroed
            synchronized (owner) {
                if (keepCapo) {
                    owner.setChord(chord);
                } else {
                    savedCapo = ChordPlayer.capo;
                    ChordPlayer.capo = 0;
                    owner.setChord(chord);
                    ChordPlayer.capo = savedCapo;
                }
            }
            // strum the sounding strings 35 ms apart
            tracks = owner.tracks;
            // Index 0 holds string 6, so the strum runs from string 6 up to string 1; muted tracks
            // are also skipped inside setStringVolume.
            for (i = 0; i < 6; i++) {
                if (!tracks[i].unused) {
                    owner.setStringVolume(i, Settings.instance.guitarVolume);
                    Thread.sleep(35);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
