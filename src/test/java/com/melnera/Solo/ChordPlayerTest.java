/*
 * Tests the chord player singleton: the notes a chord signature picks with and without a capo, the
 * refusal of a capo the chord cannot take, and the decoding of an Ogg asset to PCM. A shadow sound
 * pool names each loaded asset by its offset in the package, so a test can check which file was
 * played. The player and the static capo outlive each test, so the capo is reset after every one.
 */
package com.melnera.Solo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/**
 * Installs the shadow below for every SoundPool the player creates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChordPlayerTest.AssetSoundPool.class)
public class ChordPlayerTest {

    /** Robolectric's SoundPool loads no asset descriptors: this one names them by their offset. */
    @Implements(SoundPool.class)
    public static class AssetSoundPool extends ShadowSoundPool {
        @Implementation
        protected int load(AssetFileDescriptor descriptor, int priority) {
            // Each asset has its own start offset in the packaged file, so "asset@" plus that
            // offset names one file. offsetOf builds the same key for the check.
            return load("asset@" + descriptor.getStartOffset(), priority);
        }
    }

    /**
     * The shared instance keeps its state from one test to the next.
     */
    private final ChordPlayer player = ChordPlayer.instance;

    @Before
    public void init() {
        player.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void noCapo() {
        // The capo is static, so a test that leaves it set would shift the notes of later tests.
        ChordPlayer.capo = 0;
    }

    /**
     * Reads the fret value each of the six tracks holds after setChord.
     */
    private int[] notes() {
        int[] notes = new int[6];
        for (int i = 0; i < 6; i++) {
            notes[i] = player.tracks[i].fret;
        }
        return notes;
    }

    private SoundPool soundPool() throws Exception {
        // Reads the private sound bank field by reflection to reach its shadow.
        java.lang.reflect.Field bank = ChordPlayer.class.getDeclaredField("soundBank");
        bank.setAccessible(true);
        return (SoundPool) bank.get(player);
    }

    private long offsetOf(String asset) throws Exception {
        try (AssetFileDescriptor descriptor = RuntimeEnvironment.getApplication().getAssets().openFd(asset)) {
            return descriptor.getStartOffset();
        }
    }

    @Test
    public void chordPicksItsNotesWithAndWithoutCapo() throws Exception {
        player.setChord("x32010");
        // For "x32010" the tracks hold 0, 8, 12, 15, 20, 24, and string 0 counts as muted only
        // when the muteStrings setting is on.
        assertEquals("[0, 8, 12, 15, 20, 24]", java.util.Arrays.toString(notes()));
        assertTrue(player.isMuted(0) == Settings.instance.muteStrings);
        assertTrue(!player.isMuted(1));
        player.setStringVolume(1, 0.8f);
        // Setting a volume on string 1 plays its note; note 8 is expected to come from t8.ogg.
        assertTrue(Shadows.shadowOf(soundPool()).wasPathPlayed("asset@" + offsetOf("t8.ogg")));

        ChordPlayer.capo = 2;
        player.setChord("x32010");
        // A capo of 2 adds 2 to every entry, the muted string's included: 0 becomes 2, 8 becomes
        // 10, 24 becomes 26.
        assertEquals("[2, 10, 14, 17, 22, 26]", java.util.Arrays.toString(notes()));
    }

    @Test
    public void capoPastTheMaximumIsRefused() throws Exception {
        // the 12th fret on the top string already reaches the highest note, 36
        ChordPlayer.capo = 2;
        // loaded on a background thread, as a capo change reloads the chord
        Thread loader = new Thread(new ChordLoadTask(player, true, "xxxx9c"));
        // join waits for the load to finish, so the toast is already posted; idling the main
        // looper then shows it.
        loader.start();
        loader.join();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error loading chord, max capo for this chord is 0", ShadowToast.getTextOfLatestToast());
        // After the refusal every string is muted.
        for (int i = 0; i < 6; i++) {
            assertTrue(player.isMuted(i));
        }
    }

    @Test
    public void oggDecodeGivesSixteenKilohertzMonoPcm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream ogg = new ByteArrayOutputStream();
        // Reads the whole asset into memory, since oggDecode takes a byte array and its length.
        try (InputStream in = context.getAssets().open("t12.ogg")) {
            in.transferTo(ogg);
        }
        byte[] pcm = GuitarAudio.oggDecode(ogg.toByteArray(), ogg.size());
        // the placeholder is one second of 16 kHz mono: 16000 frames of two bytes
        assertEquals(32000, pcm.length);
    }
}
