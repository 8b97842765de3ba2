/*
 * Checks that when the stub service rejects the app token, a feature fetch ends with the core
 * signed out.
 */
package com.meldator.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldator.internal.CommandCallback;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class MeldaTorCoreTest {

    @Test
    public void unauthorizedReplySignsOut() throws Exception {
        StubServerProcess.start();
        MeldaTorCore.initialize(RuntimeEnvironment.getApplication(), "com.melnera.Solo", "");
        MeldaTorCore core = MeldaTorCore.getInstance();
        // Both tokens set make isSignedIn true; the app token is one the stub service will turn
        // down.
        core.session.setAuthProviderToken("stub-token");
        core.session.setAppToken("a-token-the-service-does-not-know");
        assertTrue(core.isSignedIn());

        // A one-element array lets the anonymous callback set a flag the test can read.
        final boolean[] failed = new boolean[1];
        core.fetchFeatures(new CommandCallback() {
            @Override
            public void onLoaded() {
                // The test takes onLoaded as the end of the fetch; after the rejected reply it is
                // expected to be called.
                failed[0] = true;
            }

            @Override
            public void onCommand(Map params) {
            }
        });
        // Polls up to about ten seconds, idling the main looper so the reply's callback runs.
        for (int i = 0; i < 200 && !failed[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(failed[0]);
        assertFalse(core.isSignedIn());
    }
}
