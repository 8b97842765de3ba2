package com.melnera.Solo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChordPlayerTest {
    private final ChordPlayer player = ChordPlayer.instance;

    @Before
    public void init() {
        player.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void noCapo() {
        ChordPlayer.capo = 0;
    }

    private int[] notes() {
        int[] notes = new int[6];
        for (int i = 0; i < 6; i++) {
            notes[i] = player.tracks[i].fret;
        }
        return notes;
    }

    @Test
    public void chordPicksItsNotesWithAndWithoutCapo() {
        player.setChord("x32010");
        assertEquals("[0, 8, 12, 15, 20, 24]", java.util.Arrays.toString(notes()));
        assertTrue(player.isMuted(0) == Settings2.instance.muteStrings);
        assertTrue(!player.isMuted(1));

        ChordPlayer.capo = 2;
        player.setChord("x32010");
        assertEquals("[2, 10, 14, 17, 22, 26]", java.util.Arrays.toString(notes()));
    }

    @Test
    public void capoPastTheMaximumIsRefused() {
        // the 12th fret on the top string already reaches the highest note, 36
        ChordPlayer.capo = 2;
        player.setChord("xxxx9c");
        assertEquals("Error loading chord, max capo for this chord is 0", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 6; i++) {
            assertTrue(player.isMuted(i));
        }
    }

    @Test
    public void oggDecodeGivesSixteenKilohertzMonoPcm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream ogg = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open("t12.ogg")) {
            in.transferTo(ogg);
        }
        byte[] pcm = GuitarAudio.oggDecode(ogg.toByteArray(), ogg.size());
        // the placeholder is one second of 16 kHz mono: 16000 frames of two bytes
        assertEquals(32000, pcm.length);
    }
}
