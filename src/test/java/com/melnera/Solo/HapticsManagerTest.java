/*
 * Tests the haptics manager against the shadow vibrator: string plucks play effects of their own
 * lengths, a second pluck within the haptics delay is dropped, stopAll stops the vibration, and a
 * device with no vibrator leaves haptics off. It also checks that an effect bank built from text
 * refuses an unknown effect name.
 */
package com.melnera.Solo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.dortara.uhl.EffectData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HapticsManagerTest {
    private Context context;
    private Vibrator vibrator;

    @Before
    public void settings() {
        context = RuntimeEnvironment.getApplication();
        vibrator = context.getSystemService(Vibrator.class);
        // Loads the settings that give hapticsDelay and the other values the manager reads.
        Settings.instance.load(context);
    }

    @Test
    public void pluckPlaysTheStringEffectAndStopAllStopsIt() {
        HapticsManager haptics = new HapticsManager(context, "effects");
        // enabled is static and set by the constructor from the device's vibrator.
        assertTrue(HapticsManager.enabled);

        haptics.playString(6);
        assertTrue(shadowOf(vibrator).isVibrating());
        // String 6 gives a 30 ms vibration; string 1 gives 20 ms.
        assertEquals(30, shadowOf(vibrator).getMilliseconds());

        // a pluck within the haptics delay is dropped unless the previous effect is stopped
        haptics.playString(1);
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
        // Moving the shadow clock forward by exactly the delay lets the next pluck through.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Settings.instance.hapticsDelay));
        haptics.playString(1);
        assertEquals(20, shadowOf(vibrator).getMilliseconds());

        haptics.stopAll();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void withoutADeviceNothingPlays() {
        shadowOf(vibrator).setHasVibrator(false);
        HapticsManager haptics = new HapticsManager(context, "effects");
        // With no vibrator the constructor turns the static flag off, and plucks do nothing.
        assertFalse(HapticsManager.enabled);
        haptics.playString(3);
        assertFalse(shadowOf(vibrator).isVibrating());
        // stopAll must not fail when haptics are off.
        haptics.stopAll();
    }

    @Test
    public void effectMissingFromTheBankIsRefused() throws Exception {
        EffectData bank = new com.dortara.uhl.a.FrameworkEffectData();
        bank.setData("String1 20 160\n".getBytes("UTF-8"));
        // The first effect in the bank's text gets index 0.
        assertEquals(0, bank.getEffectIndexFromName("String1"));
        try {
            bank.getEffectIndexFromName("String7");
            fail("an unknown effect was found");
        } catch (RuntimeException expected) {
            // The refusal comes as a RuntimeException whose message starts with the error code.
            assertTrue(expected.getMessage().startsWith("VIBE_E_INVALID_ARGUMENT"));
        }
    }
}
