/*
 * Ties the draw thread's life to the surface: a new thread starts when the surface is created and
 * is joined when it is destroyed.
 */
package com.melnera.Solo;

import android.view.SurfaceHolder;

public final class SurfaceCallback implements SurfaceHolder.Callback {
    Thread thread;
    final FretArea fretArea;

    public SurfaceCallback(FretArea fretArea) {
        this.fretArea = fretArea;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        this.thread = new Thread(this.fretArea.drawThread);
        // running must be true before start, or run could see false and return at once.
        this.fretArea.drawThread.setRunning(true);
        this.thread.start();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        this.fretArea.drawThread.setRunning(false);
        // Interrupted joins are retried, so drawing has ended before the surface goes away.
        while (retry) {
            try {
                this.thread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }
}
