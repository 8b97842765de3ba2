/*
 * Shows the now-playing controls when a touch starts on the bar.
 */
package com.melnera.Solo;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the now-playing bar shows the player controls. */
final class NowPlayingTouchListener implements View.OnTouchListener {
    final NowPlaying nowPlaying;

    NowPlayingTouchListener(NowPlaying nowPlaying) {
        this.nowPlaying = nowPlaying;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            nowPlaying.controller.show();
        }
        // Consuming every event, not just the down, keeps the whole gesture on this view.
        return true;
    }
}
