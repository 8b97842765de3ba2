/*
 * Drives the main strum screen under Robolectric and checks chord selection, swipes that pluck
 * strings, instrument switching, the web overlay, song picking, crash reporting, multi-touch lanes
 * and flick strumming. Each test gets a freshly built screen, and settle waits out its background
 * loading. Sounds are checked by reading ChordPlayer's private soundBank through reflection and
 * asking its shadow whether an asset's key was played. Several tests leave the screen for another
 * activity and come back with pause and resume, in the order a user switching screens would cause.
 */
package com.melnera.Solo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * AssetSoundPool replaces the SoundPool shadow; played() relies on it recording each asset under
 * the key asset@ plus the asset's start offset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChordPlayerTest.AssetSoundPool.class)
public class StrumActivityTest {
    private ActivityController<StrumActivity> strumScreen;
    private StrumActivity strum;

    @Before
    public void start() throws Exception {
        // the database is a process-wide singleton: each test has a new process's files
        StorageHelper.INSTANCE.close();
        strumScreen = Robolectric.buildActivity(StrumActivity.class).setup();
        strum = strumScreen.get();
        // Waits out the loading the screen starts during setup.
        settle();
    }

    /**
     * Runs ten rounds of 300 ms of looper time and 50 ms of real sleep, 3 s of looper time in all.
     * The sleep lets threads outside the main looper run, and the idle runs what they post.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
        }
    }

    private static ShadowSoundPool soundBank() throws Exception {
        // soundBank is private, so reflection reaches the SoundPool held by ChordPlayer.instance;
        // renaming that field breaks every sound check here.
        Field bank = ChordPlayer.class.getDeclaredField("soundBank");
        bank.setAccessible(true);
        return shadowOf((SoundPool) bank.get(ChordPlayer.instance));
    }

    private boolean played(String asset) throws Exception {
        try (AssetFileDescriptor descriptor = strum.getAssets().openFd(asset)) {
            // Opens the asset's descriptor only to get its start offset and build the same key the
            // shadow recorded.
            return soundBank().wasPathPlayed("asset@" + descriptor.getStartOffset());
        }
    }

    private void swipe(float fromX, float toX) {
        StrumArea area = (StrumArea) strum.findViewById(R.id.strumArea);
        long now = SystemClock.uptimeMillis();
        // Half the view's height keeps every event inside the strum area whatever its size.
        float y = area.getHeight() / 2f;
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Twelve evenly spaced moves between the ends. For example, with fromX 1 and toX 481, each
        // step advances 40 px, so positions along the way are reported and not only the two ends.
        for (int step = 1; step <= 12; step++) {
            area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 12, y, 0));
        }
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void boxesShowTheLayoutATouchSelectsAndASwipePlucks() throws Exception {
        ChordBoxBtn box = (ChordBoxBtn) strum.findViewById(R.id.chord_box_btn3);
        assertEquals("F\u266f", box.getText().toString());
        assertEquals("Bm", ((TextView) strum.findViewById(R.id.chord_box_btn1)).getText().toString());

        // A down event on the box itself selects it; the event's coordinates play no part in this
        // check.
        strum.onTouch(box, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(box.isChecked());
        // selectedChord holds the fingering string, not the title shown on the box.
        assertEquals("244322", strum.selectedChord);

        // F#: low E at fret 2 is note 2, high E at fret 2 is note 26
        int width = strum.findViewById(R.id.strumArea).getWidth();
        // Starts and ends one pixel inside the edges, so the swipe crosses the whole width.
        swipe(1, width - 1);
        assertTrue(played("t2.ogg"));
        assertTrue(played("t26.ogg"));
        // and the haptics library plays the plucked string's effect
        assertTrue(shadowOf(strum.getSystemService(android.os.Vibrator.class)).isVibrating());
    }

    @Test
    public void aTableThatFailsToCopyLeavesTheOthersToCopy() {
        File majors = new File(strum.getFilesDir(), "Majors");
        // Deleting the copied Majors file first means its reappearance proves that this run copied
        // it.
        assertTrue(majors.delete());
        // run() is called directly on this thread, so the copying has finished when it returns,
        // even though the first table fails.
        new AssetCopier(strum, new String[] {"No such table", "Majors"}).run();
        assertTrue(majors.exists());
    }

    @Test
    public void aRestoreReportedBeforeTheFirstResumeIsShown() {
        // the screen was recreated while the layout editor was open: its result comes before resume
        StrumActivity recreated = Robolectric.buildActivity(StrumActivity.class).create().start().get();
        // Result code 10 is delivered for the layout editor's request; the screen answers it with
        // the Restore failed toast.
        recreated.onActivityResult(R.id.menu_chord_layout, 10, null);
        assertTrue(ShadowToast.showedToast("Restore failed"));
    }

    /** Fingers with the ids given, in index order. */
    private static MotionEvent fingers(int action, int... ids) {
        // Pointer ids are set apart from indexes, so index 0 can carry id 1. x grows 30 px per
        // finger, giving 50 and then 80, the values the test seeds.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 50 + 30 * i;
            coords[i].y = 100;
        }
        // The action carries no pointer index in its upper bits, so ACTION_POINTER_UP refers to
        // index 0.
        return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aLiftedFingerEndsItsOwnLaneInMultitouch() {
        // Built on the live screen with null as its second argument. onTouch is called directly
        // with the controller itself as the view.
        MultiTouchController controller = new MultiTouchController(strum, null);
        // Averages are kept per pointer id, so ids 1 and 2 fill separate slots.
        controller.pointerAverageX[1] = 50;
        controller.pointerAverageX[2] = 80;
        // of the fingers with ids 1 and 2, the one at index 0 lifts
        controller.onTouch(controller, fingers(MotionEvent.ACTION_POINTER_UP, 1, 2));
        // Index 0 holds id 1, so only slot 1 resets to 0 while slot 2 keeps 80.
        assertEquals(0, controller.pointerAverageX[1], 0);
        assertEquals(80, controller.pointerAverageX[2], 0);
    }

    @Test
    public void anotherInstrumentReloadsTheSoundsWithItsPrefix() throws Exception {
        // settle gives the sound reload time to finish before the prefix is checked.
        strum.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_electric_soft));
        settle();
        assertEquals('f', ChordPlayer.keyPrefix);
        assertEquals('f', Settings.instance.lastLoadedInstrument);
        swipe(1, 2);
        // Asset names begin with the instrument's prefix, so after the switch the plucked sound's
        // name starts with f instead of t.
        assertTrue(played("f0.ogg"));
    }

    @Test
    public void pickedSongShowsItsTitle() throws Exception {
        Uri song = Uri.parse("content://com.example.music/songs/7");
        // Registers media info for the picked Uri; the shadow media player rejects a data source
        // it has no info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(strum, song), new ShadowMediaPlayer.MediaInfo(180000, 0));
        // A minimal cursor: already on a row, with the title column at index 0 and every string
        // read returning the one title.
        shadowOf(strum.getContentResolver()).setCursor(song, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return MediaStore.Audio.Media.TITLE.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return "Hotel California";
            }
        });

        strum.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_play_music));
        Intent pick = shadowOf(strum).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked song comes back as the data Uri of the result intent.
        shadowOf(strum).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(song));
        assertEquals("Hotel California", ((TextView) strum.findViewById(R.id.now_playing)).getText().toString());
    }

    @Test
    public void withoutAnOverlayHandlerTheAddOnInstallerOpens() {
        // With WebActivity unregistered, no activity handles the web search, which is the case
        // where the add-on installer opens instead.
        shadowOf(strum.getPackageManager()).removeActivity(new ComponentName(strum, WebActivity.class));
        strum.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_search_www));
        Intent next = shadowOf(strum).getNextStartedActivity();
        assertEquals(InstallAddOnActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aChosenPageShowsAsTheOverlay() throws Exception {
        strum.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_search_www));
        Intent overlay = shadowOf(strum).getNextStartedActivityForResult().intent;
        // Built from a copy of the intent the strum screen sent, as the system would start it.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(overlay)).setup().get();
        ((EditText) web.findViewById(R.id.web_url)).setText("www.vendor.example/chords");
        web.findViewById(R.id.web_go).performClick();
        web.findViewById(R.id.web_done).performClick();
        // Delivers back the result intent that WebActivity set when Done was pressed.
        shadowOf(strum).receiveResult(overlay, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        settle();
        assertEquals("http://www.vendor.example/chords", strum.overlayWebView.getUrl());
        assertEquals(View.VISIBLE, strum.overlayWebView.getVisibility());

        strum.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_overlay_show_hide));
        // The show/hide item makes the overlay INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, strum.overlayWebView.getVisibility());
    }

    @Test
    public void crashAfterCapoAndBackIsReportedAtTheNextStart() throws Exception {
        // Pause, capo setup, capo pause, strum resume, then capo stop and destroy: the order of
        // going to the capo screen and pressing back.
        strumScreen.pause();
        ActivityController<CapoActivity> capo = Robolectric.buildActivity(CapoActivity.class).setup();
        capo.pause();
        strumScreen.resume();
        capo.stop().destroy();

        // Hands the exception straight to the installed default handler, so a crash is recorded
        // without ending the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("strum"));
        // The next capo start is where the recorded crash is reported, as a dialog titled Crash
        // report.
        Robolectric.buildActivity(CapoActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Crash report", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aFlickAfterTickingItInSettingsStrums() throws Exception {
        SensorManager sensors = strum.getSystemService(SensorManager.class);
        // Registers a fake orientation sensor so the monitor, started next, finds one.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        // the app starts on a device that has the sensor, with strumming by flicking off
        AccelerometerMonitor.instance.start(strum.getApplicationContext());
        // Selects box 3 so that a flick has a chord to strum.
        strum.onTouch(strum.findViewById(R.id.chord_box_btn3), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        // The tick is made on the settings screen; the flick below shows it reaches the already
        // started monitor once the strum screen resumes.
        strumScreen.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        ((CheckBoxPreference) settings.get().findPreference("StrumOnAccelerometer")).setChecked(true);
        settings.pause();
        strumScreen.resume();
        settings.stop().destroy();
        settle();

        // Clears earlier sounds, so a t2.ogg found afterwards can only come from the flick.
        soundBank().clearPlayed();
        // For an orientation sensor, the second value is pitch, here 95.
        shadowOf(sensors).sendSensorEventToListeners(new SensorEvent(orientation, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, new float[] {0, 95, 0}));
        settle();
        // F#: low E at fret 2
        assertTrue(played("t2.ogg"));
    }
}
