/*
 * Drawing loop for the fret area's surface: while running, it locks the canvas, draws the view
 * under the holder's lock, posts the frame and then waits up to 500 ms. wakeUp cuts that wait
 * short for an immediate redraw, and setRunning(false) wakes it so the loop exits.
 */
package com.melnera.Solo;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class RenderThread implements Runnable {
    final FretArea fretArea;
    private FretArea view;
    private boolean running;
    private SurfaceHolder holder;

    public RenderThread(FretArea fretArea, SurfaceHolder holder, FretArea view) {
        this.fretArea = fretArea;
        this.running = false;
        this.holder = holder;
        this.view = view;
    }

    public final synchronized void setRunning(boolean run) {
        this.running = run;
        notify();
    }

    public final synchronized void wakeUp() {
        notify();
    }

    /**
     * run keeps this object's monitor except inside wait, so setRunning and wakeUp block until the
     * loop reaches its wait.
     */
    @Override
    public final synchronized void run() {
        while (this.running) {
            Canvas c = null;
            try {
                c = this.holder.lockCanvas(null);
                synchronized (this.holder) {
                    this.view.onDraw(c);
                }
            } catch (Throwable th) {
                if (c != null) {
                    this.holder.unlockCanvasAndPost(c);
                }
                throw th;
            }
            if (c != null) {
                this.holder.unlockCanvasAndPost(c);
            }
            try {
                wait(500);
            } catch (InterruptedException e) {
            }
        }
    }
}
